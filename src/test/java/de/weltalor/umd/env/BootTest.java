package de.weltalor.umd.env;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.weltalor.umd.service.DelayedAppStartService;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootBroadcastStartsTheDelayedStartService() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // delivered as the system does to the receivers the manifest declares for it
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, boot);
        }

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(DelayedAppStartService.class.getName(), started.getComponent().getClassName());
    }
}
