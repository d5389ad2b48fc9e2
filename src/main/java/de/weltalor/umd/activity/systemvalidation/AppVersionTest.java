/*
 * Reports whether ActivityHelper says an app upgrade is needed and yields UPDATE_REQUIRED or
 * VALID, never INVALID, which is why getInvalidText can return null. Its updateUi replaces the
 * base behaviour: no icon is set. The text view is styled as a highlighted, clickable element only
 * while an update is required, and then setStatusText writes the update or valid text.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.vo.ValidationContext;

/**
 * AppVersionTest checks whether an app update is required.
 */
public class AppVersionTest extends BaseSystemTest {

    public AppVersionTest(Activity activity, ValidationContext setting) {
        super(activity, setting);
    }

    @Override
    protected String getValidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_no_app_version_available) : null;
    }

    @Override
    protected String getInvalidText() {
        return null;
    }

    @Override protected String getUpdateText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_new_app_version_available) : null;
    }


    @Override
    protected SystemValidationResult evaluate() {

        // The activity is read without a null check, so this has to run while the activity is
        // still alive.
        final boolean requiresUpdate = ActivityHelper.isUpgradeNeeded(activityRef.get().getApplicationContext());

        SystemValidationResult version = requiresUpdate ? SystemValidationResult.UPDATE_REQUIRED : SystemValidationResult.VALID;
        return version;
    }

    /**
     * The base updateUi is not called, so no accept or cancel icon is drawn for this test; only
     * the style, clickability and text change.
     */
    @Override protected void updateUi(SystemValidationResult result) {
        if (setting.getTextView() != null) {
            if (result == SystemValidationResult.UPDATE_REQUIRED) {
                setting.getTextView().setTextAppearance(activityRef.get().getApplicationContext(), R.style.text_clickable_highlight);
                setting.getTextView().setClickable(true);
            } else {
                setting.getTextView().setTextAppearance(activityRef.get().getApplicationContext(), R.style.text_not_clickable_gray);
                setting.getTextView().setClickable(false);
            }
        }

        if (setting.getTextView() != null) {
            setStatusText(result);
        }
    }

    @Override public String getName() {
        return "TestAppVersion";
    }
}
