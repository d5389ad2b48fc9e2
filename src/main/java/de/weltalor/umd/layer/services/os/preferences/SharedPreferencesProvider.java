/*
 * Abstracts how a named SharedPreferences instance is obtained for a Context.
 */
package de.weltalor.umd.layer.services.os.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public interface SharedPreferencesProvider {
	SharedPreferences getPreferences(Context context, String name);
}
