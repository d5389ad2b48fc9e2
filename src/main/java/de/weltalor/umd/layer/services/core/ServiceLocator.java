/*
 * Holds one process-wide ServiceLocator through which callers reach the app's services. The
 * account, identity, permission, notification and Bluetooth services are created once when the
 * class loads. The network and data services stay null until init(context) builds them, so
 * getNetwork, getData, getSensorRepository, getCurrentUserId and getMobileNumber need init to have
 * run first. All services sit in static fields, so every alias and getInstance() sees whatever the
 * latest init set.
 */
package de.weltalor.umd.layer.services.core;

import android.content.Context;

import de.weltalor.umd.layer.model.database.sensor.BlockingSensorDao;

import de.weltalor.umd.layer.services.core.account.AccountService;
import de.weltalor.umd.layer.services.core.account.AccountServiceImpl;
import de.weltalor.umd.layer.services.core.bluetooth.BluetoothCoreApi;
import de.weltalor.umd.layer.services.core.bluetooth.BluetoothCoreService;
import de.weltalor.umd.layer.services.core.data.AppDataRepository;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.layer.services.core.identity.DeviceIdentity;
import de.weltalor.umd.layer.services.core.identity.DeviceIdentityImpl;
import de.weltalor.umd.layer.services.core.network.NetworkService;
import de.weltalor.umd.layer.services.core.network.NetworkServiceImpl;
import de.weltalor.umd.layer.services.core.notifications.DefaultNotificationService;
import de.weltalor.umd.layer.services.core.notifications.NotificationService;
import de.weltalor.umd.layer.services.core.permission.PermissionChecker;
import de.weltalor.umd.layer.services.core.permission.PermissionManager;

public final class ServiceLocator {

    public static final ServiceLocator instance = new ServiceLocator();
    /**
     * The same instance under the names its callers use.
     */
    public static final ServiceLocator INSTANCE = instance;
    public static final ServiceLocator Companion = instance;
    /**
     * Public and mutable: code other than init can reassign network or data, and each getter reads
     * the current value on every call.
     */
    public static NetworkService network;
    public static AppDataSource data;

    /**
     * These constructors run during class initialization, before any init call, while network and
     * data are still null.
     */
    private static final AccountService pushAccountService = new AccountServiceImpl();
    private static final DeviceIdentity deviceIdentity = new DeviceIdentityImpl();
    private static final PermissionChecker permissionChecker = new PermissionManager();
    private static final NotificationService notificationService = new DefaultNotificationService();
    private static final BluetoothCoreApi bluetooth = new BluetoothCoreService();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public final AccountService getPushAccountService() {
        return pushAccountService;
    }

    public final DeviceIdentity getDeviceIdentity() {
        return deviceIdentity;
    }

    public final PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public final NotificationService getNotificationService() {
        return notificationService;
    }

    /**
     * Delegates to the current data source on each call, so it throws NullPointerException if init
     * has not run.
     */
    public final BlockingSensorDao getSensorRepository() {
        return data.getSensorDao();
    }

    public final BluetoothCoreApi getBluetooth() {
        return bluetooth;
    }

    public final NetworkService getNetwork() {
        return network;
    }

    public final AppDataSource getData() {
        return data;
    }

    /**
     * The active account sid.
     */
    public final long getCurrentUserId() {
        return data.getActiveAccountSid();
    }

    public final String getMobileNumber() {
        return data.getRegisteredMobileNumber();
    }

    /**
     * Each call creates new network and data objects bound to the given context and replaces any
     * from an earlier call; references callers kept from before still point at the old objects.
     */
    public final void init(Context context) {
        network = new NetworkServiceImpl(context);
        data = new AppDataRepository(context);

        // Query the sensor table once on start-up.
        data.getSensorDao().existsByAccountSid(1L);
    }
}
