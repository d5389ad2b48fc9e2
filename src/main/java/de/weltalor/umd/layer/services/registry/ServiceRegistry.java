/*
 * Holds the app's single shared instance of each service. Loading the class creates INSTANCE, and
 * its construction initialises all seven service fields in declaration order, so each getter
 * returns the same object on every call. Callers see only the service interfaces, and this class
 * alone chooses each implementation.
 */
package de.weltalor.umd.layer.services.registry;

import de.weltalor.umd.layer.services.account.AccountService;
import de.weltalor.umd.layer.services.account.AccountServiceImpl;
import de.weltalor.umd.layer.services.process.dialog.AlertDialogService;
import de.weltalor.umd.layer.services.process.dialog.DialogService;
import de.weltalor.umd.layer.services.functiontest.FunctionTestCallManager;
import de.weltalor.umd.layer.services.functiontest.LifecycleService;
import de.weltalor.umd.layer.services.process.notification.NotificationService;
import de.weltalor.umd.layer.services.process.notification.NotificationServiceImpl;
import de.weltalor.umd.layer.services.check.DefaultRegistrationCheck;
import de.weltalor.umd.layer.services.check.RegistrationCheck;
import de.weltalor.umd.layer.services.sensor.SensorProcessService;
import de.weltalor.umd.layer.services.sensor.SensorService;
import de.weltalor.umd.layer.services.process.supportlog.SupportLogSender;
import de.weltalor.umd.layer.services.process.supportlog.SupportLogSenderImpl;

public final class ServiceRegistry {
    /**
     * Created while the class initialises; the services are built during this constructor call, so
     * a service constructor that read ServiceRegistry would still see INSTANCE as null.
     */
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    public final SupportLogSender supportLogSender = new SupportLogSenderImpl();
    public final SensorService sensorService = new SensorProcessService();
    /**
     * The field and getter are named for function tests, while the declared type is
     * LifecycleService, backed by FunctionTestCallManager.
     */
    public final LifecycleService functionTestService = new FunctionTestCallManager();
    public final AccountService accountService = new AccountServiceImpl();
    public final DialogService dialogService = new AlertDialogService();
    public final RegistrationCheck registrationCheck = new DefaultRegistrationCheck();
    public final NotificationService notificationService = new NotificationServiceImpl();

    /**
     * Private, so INSTANCE stays the only registry and each service exists once.
     */
    private ServiceRegistry() {
    }

    /**
     * The services are instance fields, so Kotlin reaches them as INSTANCE.accountService; the
     * getters are static, so Kotlin and Java also reach them as ServiceRegistry.getAccountService().
     */
    public static SupportLogSender getSupportLogSender() {
        return INSTANCE.supportLogSender;
    }

    public static SensorService getSensorService() {
        return INSTANCE.sensorService;
    }

    public static LifecycleService getFunctionTestService() {
        return INSTANCE.functionTestService;
    }

    public static AccountService getAccountService() {
        return INSTANCE.accountService;
    }

    public static DialogService getDialogService() {
        return INSTANCE.dialogService;
    }

    public static RegistrationCheck getRegistrationCheck() {
        return INSTANCE.registrationCheck;
    }

    public static NotificationService getNotificationService() {
        return INSTANCE.notificationService;
    }
}
