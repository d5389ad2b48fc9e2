/*
 * Builds each OS-facing service once, when the class loads, and exposes it through getters on one
 * shared locator. The static block creates the locator first and publishes it under both instance
 * and INSTANCE. It then calls the private create methods in turn and stores each result in a
 * static field. Most of those methods choose an implementation by Build.VERSION.SDK_INT at that
 * moment, so the choice stays fixed for the life of the process.
 */
package de.weltalor.umd.layer.services.os;

import android.os.Build;

import de.weltalor.umd.layer.services.os.bluetooth.BluetoothOsService;
import de.weltalor.umd.layer.services.os.bluetooth.api18.BluetoothOsServiceApi18;
import de.weltalor.umd.layer.services.os.bluetooth.api21.BluetoothApi21Service;
import de.weltalor.umd.layer.services.os.bluetooth.api27.BluetoothApi27Service;
import de.weltalor.umd.layer.services.os.network.PhoneNetworkInfo;
import de.weltalor.umd.layer.services.os.api18.PhoneOsServiceApi18;
import de.weltalor.umd.layer.services.os.api26.PhoneOsServiceApi26;
import de.weltalor.umd.layer.services.os.api29.PhoneOsServiceApi29;
import de.weltalor.umd.layer.services.os.notifications.NotificationService;
import de.weltalor.umd.layer.services.os.notifications.channel.ChannelNotificationBuilder;
import de.weltalor.umd.layer.services.os.notifications.legacy.IgnoreChannelNotificationBuilder;
import de.weltalor.umd.layer.services.os.permissions.PermissionChecker;
import de.weltalor.umd.layer.services.os.permissions.stub.StubPermissionChecker;
import de.weltalor.umd.layer.services.os.permissions.support.SupportPermissionChecker;
import de.weltalor.umd.layer.services.os.push.FirebasePushRegistrar;
import de.weltalor.umd.layer.services.os.push.PushRegistrar;
import de.weltalor.umd.layer.services.os.preferences.SharedPreferencesProvider;
import de.weltalor.umd.layer.services.os.preferences.SharedPreferencesProviderImpl;

public final class OsServiceLocator {

    /**
     * Get singleton instance with access to all available services.
     */
    public static final OsServiceLocator instance;
    /**
     * Same object as instance; both names refer to the one locator built in the static block.
     */
    public static final OsServiceLocator INSTANCE;
    /**
     * The services are static rather than per instance, so the getters return the same service
     * whichever locator reference is used.
     */
    private static final PermissionChecker permissionChecker;
    private static final BluetoothOsService btOsService;
    private static final NotificationService notificationService;
    private static final SharedPreferencesProvider sharedPreferencesProvider;
    private static final PhoneNetworkInfo phoneNetworkInfo;
    private static final PushRegistrar pushService;

    private OsServiceLocator() {
    }

    public final PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public final BluetoothOsService getBtOsService() {
        return btOsService;
    }

    public final NotificationService getNotificationService() {
        return notificationService;
    }

    public final SharedPreferencesProvider getSharedPreferencesProvider() {
        return sharedPreferencesProvider;
    }

    public final PhoneNetworkInfo getPhoneNetworkInfo() {
        return phoneNetworkInfo;
    }

    public final PushRegistrar getPushService() {
        return pushService;
    }

    static {
        // The locator must exist before the create calls, because they are instance methods
        // invoked on it.
        OsServiceLocator locator = new OsServiceLocator();
        instance = locator;
        INSTANCE = locator;
        // An exception thrown by any implementation's constructor here fails class initialisation,
        // so every later use of the locator fails too.
        permissionChecker = locator.createPermissionChecker();
        btOsService = locator.createBtOsService();
        notificationService = locator.createNotificationService();
        sharedPreferencesProvider = locator.createSharedPreferencesProvider();
        phoneNetworkInfo = locator.createPhoneNetworkInfo();
        pushService = locator.createPushService();
    }

    private final PermissionChecker createPermissionChecker() {
        // Runtime permission checking applies from API 23; below that the stub implementation is
        // used.
        return (PermissionChecker) (Build.VERSION.SDK_INT >= 23
                ? (PermissionChecker) (new SupportPermissionChecker())
                : (PermissionChecker) (new StubPermissionChecker()));
    }

    private final BluetoothOsService createBtOsService() {
        // Three tiers: for example SDK 24 gives BluetoothApi21Service, SDK 27 or higher gives
        // BluetoothApi27Service, and anything below 21 gives BluetoothOsServiceApi18.
        return (BluetoothOsService) (Build.VERSION.SDK_INT >= 21
                ? (BluetoothOsService) (Build.VERSION.SDK_INT >= 27
                ? (BluetoothOsService) (new BluetoothApi27Service())
                : (BluetoothOsService) (new BluetoothApi21Service()))
                : (BluetoothOsService) (new BluetoothOsServiceApi18()));
    }

    private final NotificationService createNotificationService() {
        // Notification channels exist from API 26, so older releases get the builder that skips
        // them.
        return (NotificationService) (Build.VERSION.SDK_INT >= 26
                ? (NotificationService) (new ChannelNotificationBuilder())
                : (NotificationService) (new IgnoreChannelNotificationBuilder()));
    }

    private final SharedPreferencesProvider createSharedPreferencesProvider() {
        return (SharedPreferencesProvider) (new SharedPreferencesProviderImpl());
    }

    private final PhoneNetworkInfo createPhoneNetworkInfo() {
        // Checked from the highest threshold down: SDK 28 or higher gets PhoneOsServiceApi29, 26
        // and 27 get PhoneOsServiceApi26, and lower values get PhoneOsServiceApi18.
        return (PhoneNetworkInfo) ((Build.VERSION.SDK_INT >= 28)
                ? (PhoneNetworkInfo) (new PhoneOsServiceApi29())
                : ((Build.VERSION.SDK_INT >= 26)
                ? (PhoneNetworkInfo) (new PhoneOsServiceApi26())
                : (PhoneNetworkInfo) (new PhoneOsServiceApi18())));
    }

    private final PushRegistrar createPushService() {
        // Unlike the SDK-dependent factories above, this one returns the same implementation on
        // every release.
        return (PushRegistrar) (new FirebasePushRegistrar());
    }
}
