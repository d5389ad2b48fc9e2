/*
 * Shows the phone's system validation results and keeps them current while environment events
 * arrive. A SystemValidationRegistry holds primary, secondary and version tests by key and calls
 * this activity back through onChecksPassed and onValidated. A handler shared across instances
 * through the companion object delivers every UI environment event to handleViewMessage, which
 * reruns the test that matches the event. Test results go into the registry under a lock. A failed
 * first test that is optional greys out nine dependent rows as impossible. The app and firmware
 * version headers are refreshed when checks pass, on version tests and on sensor connect.
 */
package de.weltalor.umd.layer.app.ui.overview

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import de.weltalor.umd.R
import de.weltalor.umd.activity.helper.DeviceHelper
import de.weltalor.umd.activity.helper.MessageHandlerCallback
import de.weltalor.umd.activity.helper.SystemValidationRegistry
import de.weltalor.umd.activity.helper.UiUpdateHandler
import de.weltalor.umd.activity.systemvalidation.BaseSystemTest
import de.weltalor.umd.activity.systemvalidation.SystemTest
import de.weltalor.umd.activity.systemvalidation.ValidationListener
import de.weltalor.umd.data.db.DataAccessHelper
import de.weltalor.umd.layer.app.ui.AbstractActivity
import de.weltalor.umd.layer.services.core.ServiceLocator
import de.weltalor.umd.statehandler.EnvironmentStateData
import de.weltalor.umd.statehandler.EnvironmentStateEvent
import de.weltalor.umd.statehandler.EnvironmentStateMachine
import de.weltalor.umd.util.LogUtils

import java.util.concurrent.locks.ReentrantLock

/**
 * Activity zum Anzeigen des Systemstatus
 *
 */
class SystemStateActivity : AbstractActivity(), View.OnClickListener, MessageHandlerCallback, ValidationListener {

    private lateinit var mAppVersionHeader : TextView
    private lateinit var mFirmwareVersionHeader : TextView


    /**
     * Holds the test maps and results; every run*Test method and updateImpossibleStates read from
     * it, so it must be initialized before any event is handled.
     */
    private val systemValidationManager  = SystemValidationRegistry()
    /**
     * A fair lock: waiting threads get it in the order they asked, so result updates from
     * onValidated and from secondary tests are applied one at a time in arrival order.
     */
    private val lock : ReentrantLock = ReentrantLock(true)

    companion object {
        // Kept in the companion so a newly created activity can take over the previous instance's
        // handler rather than registering a second one.
        private var stateHandler : UiUpdateHandler? = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.system_state_activity)
        setupToolbar(true)

        mAppVersionHeader = findViewById<TextView>(R.id.system_validation_app_version_header)!!
        mFirmwareVersionHeader = findViewById<TextView>(R.id.system_validation_firmware_version_header)!!



        // Runs before the handler is registered, so events that arrive afterwards find the
        // registry's test maps ready.
        systemValidationManager.initialize(this)


        // The previous shared handler is passed in so getOrCreate can reuse it; the result
        // replaces the shared reference, which onDestroy compares with this instance.
        stateHandler = UiUpdateHandler.getOrCreate(this, findViewById(android.R.id.content), stateHandler).setAllowHidden(true)
        // Registers for every event in ALL_UI_ENVIRONMENT_STATES; handleViewMessage ignores any
        // event it has no branch for.
        EnvironmentStateMachine.getInstance().registerHandler(stateHandler, *EnvironmentStateEvent.ALL_UI_ENVIRONMENT_STATES)
    }

    /**
     * Called by the registry; the row enabled states are refreshed first and the version headers
     * second.
     */
    override fun onChecksPassed() {
        updateImpossibleStates()
        updateVersionHeaders()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the instance that last took over the shared handler unregisters it.
        if (stateHandler?.listener === this) {
            EnvironmentStateMachine.getInstance().unregisterHandler(stateHandler)
            stateHandler = null
        }
    }

    private fun updateVersionHeaders() {
        val serviceLocator = ServiceLocator.getInstance()
        val appVersion = serviceLocator.data.appVersion

        mAppVersionHeader.text = String.format(getString(R.string.system_validation_app_version_header), appVersion)

        val userAccount = DataAccessHelper.getCurrentUserAccount(applicationContext)
        // Without a current user account no sensor record is looked up at all, and the else-branch
        // of the elvis shows the no-sensor text.
        userAccount?.let {
            val sensorValidationInfo = DataAccessHelper.findSensorDataByUserAccount(applicationContext, userAccount)
            val firmwareMajor = sensorValidationInfo?.firmwareVersionMajor
            val firmwareMinor = sensorValidationInfo?.firmwareVersionMinor
            // The no-sensor text is shown when the record or either field is null. The major version fills
            // the first slot of the format string and the minor version the second.
            if(sensorValidationInfo == null || firmwareMajor == null || firmwareMinor == null) {
                mFirmwareVersionHeader.text = getString(R.string.system_validation_no_sensor_found_header)
            } else {
                mFirmwareVersionHeader.text =
                        String.format(getString(R.string.system_validation_firmware_version_header),
                                firmwareMajor,
                                firmwareMinor)
            }
        } ?: run {
            mFirmwareVersionHeader.text = getString(R.string.system_validation_no_sensor_found_header)
        }
    }


    override fun handleViewMessage(rootView: View, message: Message) {
        val stateObj = message.obj
        // Only messages that carry EnvironmentStateData are handled; other messages are dropped
        // silently.
        if(stateObj != null && stateObj is EnvironmentStateData) {
            try {
                // Once the activity is finishing, no tests run. Any exception from a test is
                // caught below and only logged, so one failing test cannot crash the UI callback.
                if (stateObj.event != null && !isFinishing) {
                    // Runs for every event that reaches this branch, before the event-specific
                    // test.
                    runSecondaryTest("VerifyAdditionalContent")

                    // specific update -> update event entry
                    val currentEvent = stateObj.event
                    currentEvent?.let {
                        // Airplane mode events run a primary test through runPrimaryTest, and
                        // app-update events run a version test through runVersionTest. All other
                        // listed events run secondary tests.
                        when (currentEvent) {
                            EnvironmentStateEvent.AIRPLANE_MODE_ENABLED,
                            EnvironmentStateEvent.AIRPLANE_MODE_DISABLED -> runPrimaryTest("TestAirplaneModeSystem")
                            EnvironmentStateEvent.NATIONAL_POSITION,
                            EnvironmentStateEvent.INTERNATIONAL_POSITION -> runSecondaryTest("TestForeignCountryDetection")
                            EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE,
                            EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE,
                            EnvironmentStateEvent.SIM_VALID,
                            EnvironmentStateEvent.SIM_INVALID -> runSecondaryTest("TestSimCardState")
                            EnvironmentStateEvent.BLUETOOTH_ENABLED,
                            EnvironmentStateEvent.BLUETOOTH_DISABLED -> runSecondaryTest("TestBlueToothSystem")
                            // On connect the headers are refreshed first, so the firmware version
                            // of the newly connected sensor is read from the database.
                            EnvironmentStateEvent.SENSOR_CONNECTED -> {
                                updateVersionHeaders() // update sensor model on connect
                                runSecondaryTest("TestBlueToothSensorConnection")
                            }
                            EnvironmentStateEvent.SENSOR_DISCONNECTED ->  runSecondaryTest("TestBlueToothSensorConnection")
                            EnvironmentStateEvent.DATA_CONNECTION_ACTIVE,
                            EnvironmentStateEvent.DATA_CONNECTION_INACTIVE -> runSecondaryTest("TestMobileNetwork")
                            EnvironmentStateEvent.GPS_LOCATION_ENABLED,
                            EnvironmentStateEvent.GPS_LOCATION_DISABLED,
                            EnvironmentStateEvent.WLAN_LOCATION_ENABLED,
                            EnvironmentStateEvent.WLAN_LOCATION_DISABLED -> runSecondaryTest("TestLocationSystem")
                            EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE,
                            EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE -> runSecondaryTest("TestAccountState")
                            EnvironmentStateEvent.PHONE_NUMBER_VALIDATED,
                            EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED -> runSecondaryTest("TestPhoneNumberVerified")
                            EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED,
                            EnvironmentStateEvent.APP_UPDATE_IS_NOT_REQUIRED -> runVersionTest("TestAppVersion")
                            else -> {}
                        }
                    }

                }
            } catch (e : Exception) {
                // just log errors
                LogUtils.logWarning("SystemStateActivity", e.message)
            }
        }
    }

    private fun updateImpossibleStates() {
        val failedTests = systemValidationManager.getFailedTests()
        // The first failed test decides. If it is optional (airplane mode), the dependent tests are
        // disabled as impossible; if it is mandatory, they stay enabled. With no failures they are
        // enabled.
        if(failedTests != null && failedTests.isNotEmpty()) {
            val firstErrorTest = failedTests[0]
            // -> disable or enable tests:
            setTestsEnabled(!(firstErrorTest as BaseSystemTest).isOptional())
        } else {
            setTestsEnabled(true)
        }
    }

    /**
     * Applies the same enabled state to nine rows, each with its own impossible message.
     */
    private fun setTestsEnabled(state : Boolean) {


        setContextState(R.id.system_validation_foreign_country_context,
                state,
                resources.getString(R.string.system_validation_foreign_country_test_impossible))
        setContextState(R.id.system_validation_account_state_context,
                state,
                resources.getString(R.string.system_validation_account_state_validation_impossible))
        setContextState(R.id.system_validation_phone_number_verified_context,
                state,
                resources.getString(R.string.system_validation_phone_number_validation_impossible))
        setContextState(R.id.system_validation_bluetooth_context,
                state,
                resources.getString(R.string.system_validation_bluetooth_impossible))
        setContextState(R.id.system_validation_sensor_connection_context,
                state,
                resources.getString(R.string.system_validation_sensor_impossible))
        setContextState(R.id.system_validation_location_context,
                state,
                resources.getString(R.string.system_validation_location_service_impossible))
        setContextState(R.id.system_validation_location_access_context,
                state,
                resources.getString(R.string.system_validation_google_location_access_impossible))
        setContextState(R.id.system_validation_sim_context,
                state,
                resources.getString(R.string.system_validation_sim_impossible))
        setContextState(R.id.system_validation_mobiledata_context,
                state,
                resources.getString(R.string.system_validation_mobile_data_impossible))

    }

    /**
     * The view found under resId must be a TextView or the cast throws.
     */
    private fun setContextState(resId : Int, state : Boolean, errorMsg : String) {
        val context = findViewById<View>(resId) as TextView
        context.isEnabled = state
        // Enabling only restores the enabled flag and the text colour; the error text, tag and
        // cancel icon set when disabling stay on the view.
        if(state) {
            context.setTextColor(ContextCompat.getColor(applicationContext, R.color.primary_text_color))
        } else {
            context.setTextColor(ContextCompat.getColor(applicationContext, R.color.hint_text_color))
            context.text = errorMsg
            // The tag stores the drawable id next to the icon that setDrawablesDelayed applies.
            context.tag = R.drawable.ic_action_cancel
            DeviceHelper.setDrawablesDelayed(context, R.drawable.ic_action_cancel, 0, 0, 0)
        }
    }

    /**
     * A missing key or a null entry skips the test, but the version headers are refreshed in every
     * case.
     */
    private fun runVersionTest(key : String) {
        val versionTests = systemValidationManager.getVersionTests()
        if (versionTests.containsKey(key)) {
            val versionTest = versionTests[key] as BaseSystemTest?
            versionTest?.let {
                versionTest.execute()
            }
        }

        updateVersionHeaders()
    }

    /**
     * Unlike the primary and version runners, this records the test in the registry itself, under
     * the lock, and only when the test reports itself valid after execute.
     */
    private fun runSecondaryTest(key : String) {
        val additionalTests = systemValidationManager.getSecondaryTests()

        //do nothing if previous primary tests had failed (invalid)
        if (additionalTests.containsKey(key) && systemValidationManager.isPrimaryPassed()) {
            val additionalTest = additionalTests[key] as BaseSystemTest?

            additionalTest?.let {
                it.execute() // execute and determine it's state
                if(it.isValid())
                    addSystemTest(it, 0)
            }
        }
    }

    /**
     * After the test runs, the dependent rows are re-evaluated, since a change in the primary test
     * can make them possible or impossible.
     */
    private fun runPrimaryTest(key : String) {
       val primaryTests = systemValidationManager.getPrimaryTests()
       if (primaryTests.containsKey(key)) {
            val primaryTest = primaryTests[key] as BaseSystemTest?
            primaryTest?.let {
                primaryTest.execute()
            }
        }
        updateImpossibleStates()
    }

    override fun onClick(view: View?) {
        view?.let {
            if (it.id == R.id.system_validation_app_version_info) {
                // user wants to update -> open the google market
                openMarketPage()
            }
        }
    }

    /**
     * Prefers the store app's activity for this package's market link and otherwise opens the
     * general store web page.
     */
    private fun openMarketPage() {
        val packageName = packageName
        val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        val packageManager = packageManager
        var marketFound = false


        // find all applications able to handle our rateIntent
        val otherApps = packageManager.queryIntentActivities(rateIntent, 0)

        if(otherApps != null) {
            var i = 0
            // The loop stops at the first candidate whose package matches and whose start
            // succeeded; a failure to start leaves marketFound false, so later candidates and the
            // web fallback are still tried.
            while(i < otherApps.size && !marketFound){
                // look for Google Play application
                val otherApp = otherApps[i]?.activityInfo
                try {
                    otherApp?.let {
                        val otherAppName = otherApp.applicationInfo.packageName
                        if (otherAppName == "com.android.vending") {
                            rateIntent.component = ComponentName(otherApp.applicationInfo.packageName, otherApp.name)
                            // Assigning flags replaces any flags already on the intent, so
                            // NEW_TASK is the only one set.
                            rateIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(rateIntent)
                            marketFound = true
                        }
                    }
                } catch (e : Exception) {
                    LogUtils.logError("SystemStateActivity", e.message)
                }
                i++
            }
        }

        // Reached when the query returned null or no candidates, when no candidate matched, or
        // when starting the matching candidate threw.
        if (!marketFound) {
            // Google Play app is not installed,
            // get the Play Store app by browser
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"))
            try {
                webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // A failure to open the web page is logged with its throwable and otherwise
                // ignored, so the click has no visible effect.
                startActivity(webIntent)
            } catch (e : Exception) {
                LogUtils.logErrorWithThrowable("SystemStateActivity", e.message, e)
            }
        }
    }


    /**
     * Registry callback; each validated test is written through the locked addSystemTest, like the
     * secondary tests.
     */
    override fun onValidated(systemTest: SystemTest) {
        addSystemTest(systemTest, 0)
    }

    // prevent concurrent access of the test results
    private fun addSystemTest(systemTest: SystemTest, position: Int) {
        // The unlock sits in finally, so an exception from updateResult cannot leave the lock held
        // and block later updates.
        lock.lock()
        try {
            systemValidationManager.updateResult(systemTest)
        } finally {
            // make sure the lock is unlocked on error
            lock.unlock()
        }

    }
}
