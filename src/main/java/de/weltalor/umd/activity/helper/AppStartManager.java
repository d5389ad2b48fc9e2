/*
 * Process-wide start-up coordinator, reached through getInstance and created by SingletonHolder.
 * init runs the one-time start sequence: it sets the power state, migrates settings, launches the
 * asynchronous state determination, the SSL factory setup and the InitializationGuardian thread,
 * then loads the supported countries. startSensorService starts the foreground sensor service once
 * full access and location permission are present, and startAsync runs the guardian's registration
 * check on a new thread.
 */
package de.weltalor.umd.activity.helper;

import android.content.Context;
import android.content.Intent;

import de.weltalor.umd.domain.poll.PollThread;
import de.weltalor.umd.env.AbstractLocationGuardian;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.layer.app.UMDApplication;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.migration.SettingsMigration;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.ssl.SslSocketFactoryHolder;
import de.weltalor.umd.service.DelayedAppStartService;
import de.weltalor.umd.service.SensorBackgroundService;
import de.weltalor.umd.statehandler.AsyncStateDetermination;
import de.weltalor.umd.statehandler.StatePollThread;

public class AppStartManager
{
   private AsyncStateDetermination stateHandlerTask;

   PollThread pollThread;
   StatePollThread statePollThread;
   AbstractLocationGuardian environment;
   /**
    * Package-private so StartupTask in this package can read workerThread directly; only init
    * assigns it.
    */
   InitializationGuardian workerThread;

   private volatile boolean started = false;
   private boolean serviceStarted = false;

   public static AppStartManager getInstance()
   {
      return (SingletonHolder.instance);
   }

   AppStartManager()
   {
      // Use #getInstance() instead
   }

   /**
    * Initialises the app's background components once.
    *
    * @param context The context used for the initialisation
    */
   public synchronized void init(Context context)
   {
      if (!this.started)
      {
         ServiceLocator.instance.getData().getPower().setState(1L);

         SettingsMigration.instance.migrate(context);

         this.stateHandlerTask = new AsyncStateDetermination(context);
         this.stateHandlerTask.execute(new Void[]{});

         SslSocketFactoryHolder.getInstance().initAsync(context);

         this.workerThread = new InitializationGuardian(this, context);
         this.workerThread.start();

         // started is set before the country list loads, so an exception from
         // initSupportedCountries still blocks a rerun, while an exception in an earlier step
         // leaves it false and a later call repeats the whole sequence, migration included.
         this.started = true;

         CountryIdentifier.getInstance().initSupportedCountries(context);
      }
   }

   public synchronized void startSensorService(Context context)
   {
      if (context != null)
      {
         // Once serviceStarted is true these checks are skipped and only the delayed start service
         // is stopped.
         if (!this.serviceStarted)
         {
            if (ServiceLocator.instance.getData().getActivationState() == ActivationState.FULL_ACCESS)
            {
               if (ServiceLocator.instance.getPermissionChecker().hasLocationPermissions(context))
               {
                  Intent sensorIntent = new Intent(context, SensorBackgroundService.class);

                  android.support.v4.content.ContextCompat.startForegroundService(context, sensorIntent);

                  this.serviceStarted = true;
               }
               else
               {
                  // Without location permission the notification appears only while the companion
                  // is inactive, and returning here leaves DelayedAppStartService running.
                  if (!UMDApplication.companion.isActive())
                  {
                     ServiceRegistry.INSTANCE.getNotificationService().showMissingPermission(context);
                  }

                  return;
               }
            }
            else
            {
               return;
            }
         }

         Intent delayedIntent = new Intent(context, DelayedAppStartService.class);

         // Reached only when the sensor service is already running or was just started.
         context.stopService(delayedIntent);
      }
   }

   /**
    * init must have run first, because the task reads workerThread and only init sets it.
    */
   public final void startAsync(Context context)
   {
      Runnable task = new StartupTask(this, context);
      Thread thread = new Thread(task);

      thread.start();
   }

   public AbstractLocationGuardian getEnvironment()
   {
      return (this.environment);
   }
}
