/*
 * The test seeds the old SharedPreferences file de.weltalor.umd and a SETTINGS file, starts
 * StartActivity through Robolectric, and reads the moved values back through the AppDataSource
 * held by ServiceLocator. It checks that both old stores are emptied of what was moved. It then
 * writes an old key again and starts a second time to see that key ignored.
 */
package de.weltalor.umd.layer.services.core.data.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.weltalor.umd.layer.app.start.StartActivity;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;

/**
 * Settings of the old app version are moved into PreferencesStore's keys by the start, once.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMigrationTest {

    @Test
    public void oldSettingsAreMovedOnceAtStart() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences old = context.getSharedPreferences("de.weltalor.umd", Context.MODE_PRIVATE);
        // EnvironmentSettings holds JSON whose AllUserData array has one string per account, and
        // each string is itself escaped JSON, here with UserAccountId 4, ServerAccountId ACC4 and
        // SecurityToken tok. commit() writes synchronously, so the start sees every key.
        old.edit().putInt("ActiveUserAccountId", 4).putString("RegisteredPhoneNumber", "+49170123")
                .putInt("PhoneNumberVerified", MobileNumberValidationState.VERIFIED.getId())
                .putInt("SystemActivationState", ActivationState.FULL_ACCESS.getId())
                .putString("SimIdentification", "op-1").putInt("LegalAcceptedOfAppVersion", 3)
                .putLong("LastProcessedPushMessageTimestamp", 77L)
                .putString("EnvironmentSettings", "{\"AllUserData\":[\"{\\\"UserAccountId\\\":4,"
                        + "\\\"ServerAccountId\\\":\\\"ACC4\\\",\\\"SecurityToken\\\":\\\"tok\\\",\\\"ActivationCode\\\":\\\"c4\\\"}\"]}")
                .commit();
        SharedPreferences settings = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        settings.edit().putString("SETTING_DATA", "{}").commit();

        // setup() drives the activity through create, start and resume before the assertions run.
        Robolectric.buildActivity(StartActivity.class).setup();

        AppDataSource data = ServiceLocator.instance.getData();
        assertEquals(4L, data.getActiveAccountSid());
        assertEquals("+49170123", data.getRegisteredMobileNumber());
        assertEquals(MobileNumberValidationState.VERIFIED, data.getMobileNumberValidationState());
        assertEquals(ActivationState.FULL_ACCESS, data.getActivationState());
        assertEquals("op-1", data.getSimId());
        // LegalAcceptedOfAppVersion was stored as 3 but 1 is expected, so this value is not copied
        // across as it stands.
        assertEquals(1, data.getUseTermVersionAccepted());
        // Sid 4 is the UserAccountId inside EnvironmentSettings and the same value as
        // ActiveUserAccountId.
        assertEquals("ACC4", data.getServerAccountId(4L));
        assertEquals("tok", data.getSecurityToken(4L));
        // Every old key is gone, including LastProcessedPushMessageTimestamp, which no assertion
        // reads back.
        assertTrue(old.getAll().isEmpty());
        assertFalse(settings.contains("SETTING_DATA"));

        // a second start leaves the store alone, even if an old key turns up again
        old.edit().putString("RegisteredPhoneNumber", "+49999").commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("+49170123", data.getRegisteredMobileNumber());
    }
}
