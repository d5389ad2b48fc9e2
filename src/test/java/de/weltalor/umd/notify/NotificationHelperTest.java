/*
 * The test stores a main account and makes it the active one. It registers NotificationHelper as
 * an observer of the EnvironmentStateMachine singleton and dispatches two sets of environment
 * states. It then reads the posted notification from Robolectric's shadow of the
 * NotificationManager and checks the notification's title text and its channel.
 */
package de.weltalor.umd.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void aStateChangeShowsTheStateNotification() {
        Context context = RuntimeEnvironment.getApplication();
        Long sid = ServiceLocator.instance.getData().getAccountDao()
                .insert(new Account(0L, null, "4711", AccountType.MAIN_USER, "B-XY123", null, 0L, AccountState.ACTIVE));
        // The Sid returned by the insert becomes the active account before any state is
        // dispatched.
        ServiceLocator.instance.getData().setActiveAccountSid(sid);
        EnvironmentStateMachine machine = EnvironmentStateMachine.getInstance();
        // as InitializationGuardian registers it at the app's start
        machine.registerObserver(NotificationHelper.getInstance(), EnvironmentStateEvent.ALL_UI_ENVIRONMENT_STATES);

        machine.dispatchStates(context, EnvironmentStateEvent.AIRPLANE_MODE_DISABLED, EnvironmentStateEvent.AIRPLANE_MODE_ENABLED);
        // This dispatch follows the first one, so the observer receives a changed set of states.
        // The set includes SIM_INVALID, and the expected title is system_inactive.
        machine.dispatchStates(context, EnvironmentStateEvent.AIRPLANE_MODE_DISABLED, EnvironmentStateEvent.PERMISSIONS_GRANTED,
                EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE,
                EnvironmentStateEvent.PHONE_NUMBER_VALIDATED, EnvironmentStateEvent.SIM_INVALID);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns the notification posted under id 10, or null when none was posted
        // under that id.
        Notification notification = shadowOf(manager).getNotification(10);
        assertEquals(context.getString(R.string.system_inactive), shadowOf(notification).getContentTitle().toString());
        assertEquals("UMD-SystemState-Foreground", notification.getChannelId());
    }
}
