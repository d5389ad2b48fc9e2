package de.weltalor.umd.layer.services.os.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Delegates to Context.getSharedPreferences and adds no caching of its own.
 */
public final class SharedPreferencesProviderImpl implements SharedPreferencesProvider {
	/**
	 * Retrieve and hold the contents of the preferences file 'name', returning
	 * a SharedPreferences through which you can retrieve and modify its
	 * values.  Only one instance of the SharedPreferences object is returned
	 * to any callers for the same name, meaning they will see each other's
	 * edits as soon as they are made.
	 * <p>
	 * <p>This method is thread-safe.
	 * <p>
	 * <p>If the preferences directory does not already exist, it will be
	 * created when this method is called.
	 * <p>
	 * <p>If a preference file by this name does not exist, it will be created
	 * when you retrieve an editor (SharedPreferences.edit())
	 * and then commit changes (Editor.commit()).
	 *
	 * @param context the context
	 * @param name    Desired preferences file. If a preferences file by this name
	 *                does not exist, it will be created when you retrieve an
	 *                editor (SharedPreferences.edit())
	 *                and then commit changes (Editor.commit()).
	 * @return The single {@link SharedPreferences} instance that can be used
	 * to retrieve and modify the preference values.
	 */
	@Override
	public SharedPreferences getPreferences(Context context, String name) {
		// MODE_PRIVATE restricts the file to this app's user ID. Every caller passing the same
		// name shares one process-wide instance, and a null name is allowed by the platform.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
