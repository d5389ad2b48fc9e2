/*
 * Singleton account manager. It observes the environment state machine and answers each
 * ACCOUNT_STATE_CHANGED event by dispatching CURRENT_USER_IS_ACTIVE or CURRENT_USER_IS_INACTIVE.
 * It checks an account against the stored server account id, but only while a sensor is connected,
 * and reads current, main and guest accounts through DataAccessHelper. updateAccountMonitor starts
 * a UserAccountGuardian thread on its first call and afterwards only when the timestamp falls on a
 * later day than the last run, which is tracked in lastUpdateDate.
 */
package de.weltalor.umd.account;

import android.content.Context;
import android.os.Message;

import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSnapshot;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.ObjectUtils;
import de.weltalor.umd.util.UserAccountType;
import de.weltalor.umd.util.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Singleton implementation of the account manager
 *
 */
public class UmdAccountManager implements AccountLookup, Cloneable, Observer {

    /**
     * This is the same state machine the constructor registers with; it is used both to dispatch
     * events and to query the overall state.
     */
    private EnvironmentStateSource stateHandler;
    /**
     * Null until the first updateAccountMonitor call. It is written only inside that synchronized
     * method and holds the timestamp of the last guardian start.
     */
    private volatile Date lastUpdateDate;
    /**
     * Points to the most recently started guardian thread; replacing it does not stop a thread
     * started earlier.
     */
    private UserAccountGuardian guardian;

    /**
     * Constructor
     */
    UmdAccountManager() {
        // Only the holder calls this constructor, so the observer is registered once, for
        // account-state-change messages.
        EnvironmentStateMachine.getInstance().registerObserver(this, EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE);
        stateHandler = EnvironmentStateMachine.getInstance();
    }

    /**
     * Gets the singleton instance
     */
    public static UmdAccountManager getInstance() {
        return AccountManagerHolder.instance;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only a Message with a non-null obj is handled, and that obj is cast to
        // EnvironmentStateSnapshot. The event is checked again before acting.
        if ((data != null) && (data instanceof Message)) {
            Message msg = (Message) data;
            if (msg.obj != null) {
                EnvironmentStateSnapshot stateSnapshot = (EnvironmentStateSnapshot) msg.obj;
                if (EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE.equals(stateSnapshot.getEvent()) == true) {
                    updateAccountState(stateSnapshot.getContext());
                }
            }
        }
    }

    /**
     * Updates the account state of the current peer
     *
     * @param context Actual context
     */
    private void updateAccountState(final Context context) {
        // Activity comes from the account service's active account, not from the local database
        // accounts.
        if (ServiceRegistry.INSTANCE.getAccountService().getActiveAccount().getState() == AccountState.ACTIVE) {
            stateHandler.dispatchState(context, EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE);
        } else {
            stateHandler.dispatchState(context, EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.weltalor.umd.account.AccountLookup#isValidAccount(android.content.Context
     * , de.weltalor.umd.data.db.emergency.UserAccount)
     */
    public boolean isValidAccount(final Context context, final UserAccount useracount) {
        boolean retval = false;

        // A null context or account gives false, as does an overall state lacking
        // SENSOR_CONNECTED. Otherwise the server account ids are compared null-safely, so two null
        // ids count as equal.
        if (context != null && useracount != null) {
            // A sensor must be connected
            if (EnvironmentStateEvent.includes(stateHandler.getOverallState(), EnvironmentStateEvent.SENSOR_CONNECTED)) {
                retval = ObjectUtils.equalsNullSafe(ServiceLocator.instance.getData().getServerAccountId(), useracount.getServerAccountId());
            }
        }

        return retval;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.weltalor.umd.account.AccountLookup#getAccount(android.content.Context)
     */
    @Override
    public UserAccount getAccount(final Context context) {
        UserAccount account = null;

        // A null context returns null without touching the database.
        if (context != null) {
            account = DataAccessHelper.getCurrentUserAccount(context);
        }

        return account;
    }

    /**
     * Gets the first verified main user account, falling back to a verified guest account
     *
     * @param context Actual context
     */
    public UserAccount getMainAccount(final Context context) {
        // Guest accounts are looked at only when no verified main user account exists; if neither
        // is found, the result is null.
        UserAccount account = findActiveAccount(DataAccessHelper.getUserAccountsByType(context, UserAccountType.MAIN_USER));
        if (account == null) {
            account = findActiveAccount(DataAccessHelper.getUserAccountsByType(context, UserAccountType.GUEST));
        }

        return account;
    }

    /**
     * Finds the first verified user account
     */
    private final UserAccount findActiveAccount(final List accounts) {
        UserAccount useraccount = null;

        // Stops at the first verified account and skips null entries; a null or empty list, or one
        // with no verified account, returns null.
        if (accounts != null) {
            int idx = 0;
            while ((idx < accounts.size()) && (useraccount == null)) {
                final UserAccount account = (UserAccount) accounts.get(idx);
                if (account != null && account.isVerified() == true) {
                    useraccount = account;
                }

                idx++;
            }
        }

        return useraccount;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#clone()
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Always throws, so clone cannot create a second instance next to the singleton.
        throw new CloneNotSupportedException("Illegal attempt to clone the AccountManager");
    }

    /**
     * Updates the account monitor
     * must be implemented async
     *
     * @param _context Actual context
     * @param _ts      Actual timestamp
     * @return the result of <code>isChanged</code> operation
     */
    public synchronized boolean updateAccountMonitor(final Context _context, final long _ts) {
        // The first call always starts a guardian; later calls start one only when isDifferentDay
        // says the day moved forward. lastUpdateDate is set before the first start, so an
        // exception there is logged and the day still counts as handled, with false returned.
        boolean changed = false;

        try {
            if (lastUpdateDate == null) {
                lastUpdateDate = new Date(_ts);

                startGuardian(_context, _ts);

                changed = true;

            } else {
                final Date currentDate = new Date(_ts);
                // Calendar.getInstance uses the default time zone, so day boundaries follow local
                // time.
                final Calendar origin = Calendar.getInstance();
                final Calendar actual = Calendar.getInstance();

                origin.setTime(lastUpdateDate);
                actual.setTime(currentDate);

                if (isDifferentDay(origin, actual) == true) {

                    startGuardian(_context, _ts);

                    lastUpdateDate = currentDate;
                    changed = true;
                }
            }
        } catch (Exception exc) {
            LogUtils.logError("UmdAccountManager", exc.getMessage());
        }

        return changed;
    }

    /**
     * Gives true if the actual calendar has a later day of the year or a later year than the origin
     */
    protected synchronized boolean isDifferentDay(final Calendar origin, final Calendar actual) {
        // A null origin counts as a new day. Otherwise the result is false only when neither
        // day-of-year nor year increased. For example, day 40 to day 41 of the same year gives
        // true. Day 300 of year Y to day 5 of year Y+1 also gives true, because the year grew. The
        // same day, or a clock set back, gives false.
        boolean changed = true;

        if (origin != null) {
            final int originDay = origin.get(java.util.Calendar.DAY_OF_YEAR);
            final int originYear = origin.get(java.util.Calendar.YEAR);
            final int currentDay = actual.get(java.util.Calendar.DAY_OF_YEAR);
            final int currentYear = actual.get(java.util.Calendar.YEAR);

            if (originDay >= currentDay && originYear >= currentYear) {
                changed = false;
            }
        }

        return changed;
    }

    /**
     * Starts the guard processing
     *
     * @param context Actual context
     */
    private final synchronized void startGuardian(final Context context, final long timestamp) {
        // Each call creates and starts a new background thread with the caller's context and
        // timestamp.
        guardian = new UserAccountGuardian(context, timestamp);
        guardian.start();
    }
}
