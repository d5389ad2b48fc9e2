/*
 * Compares the current user's stored sensor firmware version with the required version from the
 * service locator's data, and maps the outcome to UPDATE_REQUIRED, VALID or UNKNOWN. evaluate
 * stores the user account and sensor record in fields before isUpdateRequired compares the major
 * and minor numbers. updateUi picks a text style by result and then sets the status text, and the
 * getters supply the resource text for each result. evaluate never returns INVALID, so the invalid
 * text is null.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;
import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.vo.ValidationContext;

public class SensorVersionTest extends BaseSystemTest {
    private UserAccount userAccount;
    private SensorData versionInfo;

    public SensorVersionTest(final Activity activity, final ValidationContext context) {
        super(activity, context);
    }

    @Override
    protected SystemValidationResult evaluate() {
        // Precondition: the activity must still be reachable through activityRef here, because the
        // result of get() is used without a null check.
        Context appContext = this.activityRef.get().getApplicationContext();
        this.userAccount = DataAccessHelper.getCurrentUserAccount(appContext);

        if (this.userAccount == null) {
            // Without a current account there is no sensor record to look up, so the result is
            // UNKNOWN rather than INVALID.
            return SystemValidationResult.UNKNOWN;
        }

        // The record and its firmware major and minor version are read, so all three values
        // must be present.
        this.versionInfo = DataAccessHelper.findSensorDataByUserAccount(appContext, this.userAccount);
        if (this.versionInfo == null ||
            this.versionInfo.getFirmwareVersionMajor() == null ||
            this.versionInfo.getFirmwareVersionMinor() == null) {
            return SystemValidationResult.UNKNOWN;
        }

        int majorVersion = Integer.valueOf(this.versionInfo.getFirmwareVersionMajor()).intValue();
        int minorVersion = Integer.valueOf(this.versionInfo.getFirmwareVersionMinor()).intValue();
        if (isUpdateRequired(majorVersion, minorVersion)) {
            return SystemValidationResult.UPDATE_REQUIRED;
        }

        return SystemValidationResult.VALID;
    }

    /**
     * True when the device version is below the required one, comparing major first and minor
     * only when the majors are equal. Example:
     * required 2.3, device 2.1 gives minor 1 < 3, so an update is required.
     */
    private boolean isUpdateRequired(final int majorVersion, final int minorVersion) {
        int requiredMajor = ServiceLocator.instance.getData().getRequiredMajorVersion();
        if (majorVersion != requiredMajor) {
            // A differing major decides on its own: a device at 3.0 against a required 2.9 gives
            // false, whatever the minors are.
            return majorVersion < requiredMajor;
        }
        // This is reached only when the majors are equal. Equal minors mean no update, for example
        // a device at 2.3 against a required 2.3.
        return minorVersion < ServiceLocator.instance.getData().getRequiredMinorVersion();
    }

    @Override
    protected void updateUi(SystemValidationResult result) {
        // UPDATE_REQUIRED gets the default context style and every other result gets the gray
        // style. The text view is made non-clickable in both branches.
        if (this.setting.getTextView() != null) {
            if (result == SystemValidationResult.UPDATE_REQUIRED) {
                this.setting.getTextView().setTextAppearance(this.activityRef.get().getApplicationContext(), R.style.text_context_default);
                this.setting.getTextView().setClickable(false);
            } else {
                this.setting.getTextView().setTextAppearance(this.activityRef.get().getApplicationContext(), R.style.text_not_clickable_gray);
                this.setting.getTextView().setClickable(false);
            }
        }

        // The second null check guards setStatusText, which runs for every result once the style
        // has been applied.
        if (this.setting.getTextView() != null) {
            setStatusText(result);
        }
    }

    @Override
    protected String getInvalidText() {
        // evaluate never returns INVALID, so no invalid text is provided.
        return null;
    }

    @Override
    protected String getValidText() {
        Activity activity = this.activityRef.get();
        return (activity == null) ? null : activity.getResources().getString(R.string.system_validation_no_firmware_version_available);
    }

    @Override
    protected String getUnknownText() {
        Activity activity = this.activityRef.get();
        // UNKNOWN covers both a missing account and a missing or incomplete sensor record, and all
        // of these cases share this one text.
        return (activity == null) ? null : activity.getResources().getString(R.string.system_validation_no_sensor_available);
    }

    @Override
    protected String getUpdateText() {
        Activity activity = this.activityRef.get();
        return (activity == null) ? null : activity.getResources().getString(R.string.system_validation_new_firmware_version_available);
    }

    @Override
    public String getName() {
        return "TestSensorVersion";
    }
}
