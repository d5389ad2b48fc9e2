package de.weltalor.umd.emergency;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.env.EnvironmentGuardianFactory;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.stub.backend.BackendStub;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the emergency tests start from: the backend stand-in, the active main account 4711 registered
 * on this phone with accepted terms and permissions, a location guardian as the sensor service's start
 * makes it, with three position fixes, and no earlier call in the scheduler's cooldown.
 */
public final class EmergencyFixture {

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendStub backend;
    private final Object otherAdapter = ReflectionHelpers.getStaticField(UmdDbAdapter.class, "instance");

    public EmergencyFixture() throws Exception {
        backend = new BackendStub(0).start();
        System.setProperty("umd.backend.url", backend.url());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDataSource data = ServiceLocator.instance.getData();
        data.setUseTermVersionAccepted(data.getUseTermVersion());
        data.setSecurityTermVersionAccepted(data.getSecurityTermVersion());
        data.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO Account (Sid, MainAccountSid, AccountId, Type, LicensePlate, ValidFrom, State) VALUES (?,?,?,?,?,?,?)",
                new Object[] {1, null, "4711", 10, "AB-CD1", 0, 128});
        data.saveAccount(1, "4711", register(backend, "4711"), "ACT", 0);
        data.setActiveAccountSid(1);
        EnvironmentStateMachine.getInstance().dispatchState(app, EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE);
        EmergencyCallScheduler.getInstance().resetLastCallTime();

        // the location guardian the sensor service's start creates; the legacy adapter opens this test's database
        ReflectionHelpers.setField(AppStartManager.getInstance(), "environment", EnvironmentGuardianFactory.createGuardian(app));
        ReflectionHelpers.setStaticField(UmdDbAdapter.class, "instance", null);
        for (int i = 0; i < 3; i++) {
            Location fix = new Location("gps");
            fix.setLatitude(52.52 + i * 0.001);
            fix.setLongitude(13.40);
            fix.setAccuracy(8);
            fix.setTime(System.currentTimeMillis());
            AppStartManager.getInstance().getEnvironment().onLocationChanged(fix);
        }
    }

    /** Ends this test's emergency calls and puts back the legacy adapter the test found. */
    public void stop() throws InterruptedException {
        EmergencyCallScheduler.getInstance().abortOlderCalls(Long.MAX_VALUE);
        Thread.sleep(200);
        System.clearProperty("umd.backend.url");
        backend.stop();
        ReflectionHelpers.setStaticField(UmdDbAdapter.class, "instance", otherAdapter);
    }

    /** The next activity the app starts, waiting up to 10 s. */
    public Intent nextActivity() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The provider's registration of the account at the stand-in; returns its security token. */
    public static String register(BackendStub backend, String accountId) throws Exception {
        backend.addAccount(accountId, "ACT");
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/umd/account/register").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"accountID\":\"" + accountId + "\",\"activationCode\":\"ACT\"}").getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
        return backend.securityToken(accountId);
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
