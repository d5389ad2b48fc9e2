/*
 * Fragment whose only work is inflating the layout id carried in its arguments under LAYOUT_ID, so
 * its creator decides what it shows.
 */
package de.weltalor.umd.layer.app.ui.permission;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("WeakerAccess")
public final class PermissionStatusFragment extends Fragment {
    public static final PermissionStatusFragmentCompanion Companion = new PermissionStatusFragmentCompanion(null);
    public static final String LAYOUT_ID = "layoutID";

    public PermissionStatusFragment() {
        // required public fragment
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup,
                             final Bundle bundle) {
        final Bundle args = getArguments();
        final int layoutResId;
        if (args == null) {
            // A fragment created without setArguments cannot know its layout, so it fails at once.
            throw new RuntimeException("Bundle in PermissionFragment is null!");
        }
        // If the bundle lacks the key, this yields 0.
        layoutResId = args.getInt(LAYOUT_ID);

        // attachToRoot is false because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(layoutResId, viewGroup, false);
    }
}
