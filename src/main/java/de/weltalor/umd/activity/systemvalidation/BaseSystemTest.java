package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.vo.ValidationContext;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base class for tests on the underlying system.
 */

public abstract class BaseSystemTest implements SystemTest {

    /**
     * Starts as INVESTIGATION, so isValid returns false and no icon is drawn before the first
     * evaluation. Volatile so isValid reads the latest result from any thread.
     */
    protected volatile SystemValidationResult currentResult = SystemValidationResult.INVESTIGATION;
    /**
     * Held weakly so a pending test does not keep a finished activity alive. Every use must handle
     * get() returning null.
     */
    protected final WeakReference<Activity> activityRef;
    protected final ValidationContext setting;
    private Lock lock = new ReentrantLock();

    /**
     * Constructor. Sets the corresponding activity and setting.
     */
    public BaseSystemTest(Activity activity, ValidationContext setting) {
        if (setting == null) {
            throw new IllegalArgumentException("Illegal system test setting: <null>");
        }

        if (activity == null) {
            throw new IllegalArgumentException("Illegal context for system test! Activity: <null>");
        }

        activityRef = new WeakReference<Activity>(activity);

        this.setting = setting;
    }

    /**
     * Executes the test and notifies the activity.
     */
    public void execute() {
        // Serialises concurrent execute calls on one instance, so evaluation, notification and UI
        // update of one run never interleave with another run.
        lock.lock();

        try {

            SystemValidationResult taskResult = evaluate();
            // currentResult is assigned inside notifyResult, so the UI step below reads the value
            // just evaluated.
            notifyResult(taskResult);

            if (setting != null) {
                updateUi(currentResult);
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Updates the UI in respect to the provided result.
     * @param result the result
     */
    protected void updateUi(SystemValidationResult result) {

        boolean valid = (result == SystemValidationResult.VALID) ? true : false;

        // update icon
        if (setting.getTextView() != null && result != SystemValidationResult.INVESTIGATION) {
            // INVESTIGATION leaves the icon unchanged. Every other result, including UNKNOWN and
            // UPDATE_REQUIRED, shows the cancel icon because only VALID counts as valid.
            updateIcon(valid);
        }

        // update text
        if (setting.getTextView() != null) {
            setStatusText(result);
        }
    }

    /**
     * Sets the status text belonging to the result.
     * @param result the result
     */
    protected void setStatusText(SystemValidationResult result) {

        // set valid text
        if (result == SystemValidationResult.VALID) {
            // INVESTIGATION matches no branch, so the text view keeps its current text.
            setting.getTextView().setText(getValidText());

        // set invalid text
        } else  if (result == SystemValidationResult.INVALID) {
            setting.getTextView().setText(getInvalidText());

        // set unknown text
        } else if (result == SystemValidationResult.UNKNOWN) {
            setting.getTextView().setText(getUnknownText());

        // set update text
        } else if (result == SystemValidationResult.UPDATE_REQUIRED) {
            setting.getTextView().setText(getUpdateText());
        }
    }

    /**
     * Updates the icon.
     * @param valid whether the test passed
     */
    protected void updateIcon(boolean valid) {

        final int drawableResource = valid ? R.drawable.ic_action_accept : R.drawable.ic_action_cancel;

        // The chosen resource id is stored as the view tag alongside the delayed drawable update.
        setting.getTextView().setTag(drawableResource);
        DeviceHelper.setDrawablesDelayed(setting.getTextView(),drawableResource, 0, 0, 0);
    }

    @Override
    public boolean isValid() {
        return currentResult == SystemValidationResult.VALID ? true : false;
    }

    /**
     * Notifies the activity.
     * @param result the result
     */
    protected void notifyResult(SystemValidationResult result) {

        // The result is assigned and the listener is called under the instance monitor, so the
        // listener already sees currentResult set to this result.
        synchronized (this) {
            currentResult = result;

            Activity activity = activityRef.get();
            // The activity must implement ValidationListener, or the cast throws
            // ClassCastException. A collected activity is skipped without a callback.
            if (activity != null) {
                ((ValidationListener)activity).onValidated(this);
            }
        }

    }

    /**
     * Returns the validation setting.
     * @return the validation setting
     */
    protected ValidationContext getSetting() {
        return setting;
    }

    /**
     * @return true if the element has to be tested
     */
    @Override public boolean isApplicable() {
        return true;
    }

    protected abstract String getValidText();

    protected abstract String getInvalidText();

    /**
     * @return the 'update required' text
     */
    protected String getUpdateText() {
        // Empty by default, so UPDATE_REQUIRED shows an empty text unless a subclass overrides
        // this; the same holds for UNKNOWN below.
        return "";
    }

    /**
     * @return the 'unknown' text
     */
    protected String getUnknownText() {
        return "";
    }

    /**
     * Runs under the lock on the thread that calls execute. The returned value becomes
     * currentResult.
     */
    protected abstract SystemValidationResult evaluate();

    public boolean shouldDisplay() {
        return true;
    }

    public boolean isOptional() {
        return false;
    }


}
