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

/**
 * Holds one shared instance of each service for the whole process. All of them are created eagerly
 * during class initialisation. A constructor that throws therefore surfaces as
 * ExceptionInInitializerError on first access, and the class stays unusable afterwards.
 */
public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    /**
     * Field and getter names do not follow the types they hold; for example, getLoginService
     * returns the SupportLogSender. Pick a service by its return type, not by the getter name.
     */
    private static final SupportLogSender loginService = new SupportLogSenderImpl();
    private static final SensorService notificationService = new SensorProcessService();
    private static final LifecycleService contactService = new FunctionTestCallManager();
    private static final AccountService accountService = new AccountServiceImpl();
    private static final DialogService vehicleService = new AlertDialogService();
    private static final RegistrationCheck testService = new DefaultRegistrationCheck();
    private static final NotificationService settingsService = new NotificationServiceImpl();

    private ServiceRegistry() {
    }

    public final SupportLogSender getLoginService() {
        return loginService;
    }

    public final SensorService getNotificationService() {
        return notificationService;
    }

    public final LifecycleService getContactService() {
        return contactService;
    }

    public final AccountService getAccountService() {
        return accountService;
    }

    public final DialogService getVehicleService() {
        return vehicleService;
    }

    public final RegistrationCheck getTestService() {
        return testService;
    }

    public final NotificationService getSettingsService() {
        return settingsService;
    }
}
