/*
 * Builds a navigation drawer with an account header for subclassing activities and keeps its items
 * in step with the environment state machine. initNavDrawer creates the drawer, fills the header
 * profiles, sets which items are enabled and shows or hides the account switcher. After that, each
 * view message passed to handleViewMessage reapplies these steps from the current overall state
 * and account data. The header and drawer items are lateinit fields filled through the instance or
 * companion setters, so they must be assigned before initNavDrawer reads them.
 */
package de.weltalor.umd.layer.app.ui

import android.os.Message
import android.view.View
import android.widget.ImageView
import co.zsmb.materialdrawerkt.builders.drawer
import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import de.weltalor.umd.R
import de.weltalor.umd.activity.helper.MessageHandlerCallback
import de.weltalor.umd.layer.model.database.account.AccountState
import de.weltalor.umd.layer.services.core.ServiceLocator
import de.weltalor.umd.layer.services.registry.ServiceRegistry
import de.weltalor.umd.statehandler.EnvironmentStateData
import de.weltalor.umd.statehandler.EnvironmentStateEvent
import de.weltalor.umd.statehandler.EnvironmentStateEvent.*
import de.weltalor.umd.statehandler.EnvironmentStateMachine
import kotlin.reflect.KClass

/**
 * Basisklasse für Activities mit Navigations-Drawer.
 */
abstract class AbstractNavDrawerActivity: AbstractActivity(), MessageHandlerCallback {

    /**
     * Assigned only in initNavDrawer; onBackPressed and getNavDrawer read it, so calling either
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var navDrawer: Drawer
    /**
     * Set only through setNavDrawerHeader; setProfiles and updateAccountSwitcher need it to be
     * assigned first.
     */
    private lateinit var navDrawerHeader: AccountHeader

    //Elemente im Navigations-Drawer
    private lateinit var itemEventLog: PrimaryDrawerItem
    private lateinit var itemInformation: PrimaryDrawerItem

    private lateinit var itemRegisterAccount: PrimaryDrawerItem
    private lateinit var itemGuestAccountManagement: PrimaryDrawerItem
    private lateinit var itemSettings: PrimaryDrawerItem

    /**
     * Order matters: the drawer must exist before refreshDrawerItems calls updateItem, and the
     * header must hold its profiles before the switcher is shown or hidden.
     */
    protected fun initNavDrawer() {
        navDrawer = drawer(NavDrawerConfigurator(this))
        setProfiles()
        refreshDrawerItems()

        // The switcher starts hidden if the sensor is in any of three stages (establishing,
        // registration initiated or connected); for example, an overall state that includes only
        // SENSOR_CONNECTED gives true.
        val state = EnvironmentStateMachine.getInstance().overallState
        updateAccountSwitcher(EnvironmentStateEvent.includes(state, SENSOR_CONNECTION_ESTABLISHING) || EnvironmentStateEvent.includes(state, SENSOR_REGISTRATION_INITIATED) || EnvironmentStateEvent.includes(state, SENSOR_CONNECTED))
    }

    /**
     * Only messages whose obj is EnvironmentStateData are dispatched by event; events not listed
     * fall through to the empty else branch.
     */
    override fun handleViewMessage(rootView: View, message: Message) {
        val o = message.obj
        if (o is EnvironmentStateData) {
            when (o.event) {
                USER_CHANGED -> {
                    setProfiles()
                    refreshDrawerItems()
                }
                ACCOUNT_DATA_CHANGED_MESSAGE,
                ACCOUNT_STATE_CHANGED_MESSAGE,
                INTERNATIONAL_POSITION,
                NATIONAL_POSITION              -> refreshDrawerItems()

                SENSOR_CONNECTION_ESTABLISHING,
                SENSOR_REGISTRATION_INITIATED,
                SENSOR_CONNECTED               -> updateAccountSwitcher(true)
                SENSOR_DISCONNECTED            -> updateAccountSwitcher(false)
                else                           -> {}
            }
        }
        // Runs after the when for every message, whatever its obj, so profiles and item states are
        // rebuilt even for unrelated messages.
        setProfiles()
        refreshDrawerItems()
    }

    private fun setProfiles() {
        navDrawerHeader.setProfiles(AccountDrawerInitializer.profiles(this))
        // The header marks the active account as current, so a tap on another account switches.
        navDrawerHeader.setActiveProfile(ServiceLocator.instance.data.activeAccountSid)
    }

    /**
     * Hides the switcher when no account is stored or the sensor is in use; an open account
     * selection list is closed first so it is not left open without its toggle.
     */
    private fun updateAccountSwitcher(sensorConnected: Boolean) {
        val switcher = navDrawerHeader.view.findViewById<ImageView>(R.id.material_drawer_account_header_text_switcher)

        if (ServiceLocator.instance.data.accountDao.count() == 0 || sensorConnected) {
            if (navDrawerHeader.isSelectionListShown) {
                navDrawerHeader.toggleSelectionList(this)
            }
            // The !! throws a NullPointerException if the header view has no view with this id.
            switcher!!.visibility = View.GONE
        } else {
            switcher!!.visibility = View.VISIBLE
        }
    }

    /**
     * Enabled states are derived from one snapshot of the overall state, so all three items are
     * judged against the same moment.
     */
    private fun refreshDrawerItems() {
        // With no active account the safe call yields null, which is not ACTIVE, so accountActive
        // is false.
        val accountActive = ServiceRegistry.INSTANCE.accountService.activeAccount?.state == AccountState.ACTIVE
        val stateSnapshot = EnvironmentStateMachine.getInstance().overallState
        val interPos = EnvironmentStateEvent.includes(stateSnapshot, INTERNATIONAL_POSITION)
        val sensorInUse = EnvironmentStateEvent.includes(stateSnapshot, SENSOR_CONNECTED) || EnvironmentStateEvent.includes(stateSnapshot, SENSOR_REGISTRATION_INITIATED) || EnvironmentStateEvent.includes(stateSnapshot, SENSOR_CONNECTION_ESTABLISHING)
        val appUpdateRequired = EnvironmentStateEvent.includes(stateSnapshot, EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED)

        // Registration needs all three flags clear; for example, an international position alone
        // disables it even while the sensor is idle and no update is required.
        itemRegisterAccount.withEnabled(!interPos and !sensorInUse and !appUpdateRequired) //itemRegisterAccount
        navDrawer.updateItem(itemRegisterAccount)

        // Guest account management and settings both follow accountActive only, independent of the
        // sensor or position flags.
        itemGuestAccountManagement.withEnabled(accountActive) //itemGuestAccountManagement
        navDrawer.updateItem(itemGuestAccountManagement)

        itemSettings.withEnabled(accountActive) //itemSettings
        navDrawer.updateItem(itemSettings)
    }

    /**
     * Wraps NavDrawerItemClickListener as a function so drawer items can take it as their click
     * handler.
     */
    private fun createItemClickListener(activityClass: KClass<*>): (View) -> Boolean = NavDrawerItemClickListener(this, activityClass)

    /**
     * Instance setters forward to the companion functions, which assign the private lateinit
     * fields.
     */
    fun setNavDrawerHeader(value: AccountHeader) = setNavDrawerHeader(this, value)
    fun setItemEventLog(value: PrimaryDrawerItem) = setItemEventLog(this, value)
    fun setItemInformation(value: PrimaryDrawerItem) = setItemInformation(this, value)
    fun setItemRegisterAccount(value: PrimaryDrawerItem) = setItemRegisterAccount(this, value)
    fun setItemGuestAccountManagement(value: PrimaryDrawerItem) = setItemGuestAccountManagement(this, value)

    /**
     * Back first closes an open drawer and only otherwise falls through to the default back
     * behaviour.
     */
    override fun onBackPressed() = if (navDrawer.isDrawerOpen) navDrawer.closeDrawer() else super.onBackPressed()

    /**
     * JvmStatic lets Java callers reach the private drawer and assign its header and items without
     * an instance method.
     */
    companion object {

        @JvmStatic
        fun getNavDrawer(activity: AbstractNavDrawerActivity): Drawer {
            return activity.navDrawer
        }

        @JvmStatic
        fun createItemClickListener(activity: AbstractNavDrawerActivity, activityClass: KClass<*>): (View) -> Boolean {
            return activity.createItemClickListener(activityClass)
        }

        @JvmStatic
        fun setNavDrawerHeader(activity: AbstractNavDrawerActivity, value: AccountHeader) {
            activity.navDrawerHeader = value
        }

        @JvmStatic
        fun setItemEventLog(activity: AbstractNavDrawerActivity, value: PrimaryDrawerItem) {
            activity.itemEventLog = value
        }

        @JvmStatic
        fun setItemInformation(activity: AbstractNavDrawerActivity, value: PrimaryDrawerItem) {
            activity.itemInformation = value
        }

        @JvmStatic
        fun setItemRegisterAccount(activity: AbstractNavDrawerActivity, value: PrimaryDrawerItem) {
            activity.itemRegisterAccount = value
        }

        @JvmStatic
        fun setItemGuestAccountManagement(activity: AbstractNavDrawerActivity, value: PrimaryDrawerItem) {
            activity.itemGuestAccountManagement = value
        }

        @JvmStatic
        fun setItemSettings(activity: AbstractNavDrawerActivity, value: PrimaryDrawerItem) {
            activity.itemSettings = value
        }
    }
}
