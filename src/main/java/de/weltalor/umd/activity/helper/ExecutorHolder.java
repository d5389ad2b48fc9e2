package de.weltalor.umd.activity.helper;

/**
 * Holds the single shared {@link BackgroundExecutor} instance.
 */
class ExecutorHolder {
	/**
	 * Created once, when this class is first loaded by getInstance.
	 */
	public static final BackgroundExecutor executor = new BackgroundExecutor();
}
