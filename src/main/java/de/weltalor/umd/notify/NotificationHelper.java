/*
 * Singleton observer that turns environment-state changes into one system-state notification.
 * update compares the state machine's current state type with the last one it recorded. When they
 * differ and the data is a Message carrying an EnvironmentStateSnapshot, it builds and shows the
 * notification, then records the new state. buildNotification picks title, text and target
 * activity from the active account's state, falling back to the state's own texts. It reads the
 * recorded previous state to choose the channel, so it must run before update overwrites that
 * state.
 */
package de.weltalor.umd.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Message;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.UMDApplication;
import de.weltalor.umd.layer.app.ui.overview.OverviewActivity;
import de.weltalor.umd.layer.app.ui.overview.SystemStateActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.os.notifications.NotificationChannelType;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSnapshot;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.statehandler.EnvironmentStateType;
import de.weltalor.umd.util.LogUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Diese Klasse implementiert das Anzeigen von Notifications, die Rueckgaben ueber den Sytemstatus
 * anzeigen.
 *
 */
public class NotificationHelper implements Cloneable, Observer {
	
    /**
     * Starts as UNKNOWN, which update uses to suppress a notification for the first recorded
     * state.
     */
    private EnvironmentStateType lastState = EnvironmentStateType.UNKNOWN;

    private EnvironmentStateSource stateHandler;

    /**
     * Erstellt eine neue Instanz.
     *
     * @param stateHandler the state handler
     */
    private NotificationHelper(EnvironmentStateSource stateHandler) {
        this.stateHandler = stateHandler;
    }
    

    /**
     * Package-private so that NotificationHelperHolder can create the single instance.
     */
    NotificationHelper() {
        this(EnvironmentStateMachine.getInstance());
    }

    /**
     * Liefert die Singleton-Instanz.
     *
     */
    public static NotificationHelper getInstance() {
        // The holder class is initialised on first access, which creates the instance lazily.
        return NotificationHelperHolder.instance;
    }


    @Override
    public synchronized void update(Observable observable, Object data) {
    	EnvironmentStateType currentState = EnvironmentStateMachine.getCurrentStateType();
    	// Repeated notifications for the same state type return here without touching the Message.
    	if(lastState == currentState){
    		return;
    	}
        LogUtils.logVerbose("UmdNotificationHelper", "LastAppState/CurrentAppState:" + lastState.name() + "/" + currentState.name());
        if(data instanceof Message) {
            Message msg = ((Message) data);
            if(msg.obj != null) {
                EnvironmentStateSnapshot snapshot = (EnvironmentStateSnapshot) msg.obj;
                try{
	                Context context = snapshot.getContext();
	                if(context != null){
	                	// Leaving UNKNOWN only records the state; a notification is shown from the
	                	// second recorded state onward.
	                	if(this.lastState != EnvironmentStateType.UNKNOWN){
		                	Notification notification = buildNotification(context, currentState);
		                    // The fixed id 10 makes each new notification replace the previous
		                    // one.
		                    ServiceLocator.instance.getNotificationService().showNotification(context,10, notification);
		    			}
	                	// Updated only after a notification is built, so an exception thrown
	                	// before this point leaves the old state in place and the next update
	                	// retries.
	                	this.lastState = currentState;
	            	}
	            }catch (Exception ex){
		           LogUtils.logError("UmdNotificationHelper", ex.getMessage());
	            }
            } 
        }
    }

    
	/**
     * Creates and returns a Notification object. 
     * @param currentAppState a EnvironmentStateType - for which a Notification should be shown
     * @return Notification
     */
    public synchronized Notification buildNotification(Context context, EnvironmentStateType currentAppState){
        
        String text;
        String title;
        PendingIntent action;
    	
        Account account = ServiceRegistry.INSTANCE.getAccountService().getActiveAccount();
        
        // Account states that are not yet valid or deactivated override the environment state and
        // link to OverviewActivity.
        switch (account.getState()){
        case NOT_VALID_YET:
        case NOT_VALID_YET_LOCKED:
        	title = context.getString(R.string.system_account_not_active_yet_notification_header);
        	text = String.format(context.getString(R.string.system_account_not_active_yet_notification_text), account.getFormattedLicensePlate());
        	action = ServiceRegistry.INSTANCE.getNotificationService().createPendingIntent(context,
                    OverviewActivity.class);
			break;
			
        case DEACTIVATED:
        case DEACTIVATED_LOCKED:
        	title = context.getString(R.string.system_account_not_active_anymore_notification_header);
        	text = String.format(context.getString(R.string.system_account_not_active_anymore_notification_text),account.getFormattedLicensePlate());
        	action = ServiceRegistry.INSTANCE.getNotificationService().createPendingIntent(context,
                    OverviewActivity.class);
			break;
			default:
		    	// For any other account state, title and text come from the state type's resource
		    	// ids, and the tap opens SystemStateActivity.
		    	title = context.getString(EnvironmentStateMachine.getStateTitle(currentAppState));
		    	text = context.getString(EnvironmentStateMachine.getStateExplanation(currentAppState));
		    	action = ServiceRegistry.INSTANCE.getNotificationService().createPendingIntent(context,
		                SystemStateActivity.class);
			break;
			
        }
        

        
        int icon = EnvironmentStateMachine.getNotificationIcon(currentAppState);
        // For example, if the app is not active and the state drops from ACTIVE to INACTIVE, the
        // background channel is chosen; every other combination uses the foreground channel.
        NotificationChannelType channelType = (!UMDApplication.companion.isActive()) && 
                (this.lastState == EnvironmentStateType.ACTIVE || this.lastState == EnvironmentStateType.LIMITED) &&
                (currentAppState == EnvironmentStateType.MANUAL || currentAppState == EnvironmentStateType.INACTIVE) ?
                        NotificationChannelType.SYSTEM_STATE_BACKGROUND : NotificationChannelType.SYSTEM_STATE_FOREGROUND;
        return ServiceRegistry.INSTANCE.getNotificationService().buildNotification(context,
        		channelType,
                title,
		        text,
                icon,
                action);
    }

}
