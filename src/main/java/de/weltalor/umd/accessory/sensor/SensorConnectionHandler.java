/*
 * Drives one sensor session over an MQTT-style packet protocol. connectSensor resolves the user
 * account for the connected sensor, picks a connect mode and enqueues a CONNECT packet. The
 * environment state machine then calls update(), which routes acknowledgements, flash packets, SIM
 * and network events, watchdog triggers and the international-position event to the handlers
 * below. Those handlers share mutable state (connectMode, userAccount, guestQueue, flasher,
 * watchdogEnabled), which switchConnectMode resets on every mode change. A connection must
 * therefore be started before acknowledgements can be processed. Outgoing bytes go through
 * sendMessage or sendEncodedMessage into sendBytes, which appends them to the transport queue, and
 * close() releases the firmware updater and unregisters the observer.
 */
package de.weltalor.umd.accessory.sensor;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import de.weltalor.umd.R;
import de.weltalor.umd.accessory.protocol.MqttMessageType;
import de.weltalor.umd.accessory.protocol.MqttQoS;
import de.weltalor.umd.accessory.protocol.MqttPacket;
import de.weltalor.umd.accessory.protocol.MqttPacketEncoder;
import de.weltalor.umd.accessory.protocol.messages.ConnectionMode;
import de.weltalor.umd.accessory.protocol.messages.ConnectMessageBuilder;
import de.weltalor.umd.accessory.protocol.messages.DeleteGuestUserMessage;
import de.weltalor.umd.accessory.protocol.messages.EmptyMessage;
import de.weltalor.umd.accessory.protocol.messages.FlashUmsMessage;
import de.weltalor.umd.accessory.protocol.messages.ProtocolMessage;
import de.weltalor.umd.accessory.protocol.messages.PublishMessage;
import de.weltalor.umd.accessory.protocol.messages.PublishType;
import de.weltalor.umd.accessory.protocol.messages.ReturnCodeMessage;
import de.weltalor.umd.accessory.protocol.messages.SensorStateMessage;
import de.weltalor.umd.accessory.protocol.messages.SensorStatusMessage;
import de.weltalor.umd.accessory.protocol.messages.SensorStatusMessageBuilder;
import de.weltalor.umd.accessory.protocol.messages.ShortMessage;
import de.weltalor.umd.accessory.protocol.messages.ShowBlinkCodeMessage;
import de.weltalor.umd.accessory.protocol.messages.BlinkCode;
import de.weltalor.umd.accessory.protocol.messages.UpdateLicensePlateMessage;
import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.data.db.emergency.EventKeys;
import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.layer.model.database.sensor.Sensor;
import de.weltalor.umd.layer.model.database.sensor.convert.SensorStateConverter;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogType;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.bluetooth.scan.delay.BluetoothScanDelayType;
import de.weltalor.umd.layer.services.core.bluetooth.scan.delay.ScanDelayRequest;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSnapshot;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.SensorStatus;
import de.weltalor.umd.util.UserAccountType;
import de.weltalor.umd.vo.SensorDataBuilder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;


/**
 *
 * Implements the most of the communication between the phone and the sensor. A triggered
 * communication is always initiated and processed by this class.
 *
 * It sends the CONNECT message in the determined connect mode and reacts on the acknowledgements
 * of the sensor with the corresponding operation (guest removal, reset, firmware update, license
 * plate update). On errors the connection is reset via the connection controller.
 *
 */
public class SensorConnectionHandler implements Observer {

    // ====================================================================================================================================
    // Attributes
    // ====================================================================================================================================

    /**
     * WeakReference to the Activity context
     */
    private final WeakReference<Context> contextRef;

    /**
     * Outgoing transport queue.
     */
    private final SensorDataQueue transport;

    // connection parameters
    /**
     * Depending on the ConnectMode this attribute holds information about the events for which
     * remove sensor operation needs to be started.
     */
    private Queue guestQueue;

    /**
     * The current SensorConnectMode details the current mode in which the interaction with the
     * sensor is running.
     */
    private volatile SensorConnectMode connectMode;

    /**
     * The UserAccount of the Sensor.
     */
    private UserAccount userAccount;

    /**
     * SensorConnection holds all needed information about the sensor, e.g. name.
     */
    private final SensorConnection sensorInfo;

    /**
     * Implements the logic for the firmware updates.
     */
    private FirmwareUpdater flasher;
    /**
     * Disable by default and enable after receiving the first connection confirm message.
     */
    private boolean watchdogEnabled = false;
    /**
     * Instance of the connectionController in which this class is operating.
     */
    private final SensorController connectionController;
    /**
     * Overall State of the environment
     */
    private EnvironmentStateSource environmentState;

    // ====================================================================================================================================
    // Constructor
    // ====================================================================================================================================

    /**
     * Creates a new Instance with all needed information
     * @param contextRef Activity context to show information to user
     * @param transport The queue to send information to the sensor
     * @param sensorInfo The information for the sensor
     */
    public SensorConnectionHandler(final WeakReference<Context> contextRef, final SensorDataQueue transport,
                                       final SensorConnection sensorInfo, final SensorController connectionController,
                                       final EnvironmentStateSource environmentState) {
        super();

        // Subscribes to the nine events that update() switches on. close() is the only place in
        // this class that removes the registration, so a handler that is not closed keeps
        // receiving these notifications.
        EnvironmentStateMachine.getInstance().registerObserver(this,
                EnvironmentStateEvent.SENSOR_CONNECTION_ACK,
                EnvironmentStateEvent.SENSOR_PUBLISH_ACK,
                EnvironmentStateEvent.INTERNATIONAL_POSITION,
                EnvironmentStateEvent.SIM_VALID,
                EnvironmentStateEvent.SIM_INVALID,
                EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE,
                EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE,
                EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_PACKAGE,
                EnvironmentStateEvent.WATCHDOG_TRIGGER);

        // The injected environmentState is used for overall-state checks and dispatches.
        // Registration always goes to the EnvironmentStateMachine singleton, so the two can differ
        // when a custom source is passed in.
        this.contextRef = contextRef;
        this.transport = transport;
        this.sensorInfo = sensorInfo;
        this.connectionController = connectionController;
        this.environmentState = environmentState;
    }

    public SensorConnectionHandler(final WeakReference<Context> contextRef, final SensorDataQueue transport,
                                       final SensorConnection sensorInfo) {
        // Convenience constructor that wires in the AccessoryCommunicationManager singleton as the
        // controller and the EnvironmentStateMachine singleton as the state source.
        this(contextRef, transport, sensorInfo, AccessoryCommunicationManager.getInstance(),
                EnvironmentStateMachine.getInstance());
    }

    // ====================================================================================================================================
    // Interaction start
    // ====================================================================================================================================

    /**
     * Tries to resolve the corresponding UserAccount for the given SensorConnection data. It will
     * determine the appropriate {@link SensorConnectMode} with which
     * concerning UMS interaction will be started.
     *
     * @return true if the interaction could be started successfully, false otherwise
     * @see SensorConnectMode
     */
    public boolean connectSensor() {
        // Stays false when no account resolves or when any step throws. Exceptions are logged
        // rather than propagated, so callers only see the boolean.
        boolean retVal = false;

        try {
            // A cleared context reference makes resolveAccount return null, which skips the
            // connect and leaves the result false.
            UserAccount userAccount = resolveAccount(contextRef.get(), sensorInfo);

            if (userAccount != null) {
                // determineConnectMode also refills the guestQueue field through checkGuestQueue.
                // That queue must be in place before the acknowledgement arrives, because
                // processConnectAck and dispatchPublishAck read it.
                SensorConnectMode conMode = determineConnectMode(userAccount, sensorInfo);
                // switchConnectMode stores the resolved account in the field, which is what every
                // later callback and connectWithMode work with.
                retVal = switchConnectMode(userAccount, conMode);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare",
                    e.getMessage(), e);
        }
        return retVal;
    }

    /**
     * Enforces the {@link SensorConnectMode}
     *
     * @param connectMode the connect mode to use for the connect attempt
     * @return true if the interaction could be started successfully, false otherwise
     * @see SensorConnectMode
     */
    public boolean connectWithMode(final SensorConnectMode connectMode) {
        boolean retVal = false;

        try {
            // Reuses the account stored by the last switchConnectMode. Before any connect that
            // field is null, so the mode is recorded but nothing is sent and false is returned.
            retVal = switchConnectMode(userAccount, connectMode);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare",
                    e.getMessage(), e);
        }

        return retVal;
    }

    /**
     * Switches or moves the session on the new {@link SensorConnectMode}.
     *
     * @param userAccount of the device
     * @param newConnectMode the new connect mode
     * @return flag indicating success or failure
     */
    private boolean switchConnectMode(final UserAccount userAccount, final SensorConnectMode newConnectMode) {
        boolean retVal = false;
        // Logs the previous mode, or a fixed placeholder on the very first switch when connectMode
        // is still null.
        LogUtils.logVerbose("AccessoryInteractionPrepare",
                "Switched SensorConnectMode from " + (connectMode == null ? "Unbekannt" : connectMode.toString()) + " to " + newConnectMode.toString());
        this.userAccount = userAccount;
        this.connectMode = newConnectMode;
        // Every switch drops the updater reference and disables watchdog pings. Pings resume only
        // when processConnectAck handles the next acknowledgement, and a new updater exists only
        // after startFlashUpdate runs.
        flasher = null;
        watchdogEnabled = false;

        if (this.userAccount != null) {
            // DEFAULT_CONNECTION sends a NORMAL connect, and the five setup modes all send the
            // same SETUP connect. What follows a setup connect is decided later by
            // processConnectAck from connectMode. A mode not listed here falls to default, sends
            // nothing and returns false.
            switch (this.connectMode) {
                case DEFAULT_CONNECTION:
                    retVal = sendNormalConnect(this.userAccount);
                    break;
                case SETUP_SENSOR_DELETE_GUEST_USER:
                case SETUP_SENSOR_DELETE_ALL_GUEST_USER:
                case SETUP_SENSOR_FLASH:
                case SETUP_SENSOR_RESET:
                case SETUP_SENSOR_UPDATE_LICENSE_PLATE:
                    retVal = sendSetupConnect(this.userAccount);
                    break;
                default:
                    break;
            }
        }
        return retVal;
    }

    /**
     * Determines if given {@link de.weltalor.umd.data.db.emergency.SensorData} supports bidirectional
     * watchdog. The protocol attributes of the sensor data record are tested against the minimal
     * protocol version 9 and hardware revision 5.
     *
     * @param sensorData which will be verified
     * @return true if given sensor data supports bidirectional watchdog, false otherwise
     */
    protected boolean supportsBidirectionalWatchdog(SensorData sensorData) {
        // The version strings come from the sensor record, which storeSensorConnection refreshes
        // from the acknowledgement before this check runs. Null or non-numeric strings make
        // parseInt throw; that is logged and the result stays false.
        boolean retVal = false;

        if (sensorData != null) {
            // retrieve the protocol attributes of the sensor
            try {
                int protocolVersion = Integer.parseInt(sensorData.getProtocolVersion()); //Protocol Version
                int hardwareRevision = Integer.parseInt(sensorData.getHardwareVersion()); //HW Revision
                // Examples: protocol 10 with hardware 1 gives true, protocol 9 with hardware 5
                // gives true, protocol 9 with hardware 4 gives false, and protocol 8 with hardware
                // 9 gives false, because hardware only matters at exactly protocol 9.
                if (protocolVersion > 9 ||
                        (protocolVersion == 9 &&
                                hardwareRevision >= 5)) {

                    retVal = true;
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare", e.getMessage(), e);
            }
        } else { // Paranoid mode
            // Without a sensor record the watchdog stays disabled, and this state is logged as an
            // error.
            LogUtils.logError("AccessoryInteractionPrepare",
                    "Illegal user / sensor correlation to determine the bidirectional watchdog state! " +
                            "Watchdog won't be sent.");
        }
        return retVal;
    }

    /**
     * Builds and enqueues a CONNECT in NORMAL mode. Any exception while building the packet is
     * logged and reported as false instead of escaping to connectSensor or update().
     */
    private boolean sendNormalConnect(final UserAccount userAccount) {
        boolean retVal = false;
        try {
            retVal = sendMessage(buildConnectMessage(ConnectionMode.NORMAL, userAccount));
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare",
                    e.getMessage(), e);
        }
        return retVal;
    }

    /**
     * Same as sendNormalConnect but in SETUP mode. All five setup modes use it, so the sensor
     * cannot tell which setup operation will follow.
     */
    private boolean sendSetupConnect(final UserAccount userAccount) {
        boolean retVal = false;
        try {
            retVal = sendMessage(buildConnectMessage(ConnectionMode.SETUP, userAccount));
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare",
                    e.getMessage(), e);
        }
        return retVal;
    }

    protected final MqttPacketEncoder buildConnectMessage(ConnectionMode cMode,
                                                          UserAccount userAccount) {
        // The context is dereferenced without a check. A cleared reference throws here, and the
        // exception is caught by sendNormalConnect or sendSetupConnect.
        final Context ctx = contextRef.get();
        // The company id is read from a string resource and parsed as an integer. A non-numeric
        // resource throws NumberFormatException, and the connect is then reported as failed.
        final int GIC_COMP_ID = Integer.valueOf(ctx.getString(R.string.tgic_company_id));
        final String phoneId = ServiceLocator.instance.getData().getAppDeviceId();
        // The registration date is the timestamp of the attached sensor record. For a record
        // created by createAccount, that is the time in milliseconds at which the account was
        // resolved.
        final ProtocolMessage message = new ConnectMessageBuilder()
                .setServerAccountId(userAccount.getServerAccountId())
                .setConnectionMode(cMode)
                .setRegistrationDate(userAccount.getSensorData().getTimestamp().longValue())
                .setTgicCompanyId(GIC_COMP_ID)
                .setUserType(userAccount.getAccountType())
                .setPhoneId(phoneId)
                .build();
        // Every packet built in this class uses the same header arguments (false, LOW, false);
        // only the message type and the payload differ. The encoder is turned into bytes later by
        // sendMessage.
        final MqttPacketEncoder encoder = new MqttPacket(false, MqttQoS.LOW, false,
                MqttMessageType.CONNECT)
                .withPayload(message)
                .encoder();
        return encoder;
    }

    // ====================================================================================================================================
    // Account helper
    // ====================================================================================================================================

    /**
     * Resolves the user or account based on the data from the given sensor connection. If the name from the sensor
     * connection matches a valid sensor record in the UMS database, the account owning that record is loaded.
     * Otherwise the current user account is used together with a new valid sensor record.
     *
     * @param context Context
     * @param sensorConnection SensorConnection
     * @return UserAccount
     */
    private UserAccount resolveAccount(Context context, SensorConnection sensorConnection) {
        UserAccount retVal = null;

        // With a missing context, connection or device name the result is null, and connectSensor
        // returns false. Exceptions from the lookup are logged and also give null.
        if (context != null && sensorConnection != null && sensorConnection.getDeviceName() != null) {
            UserAccount userAccount;

            try {
                SensorData sensorData = DataAccessHelper.findSensorDataByMacAddress(context,
                        sensorConnection.getDeviceName());

                // Only a record with status VALID reuses its owning account. A missing record, or
                // one in another status such as the RESET status written by handleResetResult,
                // leads to createAccount attaching a fresh record.
                if (sensorData != null && sensorData.getStatus() == SensorStatus.VALID) {
                    userAccount = loadAccountFromSensor(context, sensorData);
                } else { // sensor unknown or not valid
                    userAccount = createAccount(context, sensorConnection);
                }
                retVal = userAccount;
            } catch (Exception e) {
                // no account could be resolved for this sensor
                LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare", e.getMessage(), e);
            }
        }
        return retVal;
    }

    /**
     * Returns the current user account with a new in-memory sensor record attached: MAC set from
     * the device name, status VALID, timestamp now, and not registered in the backend. Nothing is
     * written to the database here; storeSensorConnection persists and registers it after a
     * non-negative acknowledgement.
     */
    private UserAccount createAccount(final Context context, final SensorConnection sensorConnection) {
        UserAccount retVal = null;

        if (context != null) {
            // With no current user account the result stays null and connectSensor returns false.
            retVal = DataAccessHelper.getCurrentUserAccount(context);
            if (retVal != null) {
                // TODO sure we are the MainUser?
                SensorData initialSensorData = new SensorDataBuilder().setMacAddress(sensorConnection.getDeviceName())
                        .setStatus(SensorStatus.VALID)
                        .setTimestamp(System.currentTimeMillis()).setRegisteredInBackend(false).setUserAccount(retVal).build();
                // Replaces whatever sensor record the account object carried before.
                retVal.setSensorData(initialSensorData);
            }
        }
        return retVal;
    }

    private UserAccount loadAccountFromSensor(final Context context, final SensorData sensorData) {
        UserAccount retVal = null;

        // The record must name its owning account id; otherwise the result is null and no connect
        // is attempted.
        if (context != null && sensorData != null && sensorData.getAccountSid() != null) {
            retVal = DataAccessHelper.findUserAccountById(context, sensorData.getAccountSid().intValue());
            // attach the given sensor record to the loaded account
            retVal.setSensorData(sensorData);
        }
        return retVal;
    }

    // ====================================================================================================================================
    // ConnectMode detection
    // ====================================================================================================================================

    /**
     * Determines in which {@link SensorConnectMode} the interaction with the sensor
     * has to be started. This factor depends on the given user or account and the given sensor connection data. It will
     * return {@link SensorConnectMode#SETUP_SENSOR_DELETE_GUEST_USER}
     * if guest removals need to be communicated to the sensor and
     * {@link SensorConnectMode#SETUP_SENSOR_FLASH} if a guest's sensor runs an outdated
     * firmware. Otherwise it will simply return
     * {@link SensorConnectMode#DEFAULT_CONNECTION }.
     *
     * @param userAccount UserAccount
     * @param sensorConnection SensorConnection
     * @return SensorConnectMode
     */
    private SensorConnectMode determineConnectMode(UserAccount userAccount, SensorConnection sensorConnection) {
        // Pending guest actions take precedence over everything else. Next, only guest accounts
        // get a firmware check before connecting. Main users start in DEFAULT_CONNECTION here and
        // are checked after the acknowledgement, in handleConnectedState.
        SensorConnectMode retVal = SensorConnectMode.DEFAULT_CONNECTION;

        // Besides its result, this call rewrites the guestQueue field, which later drives the
        // removal loop.
        if (checkGuestQueue(contextRef.get(), userAccount, sensorConnection)) {
            retVal = SensorConnectMode.SETUP_SENSOR_DELETE_GUEST_USER;
        } else {
            if (userAccount.getAccountType() == UserAccountType.GUEST) {
                SensorData sensorData = DataAccessHelper.findSensorDataByUserAccount(contextRef.get(),
                        userAccount);

                if (sensorData != null) {
                    // The stored firmware versions are strings. A non-numeric value throws here;
                    // connectSensor catches it and reports false.
                    int firmwareMinor = Integer.valueOf(sensorData.getFirmwareVersionMinor()).intValue();
                    int firmwareMajor = Integer.valueOf(sensorData.getFirmwareVersionMajor()).intValue();
                    if (isFirmwareOutdated(contextRef.get(), firmwareMinor, firmwareMajor)) {
                        retVal = SensorConnectMode.SETUP_SENSOR_FLASH;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Loads the queue of guest records of the sensor and determines whether the given user has to process it.
     * This is the case for the main user, or for a guest user if the queue only holds that guest's record.
     *
     * @param context current Activity context
     * @param user current logged in user
     * @param connection connection from the sensor
     * @return true if the guest queue is not empty and has to be processed by the user, false otherwise.
     */
    private boolean checkGuestQueue(Context context, UserAccount user, SensorConnection connection) {
        // Replaces guestQueue on every call, even when it returns false, and sets it to null when
        // the lookup gives no list.
        boolean retVal = false;

        if (connection != null && connection.getDeviceName() != null) {

            if (user != null && user.getUserAccountId() != null) {

                List records = DataAccessHelper.findSensorActionsByMacAddress(context, connection.getDeviceName());

                // The records are copied into a deque, so that polling entries during the removal
                // loop does not touch the list returned by the lookup. ArrayDeque rejects null
                // elements, so a list containing null would throw here.
                guestQueue = (records != null ? new ArrayDeque<>(records) : null);

                if (guestQueue != null && guestQueue.size() > 0) {

                    // Examples: a main user with three queued entries gives true. A guest with
                    // exactly one entry whose location key equals their own account id gives true.
                    // A guest with two entries, or with one entry for someone else, gives false.
                    if ((user.getAccountType() == UserAccountType.MAIN_USER) ||
                            (user.getAccountType() == UserAccountType.GUEST &&
                                    guestQueue.size() == 1 && ((EventKeys) guestQueue.peek()).getLocationKey().equals(
                                    user.getUserAccountId()))) {

                        retVal = true;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Receiving the notifications about sensor related actions.
     * @param observable Observable
     * @param arg Object
     */
    @Override
    public void update(Observable observable, Object arg) {
        // Only Android Message objects carrying an EnvironmentStateSnapshot in obj are handled;
        // any other argument is ignored.
        if (arg != null && arg instanceof Message) {
            try {
                Message msg = (Message) arg;
                if (msg.obj != null) {
                    // An obj of another type throws a ClassCastException here. It lands in the
                    // catch block below, which warns the user and resets the connection.
                    EnvironmentStateSnapshot environmentSnapshot = (EnvironmentStateSnapshot) msg.obj;
                    switch (environmentSnapshot.getEvent()) {
                        case SENSOR_CONNECTION_ACK:
                            // The order matters here. storeSensorConnection first replaces the
                            // account's sensor record with the reported versions, so
                            // processConnectAck receives the updated record and its watchdog check
                            // parses fresh values. handleConnectedState then reads the connectMode
                            // field, which processConnectAck may already have changed.
                            SensorStatusMessage connack = new SensorStatusMessageBuilder(msg.getData()).build();
                            storeSensorConnection(connack);
                            processConnectAck(connectMode, guestQueue, userAccount, userAccount.getSensorData(), connack);
                            handleConnectedState(userAccount, connack);
                            break;
                        case SENSOR_PUBLISH_ACK:
                            // Publish acknowledgements carry no mode of their own; the current
                            // connectMode decides how the bundle is decoded and handled.
                            dispatchPublishAck(connectMode, guestQueue, msg.getData());
                            break;
                        case INTERNATIONAL_POSITION:
                            handleInternationalPosition();
                            break;
                        case SIM_VALID:
                        case SIM_INVALID:
                        case TELEPHONE_NETWORK_AVAILABLE:
                        case TELEPHONE_NETWORK_NOT_AVAILABLE:
                            // SIM and network changes are mirrored to the sensor as blink codes,
                            // but not while the overall state includes a started firmware update.
                            if (!EnvironmentStateEvent.includes(environmentState.getOverallState(),
                                    EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED)) {
                                sendBlinkCode(environmentSnapshot.getEvent(), msg.getData());
                            }
                            break;
                        case SENSOR_FIRMWARE_UPDATE_PACKAGE:
                            // Raw packets from an ongoing firmware transfer. handleFlashResponse
                            // tells chunk acknowledgements apart from the final result by their
                            // length.
                            handleFlashResponse(environmentSnapshot.getEvent(), msg.getData());
                            break;
                        case WATCHDOG_TRIGGER:
                            // Sends a ping only when watchdogEnabled was set by the last
                            // connection acknowledgement; otherwise the trigger is ignored.
                            sendWatchdogPing();
                            break;
                        default:
                            //DO NOTHING
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception from a handler is logged, shown as a generic warning notification,
                // and answered with a connection reset.
                LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare", e.getMessage(), e);

                Context context = contextRef.get();
                String title = context.getString(R.string.sensor_interaction_unknown_error_header);
                String message = context.getString(R.string.sensor_interaction_unknown_error);
                ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, title, message);
                connectionController.reset();
            }
        }
    }

    /**
     * Runs for every acknowledgement, but acts only for a main user in DEFAULT_CONNECTION with a
     * non-negative return code, and only when the overall state includes SENSOR_CONNECTED.
     */
    private void handleConnectedState(UserAccount userAccount, SensorStatusMessage connack) {
        final int returnCode = connack.getReturnCode();
        if (userAccount.getAccountType() == UserAccountType.MAIN_USER &&
                connectMode == SensorConnectMode.DEFAULT_CONNECTION &&
                returnCode >= 0) {
            // if this is the main user's authentication and in normal mode (connection to sensor) check
            // firmware and update accordingly
            if (EnvironmentStateEvent.includes(environmentState.getOverallState(), EnvironmentStateEvent.SENSOR_CONNECTED)) {
                Context context = contextRef.get();
                // Uses the versions reported in the acknowledgement, not the stored record. An
                // outdated sensor is reconnected in SETUP_SENSOR_FLASH mode; otherwise the license
                // plate check runs.
                if (isFirmwareOutdated(context, connack.getSwVersionMinor(), connack.getSwVersionMajor())) {
                    connectWithMode(SensorConnectMode.SETUP_SENSOR_FLASH);
                } else {
                    // update firmware is not needed but check if license plate needs to update
                    handleUpdateLicensePlateAck(connack);
                }
            }
        }
    }

    /**
     * Converts the numeric version fields of the acknowledgement into the string form the sensor
     * record keeps. For example, a reported major version 3 becomes "3".
     */
    private void storeSensorConnection(final SensorStatusMessage ack) {
        final String protocol = String.valueOf(ack.getProtocolVersion());
        final String hw = String.valueOf(ack.getHwVersion());
        final String swMajor = String.valueOf(ack.getSwVersionMajor());
        final String swMinor = String.valueOf(ack.getSwVersionMinor());
        SensorData act = userAccount.getSensorData();
        // Copies the current record and overrides only the four version fields and the owning
        // account; MAC, status, timestamp and the backend flag are carried over.
        final SensorData updated = new SensorDataBuilder(act).setProtocolVersion(protocol).setHardwareRevision(hw)
                .setSwVersionMinor(swMinor).setSwVersionMajor(swMajor)
                .setUserAccount(userAccount).build();
        // Later readers of the account, such as processConnectAck and the firmware updater, see
        // this updated record.
        userAccount.setSensorData(updated);

        // A support log entry is added for every acknowledgement, whatever its return code.
        ServiceRegistry.INSTANCE.getSupportLogSender().addSupportLogEntry(System.currentTimeMillis(), SupportLogType.SENSOR_CONNECTED);
        Sensor sensor;

        // A record that has no id yet, such as one built by createAccount, maps to sensor id 0.
        sensor = new Sensor(
                updated.getSensorId() == null ? 0L : updated.getSensorId().intValue(),
                userAccount.getUserAccountId().intValue(),
                updated.getTimestamp(),
                updated.getHardwareVersion(),
                updated.getFirmwareVersionMajor(),
                updated.getFirmwareVersionMinor(),
                updated.getProtocolVersion(),
                new SensorStateConverter().fromInt(updated.getStatus().getValue()),
                updated.getMacAddress(),
                updated.isRegisteredInBackend());

        // A negative return code only stores the reported versions for this account and MAC. A
        // non-negative code persists the full sensor, and also registers it with the backend when
        // the record is not yet registered; a fresh record from createAccount always reaches that
        // registration.
        if (ack.getReturnCode() < 0) {
            ServiceRegistry.INSTANCE.getSensorService().storeSensorVersions(
                    Long.valueOf(userAccount.getUserAccountId().intValue()).longValue(), updated.getMacAddress(), protocol,
                    hw, swMajor, swMinor);
        } else {
            Context context = contextRef.get();
            ServiceRegistry.INSTANCE.getSensorService().persistSensor(context,
                    Long.valueOf(userAccount.getUserAccountId().intValue()), sensor);
            if (!updated.isRegisteredInBackend()) {
                ServiceRegistry.INSTANCE.getSensorService().registerSensor(context,
                        Long.valueOf(userAccount.getUserAccountId().intValue()).longValue(), sensor);
            }
        }
    }

    /**
     * If the connection acknowledge carries neither iBeacon major nor minor,
     * then set the connect mode as UPDATE_LICENSE_PLATE to update the license plate the sensor.
     * @param connack SensorStatusMessage
     */
    private void handleUpdateLicensePlateAck(final SensorStatusMessage connack) {
        try {
            int major = connack.getIBeaconMajor();
            int minor = connack.getIBeaconMinor();
            // Both beacon values at zero mean the plate was never written. That case triggers a
            // setup connect, after which processConnectAck sends the plate and
            // handleLicensePlateResult returns to DEFAULT_CONNECTION.
            if (major == 0 && minor == 0) {
                // license plate parameters are not set
                connectWithMode(SensorConnectMode.SETUP_SENSOR_UPDATE_LICENSE_PLATE);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare", e.getMessage(), e);
        }
    }

    /**
     * Determines if the firmware version deployed on the sensor is out dated or not
     *
     * @param context application context
     * @param sensorFwMinor firmware minor version
     * @param sensorFwMajor firmware major version
     * @return true if outdated, false if not
     */
    private boolean isFirmwareOutdated(final Context context, final int sensorFwMinor, final int sensorFwMajor) {
        // Compares major first, then minor. With a required version of major 3 and minor 5, sensor
        // 2.9 and 3.4 are outdated, while 3.5 and 4.0 are not. The required values are read again
        // on every call.
        final int requiredMajor = ServiceLocator.instance.getData().getSensorFirmwareMajorVersion();
        return (sensorFwMajor < requiredMajor || (sensorFwMajor == requiredMajor
                && sensorFwMinor < ServiceLocator.instance.getData().getSensorFirmwareMinorVersion()));
    }

    /**
     * Sends a PING packet with an empty payload when enabled. Returns false without sending
     * anything when the last acknowledgement did not enable the watchdog.
     */
    protected boolean sendWatchdogPing() {
        boolean retVal = false;
        if (this.watchdogEnabled) {
            final EmptyMessage message = new EmptyMessage();
            final MqttPacketEncoder encoder = new MqttPacket(false,
                    MqttQoS.LOW, false, MqttMessageType.PING)
                    .withPayload(message)
                    .encoder();
            retVal = sendMessage(encoder);
        }
        return retVal;
    }

    /**
     * Handles International position message
     */
    private void handleInternationalPosition() {
        // Resets the connection without any user notification; the reason is only logged.
        LogUtils.logError("AccessoryInteractionPrepare", "International position. Force sensor disconnect");
        connectionController.reset();
    }

    private void handleFlashResponse(EnvironmentStateEvent event, final Bundle data) {
        // Flash packets are accepted only in SETUP_SENSOR_FLASH mode. In any other mode the user
        // is warned and the connection is reset.
        if (connectMode == SensorConnectMode.SETUP_SENSOR_FLASH) {
            final byte[] message = data.getByteArray("SensorFlashResponse");

            // A two-byte packet acknowledges a chunk and a four-byte packet carries the final
            // result. Packets of any other length are ignored without a reply.
            if (message.length == 2) {
                handleFlashAck(data);

            } else if (message.length == 4) {
                handleFlashResult(data);
            }
        } else {
            Context context = contextRef.get();
            String title = context.getString(R.string.sensor_init_flash_header);
            String message = context.getString(R.string.sensor_init_flash_wrong_mode);
            ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, title, message);
            connectionController.reset();
        }
    }

    private void handleFlashResult(final Bundle data) {
        // The updater is closed before the result is evaluated. Its device information is still
        // read afterwards on the non-reset path.
        flasher.close();
        final MqttPacketEncoder encoder = new MqttPacket(data.getByteArray("SensorFlashResponse"))
                .encoder();
        // Re-decodes the raw bytes as a full packet to obtain the flash result state carried in
        // its extras.
        final int state = new FlashUmsMessage(encoder.getExtras()).getFlashResultState();
        // A result that handleFirmwareReturnCode maps to a reset ends the session. Results 0 and
        // 239 instead write the updated firmware information by MAC, and a database error there is
        // only logged.
        if (handleFirmwareReturnCode(state, contextRef.get())) {
            connectionController.reset();
        } else {
            SensorData deviceInfo = flasher.buildDeviceInfo();
            if (deviceInfo != null) {
                try {
                    UmdDbAdapter.getInstance(contextRef.get()).getSensorTable().updateFirmwareByMac(deviceInfo);
                } catch (Exception e) {
                    LogUtils.logError("AccessoryInteractionPrepare", e.getMessage());
                }
            }
        }
    }

    private void handleFlashAck(final Bundle data) {
        // Wraps the two-byte acknowledgement and lets the updater judge it. A code that needs no
        // reset leads to the next chunk being sent while the updater is still active, so each
        // acknowledgement pulls exactly one further chunk.
        final ShortMessage message = new ShortMessage(data.getByteArray("SensorFlashResponse"));
        if (handleFirmwareReturnCode(flasher.processAck(message), contextRef.get())) {
            connectionController.reset();
        } else {
            try {
                if (flasher.isActive()) {
                    sendEncodedMessage(flasher.readMessage());
                }
            } catch (IOException e) {
                // Reports the sensor state of the flash request, or "-1" when there is none. The
                // cast to Object lets the conditional mix an Integer and a String before
                // String.valueOf.
                String partition = String.valueOf((flasher.getFlashRequest() != null) ?
                        (Object) Integer.valueOf(flasher.getFlashRequest().getSensorState()) : "-1");
                Context context = contextRef.get();
                String title = context.getString(R.string.sensor_init_flash_header);
                String messageFormat = context.getString(R.string.sensor_init_flash_partition_access_error);
                ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, title, String.format(messageFormat, partition));
                connectionController.reset();
            }
        }
    }

    /**
     * The result starts as true, so a null context always resets. The position of default among
     * the cases does not matter, because Java matches the listed labels first: 239 keeps the
     * session without further action, and 237, 238 and every unlisted code reset.
     */
    private boolean handleFirmwareReturnCode(int errorCode, Context context) {
        boolean doReset = true;

        if (context != null) {
            switch (errorCode) {
                case 0:
                    // Code 0 marks the update as finished in the overall state and restarts the
                    // app start sequence asynchronously, without resetting.
                    environmentState.dispatchState(contextRef.get(), EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_FINISHED);
                    AppStartManager.getInstance().startAsync(context);
                    doReset = false;
                    break;
                case 237:
                    //fall thru
                case 238:
                    //fall thru
                default:
                    doReset = true;
                    break;
                case 239:
                    doReset = false;
                    break;
            }
        }
        return doReset;
    }

    private void sendBlinkCode(EnvironmentStateEvent event, Bundle data) {
        if (event != null) {
            // The message's own bundle is reused and may be modified. A blink code already in it
            // wins over the one derived from the event.
            Bundle bundle = (data == null) ? new Bundle() : data;
            if (!bundle.containsKey("blinkCode")) {
                // Events reporting availability map to SEQUENCE_0 and events reporting
                // unavailability map to SEQUENCE_1. Any other event leaves the key unset, so
                // publishBlinkCode sends nothing.
                if (event == EnvironmentStateEvent.SIM_VALID ||
                        event == EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE) {
                    bundle.putInt("blinkCode", BlinkCode.SEQUENCE_0.getCode());
                } else if (event == EnvironmentStateEvent.SIM_INVALID ||
                        event == EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE) {
                    bundle.putInt("blinkCode", BlinkCode.SEQUENCE_1.getCode());
                }
            }
            publishBlinkCode(bundle);
        }
    }

    private void publishBlinkCode(Bundle data) {
        // Sends only when a blink code is present. Failures while building or sending are logged
        // as a warning, with a fallback text when the exception has no message.
        if (data != null && data.containsKey("blinkCode")) {
            ShowBlinkCodeMessage message;
            try {
                message = new ShowBlinkCodeMessage(data);
                final MqttPacketEncoder encoder = new MqttPacket(false, MqttQoS.LOW,
                        false, MqttMessageType.PUBLISH)
                        .withPayload(message).encoder();
                sendMessage(encoder);
            } catch (Exception e) {
                LogUtils.logWarning("AccessoryInteractionPrepare", e.getMessage() != null ? e.getMessage() : "onSensorErrorNotification: null");
            }
        }
    }

    // ====================================================================================================================================
    // Processing
    // ====================================================================================================================================

    /**
     * Processes the given <code>connack</code> and determines based on the given connect mode
     * the outcome of interaction.
     *
     * @param connectMode SensorConnectMode
     * @param guestQueue Queue
     * @param userAccount UserAccount
     * @param sensorData SensorData
     * @param connack SensorStatusMessage
     */
    private void processConnectAck(SensorConnectMode connectMode, Queue guestQueue, UserAccount userAccount,
                                   SensorData sensorData, final SensorStatusMessage connack) {

        // Set before the return code is examined, so an error acknowledgement also decides whether
        // watchdog pings are sent.
        watchdogEnabled = supportsBidirectionalWatchdog(sensorData);
        // The connectMode parameter holds the mode from before this acknowledgement. A switch made
        // inside handleConnectAckError (codes 2 and 3 for a main user) does not change it. For
        // example, code 3 in reset mode first switches to deleting all guests, and then the branch
        // below reconnects in DEFAULT_CONNECTION.
        if (connack.getReturnCode() != 0) { // CONNACK with typical error
            // Example: code -3 in DEFAULT_CONNECTION shows the system-full message, delays
            // scanning and returns true, so the connection is reset. In reset mode even a true
            // result leads to the reconnect below instead of a reset.
            if (handleConnectAckError(connack, contextRef.get())
                    && connectMode != SensorConnectMode.SETUP_SENSOR_RESET) {
                connectionController.reset();
            } else {
                if (connectMode == SensorConnectMode.SETUP_SENSOR_RESET
                        || connectMode == SensorConnectMode.SETUP_SENSOR_UPDATE_LICENSE_PLATE) {

                    connectWithMode(SensorConnectMode.DEFAULT_CONNECTION);
                }
            }
        } else { // CONNACK without error
            if (connectMode == SensorConnectMode.SETUP_SENSOR_DELETE_GUEST_USER) { // delete guest user
                // Sends the removal for the head of the queue. The entry stays queued until its
                // acknowledgement is handled, and an empty queue sends nothing.
                if (guestQueue != null && guestQueue.size() > 0) {
                    if (!sendGuestRemoval(contextRef.get(), guestQueue)) {
                        handleInteractionFailure();
                    }
                }
            } else if (connectMode == SensorConnectMode.SETUP_SENSOR_RESET) { // reset sensor -> clean MUS
                // The sensor's answer arrives as a publish acknowledgement and is handled by
                // handleResetResult.
                sendResetUms();
            } else if (connectMode == SensorConnectMode.SETUP_SENSOR_DELETE_ALL_GUEST_USER) {
                sendDeleteAllGuests();
            } else if (connectMode == SensorConnectMode.SETUP_SENSOR_FLASH) {

                // A flash already marked as started ignores repeated acknowledgements. A guest is
                // checked again against the versions reported in the acknowledgement, while a main
                // user was already found outdated in handleConnectedState and flashes directly.
                if (EnvironmentStateEvent.includes(environmentState.getOverallState(),
                        EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED)) {
                    //do nothing
                } else if (userAccount.getAccountType() == UserAccountType.GUEST) {
                    if (isFirmwareOutdated(contextRef.get(),
                            connack.getSwVersionMinor(), connack.getSwVersionMajor())) {
                        // Marking the update as started before the updater exists also suppresses
                        // blink codes in update() for the rest of the transfer.
                        environmentState.dispatchState(contextRef.get(),
                                EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED);

                        startFlashUpdate(contextRef.get(), connack);
                    } else {
                        // re connect in default mode
                        connectWithMode(SensorConnectMode.DEFAULT_CONNECTION);
                    }
                } else {
                    environmentState.dispatchState(contextRef.get(),
                            EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED);
                    startFlashUpdate(contextRef.get(), connack);
                }
            } else if (connectMode == SensorConnectMode.SETUP_SENSOR_UPDATE_LICENSE_PLATE) {
                sendLicensePlate(contextRef.get());
            }
        }
    }

    private boolean sendResetUms() {
        // Its acknowledgement is routed by dispatchPublishAck to handleResetResult while the mode
        // is still SETUP_SENSOR_RESET.
        final PublishMessage publish = new PublishMessage(PublishType.RESET_UMS);
        final MqttPacketEncoder encoder = new MqttPacket(false, MqttQoS.LOW, false,
                MqttMessageType.PUBLISH).withPayload(publish).encoder();
        return sendMessage(encoder);
    }

    private final boolean sendDeleteAllGuests() {
        // Its acknowledgement is routed to handleDeleteAllGuestResult, which always switches back
        // to DEFAULT_CONNECTION afterwards.
        final PublishMessage publish = new PublishMessage(PublishType.DELETE_ALL_GUEST_USER);
        final MqttPacketEncoder encoder =
                new MqttPacket(false, MqttQoS.LOW, false,
                        MqttMessageType.PUBLISH)
                        .withPayload(publish).encoder();
        return sendMessage(encoder);
    }

    /**
     * Start flasher for firmware update.
     *
     * @param context Context
     * @param ack Sensor Connection Ack
     */
    private boolean startFlashUpdate(Context context, SensorStatusMessage ack) {
        // Builds the updater with the controller, the device name as firmware name and a 30 second
        // timeout, then publishes FLASH_UMS. The sensor's publish acknowledgement reaches
        // handleFlashCommandResult, which starts the transfer; later two-byte packets go to
        // handleFlashAck.
        flasher = new FirmwareUpdateBuilder(context)
                .setConnection(connectionController)
                .setFirmwareName(sensorInfo.getDeviceName())
                .setTimeoutSeconds(30L)
                .build();

        final PublishMessage publish = new PublishMessage(PublishType.FLASH_UMS);
        final MqttPacketEncoder encoder = new MqttPacket(false, MqttQoS.LOW, false, MqttMessageType.PUBLISH).withPayload(publish).encoder();
        return sendMessage(encoder);
    }

    /**
     * Sends license plate to sensor
     * @param context Context of the application
     */
    private boolean sendLicensePlate(Context context) {
        boolean sent = false;
        // Reads the current user account again instead of using the session account. Only a main
        // user sends the plate; otherwise false is returned and nothing is sent.
        UserAccount mainUserAccount = DataAccessHelper.getCurrentUserAccount(context);

        if (mainUserAccount.getAccountType() == UserAccountType.MAIN_USER) {
            String licensePlate = mainUserAccount.getLicensePlate();

            final UpdateLicensePlateMessage publish = new UpdateLicensePlateMessage(licensePlate);
            final MqttPacketEncoder encoder = new MqttPacket(false, MqttQoS.LOW, false,
                    MqttMessageType.PUBLISH).withPayload(publish).encoder();
            sent = sendMessage(encoder);

            // Logs both the send result and the plate value at verbose level.
            LogUtils.logVerbose("AccessoryInteractionPrepare", "Updating license plate on sensor: "
                    + sent + ", license plate: " + licensePlate);
        }
        return sent;
    }

    private boolean handleConnectAckError(SensorStatusMessage connack, Context context) {
        final int returnCode = connack.getReturnCode();
        // Return value true means the caller should reset the connection. Code 1 returns false
        // without any message.
        if (returnCode == 1) {
            return false;
        }
        // Code 3 makes a main user switch straight to deleting all guests; for a guest nothing
        // happens. No message is shown in either case.
        if (returnCode == 3) {
            if (userAccount.getAccountType() == UserAccountType.MAIN_USER) {
                switchConnectMode(userAccount, SensorConnectMode.SETUP_SENSOR_DELETE_ALL_GUEST_USER);
            }
            return false;
        }

        String unknownCode = null;
        int title;
        int message;
        boolean retVal;

        if (context != null) {
            if (returnCode > 0) {
                title = R.string.sensor_connack_functional_information_header;
                if (returnCode != 2) {
                    // Code 4 only delays further sensor scanning, with the first-guest delay type,
                    // and keeps the connection.
                    if (returnCode == 4) {
                        // first guest tries to connect: delay the sensor scanning
                        Bundle delayRequest = ScanDelayRequest.COMPANION.createDelayBundle(BluetoothScanDelayType.FIRST_GUEST_CONNECT_DENIED);
                        environmentState.dispatchState(context, delayRequest, EnvironmentStateEvent.DELAY_SENSOR_SCANNING);
                        return false;
                    }
                    // Any other positive code except 2 is shown as a technical error with the code
                    // filled into the message, and requests a reset.
                    title = R.string.sensor_connack_technical_error_header;
                    message = R.string.sensor_connack_unknown_error;
                    unknownCode = String.valueOf(returnCode); //Unknown error
                    retVal = true;
                } else if (userAccount.getAccountType() == UserAccountType.MAIN_USER) {
                    switchConnectMode(userAccount, SensorConnectMode.SETUP_SENSOR_DELETE_ALL_GUEST_USER);
                    message = R.string.sensor_connack_contract_changed_main;
                    retVal = false;
                } else {
                    message = R.string.sensor_connack_contract_changed_guest;
                    retVal = false;
                }
            } else { // return code <= 0
                title = R.string.sensor_connack_technical_error_header;
                // Negative codes each map to their own message, and unlisted ones to the
                // unknown-error message with the code. A zero code never arrives here, because
                // processConnectAck calls this only for non-zero codes.
                switch (returnCode) {
                    case -19:
                        message = R.string.sensor_connack_unsupported_protocol;
                        break;
                    case -5:
                        message = R.string.sensor_connack_no_new_main_user;
                        break;
                    case -4:
                        message = R.string.sensor_connack_first_is_guest;
                        break;
                    case -3:
                        message = R.string.sensor_connack_system_full;
                        break;
                    case -2:
                        message = R.string.sensor_connack_old_application_overwritten;
                        // Code -2 additionally writes the stored sensor record back to the sensor
                        // table.
                        updateSensorRecord(context);
                        break;
                    case -1:
                        message = R.string.sensor_connack_illegal_combination_error;
                        break;
                    default:
                        message = R.string.sensor_connack_unknown_error;
                        unknownCode = String.valueOf(returnCode);
                        break;
                }

                // Every non-positive code delays sensor scanning with the invalid-return-code type
                // and requests a reset.
                Bundle delayRequest = ScanDelayRequest.COMPANION.createDelayBundle(BluetoothScanDelayType.INVALID_SENSOR_RETURN_CODE);
                environmentState.dispatchState(context, delayRequest, EnvironmentStateEvent.DELAY_SENSOR_SCANNING);
                retVal = true;
            }
        } else {
            // no context to show any message
            return false;
        }

        //Show user(s) interaction messages
        String titleText = context.getString(title);
        String messageText = context.getString(message);
        // Code 3 returns earlier, so in practice only code 2 reaches the info dialog. unknownCode stays
        // null unless the code was unknown, and then it fills the format argument.
        if (returnCode != 2 && returnCode != 3) {
            // unknownCode is only non-null for unlisted codes. String.format ignores surplus
            // arguments, so messages without a placeholder are shown unchanged.
            ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, titleText, String.format(messageText, unknownCode));
        } else {
            ServiceRegistry.INSTANCE.getNotificationService().showGeneralInformation(context, titleText, String.format(messageText, unknownCode));
        }
        return retVal;
    }

    private void updateSensorRecord(final Context context) {
        try {
            // Re-reads the record by MAC and writes it back through the sensor table. Errors are
            // logged and do not affect the caller.
            final SensorData sensorRecord = DataAccessHelper.findSensorDataByMacAddress(context, sensorInfo.getDeviceName());
            UmdDbAdapter.getInstance(contextRef.get()).getSensorTable().updateSensor(sensorRecord);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare", e.getMessage(), e);
        }
    }

    private void dispatchPublishAck(SensorConnectMode connectMode, final Queue guestQueue, final Bundle data) {
        // Decoded for every mode even though flash mode uses SensorStateMessage instead. In
        // DEFAULT_CONNECTION no branch matches, so the acknowledgement is ignored.
        final ReturnCodeMessage message = new ReturnCodeMessage(data);
        if (connectMode == SensorConnectMode.SETUP_SENSOR_DELETE_ALL_GUEST_USER) {
            handleDeleteAllGuestResult(contextRef.get(), message);
        } else if (connectMode == SensorConnectMode.SETUP_SENSOR_DELETE_GUEST_USER) {
            handleDeleteGuestResult(contextRef.get(), guestQueue, message);
        } else if (connectMode == SensorConnectMode.SETUP_SENSOR_RESET) {
            handleResetResult(contextRef.get(), message);
        } else if (connectMode == SensorConnectMode.SETUP_SENSOR_FLASH) {
            handleFlashCommandResult(contextRef.get(),
                    new SensorStateMessage(data));
        } else if (connectMode == SensorConnectMode.SETUP_SENSOR_UPDATE_LICENSE_PLATE) {
            handleLicensePlateResult(message);
        }
    }

    private void handleDeleteAllGuestResult(final Context context,
                                            final ReturnCodeMessage returnCode) {
        if (returnCode != null) {
            // The result notification is shown to a main user only. A success, code 0, also
            // changes that account's type in the database to CREATED_GUEST.
            if (userAccount.getAccountType() == UserAccountType.MAIN_USER) {
                if (showDeleteAllGuestResult(context, returnCode)) {
                    UmdDbAdapter.getInstance(context).getAccountTable().updateAccountType(userAccount, UserAccountType.CREATED_GUEST);
                }
            }
            // Whatever the result, the session reconnects in DEFAULT_CONNECTION, and it resets
            // only if that connect cannot be sent.
            if (!switchConnectMode(userAccount, SensorConnectMode.DEFAULT_CONNECTION)) {
                handleInteractionFailure();
            }
        } else {
            handleInteractionFailure();
        }
    }

    private void handleDeleteGuestResult(final Context context,
                                         final Queue guestQueue,
                                         final ReturnCodeMessage returnCode) {
        if (guestQueue != null && guestQueue.size() > 0 && returnCode != null) {
            // The loop over queued guests. Trace with queue [A, B]: an acknowledgement of 0 for A
            // removes A and its row, and B's removal is sent. Code -21 for B counts as success
            // without a message, so B and its row go too. The queue is then empty,
            // sendGuestRemoval returns false, and the session returns to DEFAULT_CONNECTION.
            if (pollGuest(context, guestQueue,
                    showDeleteGuestResult(context, returnCode))) {

                // A failed removal, such as -16, still advances. pollGuest drops the entry but
                // keeps its database row, so the guest is queued again the next time
                // checkGuestQueue runs.
                if (!sendGuestRemoval(contextRef.get(), guestQueue)) {
                    if (!switchConnectMode(userAccount, SensorConnectMode.DEFAULT_CONNECTION)) {
                        handleInteractionFailure();
                    }
                }
            } else {
                // Only a failed database delete of a confirmed removal ends the session with a
                // reset.
                handleInteractionFailure();
            }
        } else {
            handleInteractionFailure();
        }
    }

    private void handleResetResult(final Context context, final ReturnCodeMessage returnCode) {
        if (returnCode != null) {
            // A successful reset marks the stored record RESET and ends the connection. On the
            // next connect resolveAccount no longer treats this sensor as valid and attaches a
            // fresh record.
            if (showResetResult(context, returnCode)) {
                SensorData sensorData = DataAccessHelper.findSensorDataByUserAccount(contextRef.get(),
                        userAccount);
                if (sensorData != null) {
                    try {
                        sensorData.setStatus(SensorStatus.RESET);
                        UmdDbAdapter.getInstance(contextRef.get()).getSensorTable().updateSensor(sensorData);
                    } catch (Exception e) {
                        LogUtils.logError("AccessoryInteractionPrepare", e.getMessage());
                    }
                }
                connectionController.reset();
            } else {
                // A failed reset keeps the session and reconnects in DEFAULT_CONNECTION.
                connectWithMode(SensorConnectMode.DEFAULT_CONNECTION);
            }
        } else {
            handleInteractionFailure();
        }
    }

    private void handleFlashCommandResult(final Context context,
                                          final SensorStateMessage sensorResponse) {
        if (sensorResponse != null) {
            // Only return codes 96 and 97 let the transfer proceed. Any other code, or a null
            // context, resets.
            if (showFlashError(context, sensorResponse)) {
                connectionController.reset();
            } else {
                try {
                    // Hands the sensor's state to the updater, then sends the first chunk. Every
                    // following chunk is requested by handleFlashAck.
                    flasher.startUpdate(sensorResponse);
                    sendEncodedMessage(flasher.readMessage());
                } catch (IOException | IllegalAccessException e) {
                    String title = context.getString(R.string.sensor_init_flash_header);
                    String messageFormat = context.getString(R.string.sensor_init_flash_partition_access_error);
                    // The sensor state from the response fills the partition placeholder of the
                    // warning before the reset.
                    ServiceRegistry.INSTANCE.getNotificationService()
                            .showWarningNotification(context, title, String.format(messageFormat, String.valueOf(sensorResponse.getSensorState())));
                    connectionController.reset();
                }
            }
        } else {
            handleInteractionFailure();
        }
    }

    private void handleLicensePlateResult(final ReturnCodeMessage returnCode) {
        if (returnCode != null) {
            String status = null;
            // The labels are only used for logging. Code 0 leaves status null, which means
            // success.
            switch (returnCode.getReturnCode()) {
                case 0:
                    status = null;
                    break;
                case -16:
                    status = "UNAUTHORIZED";
                    break;
                case -19:
                    status = "UNKNOWN_ERROR";
                    break;
                case -15:
                    status = "SETUP_ACTION_IN_WRONG_MODE";
                    break;
                default:
                    status = "Unknown Error";
                    break;
            }

            if (status == null) {
                // The verification result was 'ok'
                LogUtils.logVerbose("AccessoryInteractionPrepare", "Successfully updated license plate");
            } else {
                LogUtils.logVerbose("AccessoryInteractionPrepare", "Failed to update license plate, return code: " + status);
            }
        }
        // Runs for every acknowledgement, including a null one, so the session always returns to
        // DEFAULT_CONNECTION. Its new acknowledgement passes through handleConnectedState again.
        switchConnectMode(userAccount, SensorConnectMode.DEFAULT_CONNECTION);
    }

    private boolean showFlashError(final Context context, final SensorStateMessage command) {
        boolean doDisconnect;

        if (context != null) {
            int message;
            String unknownCode;
            // Codes 96 and 97 continue silently. The three known error codes and any unlisted code
            // show a warning and request a disconnect; an unlisted code is included in the text.
            switch (command.getReturnCode()) {
                case -19:
                    message = R.string.sensor_init_flash_unknown_error;
                    unknownCode = null;
                    doDisconnect = true;
                    break;
                case -16:
                    message = R.string.sensor_init_flash_unauthorized;
                    unknownCode = null;
                    doDisconnect = true;
                    break;
                case -15:
                    message = R.string.sensor_init_flash_wrong_mode;
                    unknownCode = null;
                    doDisconnect = true;
                    break;
                case 96:
                case 97:
                    unknownCode = null;
                    doDisconnect = false;
                    message = 0;
                    break;
                default:
                    message = R.string.sensor_init_flash_unknown_return_code;
                    unknownCode = String.valueOf(command.getReturnCode());
                    doDisconnect = true;
                    break;
            }
            if (doDisconnect) {
                String title = context.getString(R.string.sensor_init_flash_header);
                String messageFormat = context.getString(message);
                ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, title, String.format(messageFormat, unknownCode));
            }
        } else {
            // Without a context no message can be shown, and the transfer is aborted.
            doDisconnect = true;
        }
        return doDisconnect;
    }

    private boolean showDeleteGuestResult(final Context context, final ReturnCodeMessage command) {
        // Starts as true, so a null context counts as a successful removal without showing
        // anything, and pollGuest then deletes the database row.
        boolean retVal = true;
        int message;
        String unknownCode = null;
        boolean showMessage = true;

        if (context != null) {
            switch (command.getReturnCode()) {
                case 0:
                    message = R.string.sensor_delete_guest_user_successful;
                    retVal = true;
                    break;
                case -16:
                    message = R.string.sensor_delete_guest_user_unauthorized;
                    retVal = false;
                    break;
                case -19:
                    message = R.string.sensor_delete_guest_user_unknown_error;
                    retVal = false;
                    break;
                // Code -21 is treated like 0, but no notification is shown.
                case -21:
                    message = R.string.sensor_delete_guest_user_successful;
                    retVal = true;
                    showMessage = false;
                    break;
                case -15:
                    message = R.string.sensor_delete_guest_user_wrong_mode;
                    retVal = false;
                    break;
                default:
                    message = R.string.sensor_delete_guest_user_unknown_return_code;
                    retVal = false;
                    unknownCode = String.valueOf(command.getReturnCode());
                    break;
            }

            if (showMessage) {
                String title = context.getString(R.string.sensor_delete_guest_user_header);
                String messageFormat = context.getString(message);
                ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, title, String.format(messageFormat, unknownCode));
            }
        }

        return retVal;
    }

    private boolean showDeleteAllGuestResult(final Context context,
                                             final ReturnCodeMessage command) {
        // Only code 0 returns true. A notification is shown for every code, success included,
        // whenever a context is available.
        boolean retVal = false;
        int message;
        String unknownCode = null;

        if (context != null) {
            switch (command.getReturnCode()) {
                case 0:
                    message = R.string.sensor_delete_all_guest_user_successful;
                    retVal = true;
                    break;
                case -16:
                    message = R.string.sensor_delete_all_guest_user_unauthorized;
                    retVal = false;
                    break;
                case -19:
                    message = R.string.sensor_delete_all_guest_user_unknown_error;
                    retVal = false;
                    break;
                case -15:
                    message = R.string.sensor_delete_all_guest_user_wrong_mode;
                    retVal = false;
                    break;
                default:
                    message = R.string.sensor_delete_all_guest_user_unknown_return_code;
                    retVal = false;
                    unknownCode = String.valueOf(command.getReturnCode());
                    break;
            }

            String title = context.getString(R.string.sensor_delete_all_guest_user_header);
            String messageFormat = context.getString(message);
            ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, title, String.format(messageFormat, unknownCode));
        }
        return retVal;
    }

    private boolean showResetResult(final Context context, final ReturnCodeMessage command) {
        // Only code 0 returns true, which makes handleResetResult mark the record and reset. Every
        // result is shown as a notification when a context is available.
        boolean retVal = false;
        int message;
        String unknownCode = null;

        if (context != null) {
            switch (command.getReturnCode()) {
                case 0:
                    message = R.string.sensor_reset_successful;
                    retVal = true;
                    break;
                case -16:
                    message = R.string.sensor_reset_unauthorized;
                    retVal = false;
                    break;
                case -19:
                    message = R.string.sensor_reset_unknown_error;
                    retVal = false;
                    break;
                case -15:
                    message = R.string.sensor_reset_wrong_mode;
                    retVal = false;
                    break;
                default:
                    message = R.string.sensor_reset_unknown_return_code;
                    retVal = false;
                    unknownCode = String.valueOf(command.getReturnCode());
                    break;
            }

            String title = context.getString(R.string.sensor_reset_header);
            String messageFormat = context.getString(message);
            ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, title, String.format(messageFormat, unknownCode));
        }
        return retVal;
    }

    private boolean sendGuestRemoval(final Context context, final Queue guestQueue) {
        // Peeks rather than polls, so the entry stays at the head until pollGuest handles its
        // acknowledgement. The entry's location key is used as the guest's account id.
        EventKeys keys = (EventKeys) guestQueue.peek();
        boolean retVal = false;
        if (keys != null) {
            UserAccount guest = DataAccessHelper.findUserAccountById(context, keys.getLocationKey().intValue());
            // When the guest account no longer exists, nothing is sent and false is returned.
            // handleDeleteGuestResult then returns to DEFAULT_CONNECTION, and processConnectAck
            // resets.
            if (guest != null) {
                final DeleteGuestUserMessage message = new DeleteGuestUserMessage(guest.getServerAccountId());
                final MqttPacketEncoder encoder = new MqttPacket(false, MqttQoS.LOW,
                        false, MqttMessageType.PUBLISH)
                        .withPayload(message).encoder();
                retVal = sendMessage(encoder);
            }
        }
        return retVal;
    }

    private boolean pollGuest(final Context context, final Queue guestQueue,
                              final boolean sensorDeleted) {
        boolean retVal = false;
        if (guestQueue != null) {
            if (guestQueue.size() > 0) {
                EventKeys entry = (EventKeys) guestQueue.poll();
                // Removes the head in every case. Only a confirmed removal also deletes the
                // database row, and only a failed delete returns false.
                if (!sensorDeleted || UmdDbAdapter.getInstance(context).getSensorActionTable().delete(entry)) {
                    retVal = true;
                }
            }
        }
        return retVal;
    }

    // ====================================================================================================================================
    // Helpers
    // ====================================================================================================================================

    private boolean sendBytes(final byte[] buffer) {
        // Appends the bytes to the outgoing queue. A null buffer or a missing transport returns
        // false without enqueuing anything.
        boolean retVal = false;
        if (buffer != null && transport != null) {
            transport.enqueue(buffer);
            retVal = true;
        }
        return retVal;
    }

    private boolean sendMessage(final MqttPacketEncoder encoder) {
        // Encoding exceptions are logged and reported as false; a null encoder also returns false.
        boolean retVal = false;
        try {
            if (encoder != null) {
                sendBytes(encoder.toByteArray());
                retVal = true;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare", e.getMessage(), e);
        }
        return retVal;
    }


    /**
     * Cleans up any resources of the instance and unregisters the instance from observing any connection event.
     */
    public void close() {
        // Closes and forgets any running updater before unregistering, so a later flash packet no
        // longer reaches this instance.
        if (flasher != null) {
            flasher.close();
            flasher = null;
        }
        EnvironmentStateMachine.getInstance().unregisterObserver(this);
    }

    /**
     * Sends a protocol message via the accessory connection.
     *
     * @param message  protocol message
     * @return true if process is successful, false otherwise
     */
    private boolean sendEncodedMessage(ProtocolMessage message) {
        boolean retVal = false;

        if (message != null) {
            try {
                // Allocates exactly size() bytes, and array() enqueues the whole backing array
                // regardless of position. size() must therefore match what writeTo writes; writing
                // more throws BufferOverflowException, which is logged and reported as false.
                final ByteBuffer buffer = ByteBuffer.allocate(message.size());
                message.writeTo(buffer);
                buffer.flip();
                sendBytes(buffer.array());
                retVal = true;
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("AccessoryInteractionPrepare", e.getMessage(), e);
            }
        }
        return retVal;
    }



    /* *****************************************************************************************
     * Reset
     * ****************************************************************************************/

    private void handleInteractionFailure() {
        // The common exit for failed steps: log at verbose level and let the controller reset the
        // connection.
        LogUtils.logVerbose("AccessoryInteractionPrepare", "onSensorInteractionFail()");
        connectionController.reset();
    }

    /**
     * Gets the current connectMode.
     *
     * @return the connectMode
     */
    public SensorConnectMode getConnectMode() {
        // The field is volatile, so the value returned is the latest mode written by any thread.
        return connectMode;
    }
}
