/*
 * Shows the account's registered mobile number, a sensor section titled with the vehicle plate,
 * sensor reset and registration actions, and an optional log-sending link. onCreate caches the
 * active account, binds and styles the views through initViews, then registers a handler for five
 * environment events. Those events come back through handleViewMessage, which reruns only the
 * update methods that depend on them. Each update method restyles one TextView and switches its
 * clickability from the cached account and the current state, so activeAccount must be set before
 * any of them runs.
 */
package de.weltalor.umd.layer.app.ui.settings

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.widget.TextViewCompat
import android.view.View
import android.widget.TextView
import de.weltalor.umd.R
import de.weltalor.umd.activity.helper.MessageHandlerCallback
import de.weltalor.umd.activity.helper.UiUpdateHandler
import de.weltalor.umd.layer.app.ui.AbstractActivity
import de.weltalor.umd.layer.app.ui.registration.mobileNumber.RegisterMobileNumberActivity
import de.weltalor.umd.layer.model.database.account.Account
import de.weltalor.umd.layer.model.database.account.AccountState
import de.weltalor.umd.layer.model.database.account.AccountType
import de.weltalor.umd.layer.services.core.ServiceLocator
import de.weltalor.umd.layer.services.registry.ServiceRegistry
import de.weltalor.umd.layer.services.process.dialog.DialogServiceKt
import de.weltalor.umd.statehandler.EnvironmentStateData
import de.weltalor.umd.statehandler.EnvironmentStateEvent
import de.weltalor.umd.statehandler.EnvironmentStateMachine

/**
 * Acts as the click listener for the views wired in initViews and as the callback the
 * UiUpdateHandler delivers environment messages to.
 */
class SettingsActivity : AbstractActivity(), View.OnClickListener, MessageHandlerCallback {

    private lateinit var registeredMobileNumberTextView: TextView
    private lateinit var changeRegisteredMobileNumberTextView: TextView

    private lateinit var supportSettingSectionTextView: TextView
    private lateinit var sendLogsTextView: TextView

    private lateinit var sensorSettingSectionTextView: TextView

    /**
     * Snapshot of the active account, read by every update method and by onClick; it is replaced
     * only on USER_CHANGED or ACCOUNT_STATE_CHANGED_MESSAGE, so between those events the views
     * reflect this cached copy.
     */
    private lateinit var activeAccount: Account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)

        setupToolbar(true)

        // Must run before initViews, because the update methods it calls read this lateinit field
        // and would throw if it were unset.
        activeAccount = ServiceRegistry.getAccountService().getActiveAccount()

        initViews()

        // The current companion handler is passed in and the result stored back, so later
        // instances of this screen hand the same field to getOrCreate.
        environmentHandler = UiUpdateHandler.getOrCreate(
            this,
            findViewById(android.R.id.content),
            environmentHandler
        )

        // Only these five events are registered here; any other event that reaches
        // handleViewMessage falls into its empty else branch.
        EnvironmentStateMachine.getInstance().registerHandler(
            environmentHandler,
            EnvironmentStateEvent.SENSOR_CONNECTED,
            EnvironmentStateEvent.SENSOR_DISCONNECTED,
            EnvironmentStateEvent.USER_CHANGED,
            EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE,
            EnvironmentStateEvent.SENSOR_SUCCESSFULLY_REGISTERED_IN_APP
        )
    }

    /**
     * The reset and register views are not kept in fields, so their update methods look them up
     * again by id on every call.
     */
    private fun initViews() {
        registeredMobileNumberTextView = findViewById(R.id.current_registered_mobilenumber)
        registeredMobileNumberTextView.setOnClickListener(this)

        changeRegisteredMobileNumberTextView = findViewById(R.id.change_registered_mobilenumber)
        changeRegisteredMobileNumberTextView.setOnClickListener(this)

        sensorSettingSectionTextView = findViewById(R.id.sensor_setting_section)

        findViewById<TextView>(R.id.register_new_sensor).setOnClickListener(this)

        findViewById<TextView>(R.id.reset_sensor).setOnClickListener(this)

        supportSettingSectionTextView = findViewById(R.id.support_setting_section)

        sendLogsTextView = findViewById(R.id.send_logs)
        sendLogsTextView.setOnClickListener(this)

        // A blank address, for example an empty string or only spaces, hides both the support
        // title and the send-logs link.
        val supportEmailAddress = getString(R.string.umd_log_support_email_address)
        if (supportEmailAddress.isBlank()) {
            setSupportSectionVisible(false)
        } else {
            setSupportSectionVisible(true)
        }

        // These calls set the initial state at creation; later changes arrive only through
        // handleViewMessage.
        updateResetSensorView()
        updateRegisterNewSensorView()
        updateRegisteredMobileNumberView()
        updateSensorSettingSection()
    }

    /**
     * Reset is enabled only when all three conditions hold: the overall state includes
     * SENSOR_CONNECTED, the account is ACTIVE and its type is MAIN_USER. For example, a connected
     * sensor with an active account of another type stays grey and unclickable.
     */
    private fun updateResetSensorView() {
        val connectedSensor = EnvironmentStateEvent.includes(
            EnvironmentStateMachine.getInstance().overallState,
            EnvironmentStateEvent.SENSOR_CONNECTED
        )
        val view = findViewById<TextView>(R.id.reset_sensor)
        if (connectedSensor && activeAccount.state === AccountState.ACTIVE && activeAccount.type == AccountType.MAIN_USER) {
            TextViewCompat.setTextAppearance(view, R.style.text_clickable_highlight);
            view.isClickable = true
        } else {
            TextViewCompat.setTextAppearance(view, R.style.text_not_clickable_gray)
            view.isClickable = false
        }
    }

    /**
     * Enabled only for an ACTIVE account whose sid the sensor repository accepts for a new
     * registration; otherwise the view is grey and ignores clicks.
     */
    private fun updateRegisterNewSensorView() {
        val view = findViewById<TextView>(R.id.register_new_sensor)
        if (activeAccount.state === AccountState.ACTIVE && ServiceLocator.getInstance().getSensorRepository().canRegisterNewSensor(activeAccount.sid)) {
            TextViewCompat.setTextAppearance(view, R.style.text_clickable_highlight);
            view.isClickable = true
        } else {
            TextViewCompat.setTextAppearance(view, R.style.text_not_clickable_gray)
            view.isClickable = false
        }
    }

    /**
     * For an ACTIVE account the number from ServiceLocator fills the string's format placeholder
     * and the change link is enabled; for any other state a fixed message replaces the number and
     * the change link is disabled.
     */
    private fun updateRegisteredMobileNumberView() {
        if (activeAccount.state === AccountState.ACTIVE) {
            val text = getString(R.string.settings_current_registered_mobile_number)
            val setText = String.format(text, ServiceLocator.getInstance().getMobileNumber())

            registeredMobileNumberTextView.text = setText
            TextViewCompat.setTextAppearance(changeRegisteredMobileNumberTextView, R.style.text_clickable_highlight)
            changeRegisteredMobileNumberTextView.isClickable = true
        } else {
            registeredMobileNumberTextView.setText(R.string.setting_account_is_not_valid_number_message)
            TextViewCompat.setTextAppearance(changeRegisteredMobileNumberTextView, R.style.text_not_clickable_gray)
            changeRegisteredMobileNumberTextView.isClickable = false
        }
    }

    /**
     * The blank check below reads the raw licensePlate, not the formatted one, so the formatted
     * value is shown whenever the raw plate has text.
     */
    private fun updateSensorSettingSection() {
        var licencePlate = activeAccount.formattedLicensePlate
        // The placeholder gets the no-registration-mark text when the plate is null or blank.
        if (activeAccount.licensePlate == null || activeAccount.licensePlate!!.isBlank()) {
            licencePlate = resources.getString(R.string.settings_no_vehicle_registration_mark)
        }
        // The section title's string holds a format placeholder
        sensorSettingSectionTextView.text =
            String.format(getString(R.string.settings_sensor_section), licencePlate)
    }

    /**
     * Clickability follows visibility, so the send-logs link is switched off together with the
     * section.
     */
    private fun setSupportSectionVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so a hidden support section takes up no layout space.
        val visibility = if (visible) View.VISIBLE else View.GONE
        supportSettingSectionTextView.visibility = visibility
        sendLogsTextView.visibility = visibility
        sendLogsTextView.isClickable = visible
    }

    /**
     * Returns without doing anything when the message or its obj is null, when obj is not
     * EnvironmentStateData, or when its event is null.
     */
    override fun handleViewMessage(rootView: View, msg: Message?) {
        if (msg == null || msg.obj == null) {
            return
        }
        val eventData = msg.obj
        if (eventData !is EnvironmentStateData) {
            return
        }
        val appEvent = msg.obj as EnvironmentStateData
        if (appEvent.event == null) {
            return
        }
        when (appEvent.event) {
            // The cached account is reloaded first, because the refreshed views read its state
            // and, for reset, its type and, for registering, its sid.
            EnvironmentStateEvent.USER_CHANGED, EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE -> {
                activeAccount = ServiceRegistry.getAccountService().getActiveAccount()
                updateResetSensorView()
                updateRegisterNewSensorView()
                updateRegisteredMobileNumberView()
                updateSensorSettingSection()
            }
            // A connection change affects only the reset view, the only one that reads the
            // connection state.
            EnvironmentStateEvent.SENSOR_DISCONNECTED, EnvironmentStateEvent.SENSOR_CONNECTED -> updateResetSensorView()
            // A completed registration refreshes only the register view, using the cached account
            // as it is.
            EnvironmentStateEvent.SENSOR_SUCCESSFULLY_REGISTERED_IN_APP -> updateRegisterNewSensorView()
            else -> {
            }
        }
    }

    /**
     * The log sender gets this activity and the cached account's id; clicks on views not listed
     * below do nothing.
     */
    override fun onClick(view: View?) {
        if (view == null) return
        when (view.id) {
            R.id.send_logs -> ServiceRegistry.getSupportLogSender().sendLogsByEmail(
                this,
                activeAccount.accountId
            )
            R.id.change_registered_mobilenumber -> onChangeMobileNumberClick()
            R.id.reset_sensor -> showResetSensorDialog()
            R.id.register_new_sensor -> showRegisterNewSensorDialog()
        }
    }

    /**
     * Builds a decision dialog from the content, title, positive and negative string resources and
     * shows it at once; the choice is handled by RegisterSensorClickListener, which receives this
     * activity.
     */
    private fun showRegisterNewSensorDialog() {
        DialogServiceKt.`getDecisionDialog$default`(
            ServiceRegistry.getDialogService(),
            this,
            R.string.settings_register_new_sensor_dialog_content,
            R.string.settings_register_new_sensor_dialog_titel,
            R.string.settings_register_new_sensor_dialog_positive,
            R.string.settings_register_new_sensor_dialog_negative,
            false,
            RegisterSensorClickListener(this),
            null, 128, null
        ).show()
    }

    /**
     * Same dialog shape as the registration dialog, with the reset strings and
     * ResetSensorClickListener handling the choice.
     */
    private fun showResetSensorDialog() {
        DialogServiceKt.`getDecisionDialog$default`(
            ServiceRegistry.getDialogService(),
            this,
            R.string.settings_reset_connected_sensor_dialog_content,
            R.string.settings_reset_connected_sensor_dialog_titel,
            R.string.settings_reset_connected_sensor_dialog_positive,
            R.string.settings_reset_connected_sensor_dialog_negative,
            false,
            ResetSensorClickListener(this),
            null, 128, null
        ).show()
    }

    /**
     * The account is checked again at click time with isUsable; a usable account opens the number
     * registration screen, otherwise a resource dialog shows the invalid-account message.
     */
    private fun onChangeMobileNumberClick() {
        if (activeAccount.isUsable())
            startActivity(Intent(this, RegisterMobileNumberActivity::class.java))
        else
            DialogServiceKt.`showResourceDialog$default`(
                ServiceRegistry.getDialogService(),
                this,
                R.string.setting_account_is_not_valid_dialog_message,
                null, 0, false, null, 60, null
            )
    }

    companion object {

        // Shared across activity instances so the existing handler can be reused
        private var environmentHandler: UiUpdateHandler? = null
    }
}
