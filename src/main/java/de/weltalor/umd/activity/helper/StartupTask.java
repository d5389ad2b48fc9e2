package de.weltalor.umd.activity.helper;

import android.content.Context;

class StartupTask implements Runnable
{
   final AppStartManager manager;
   final Context context;

   StartupTask(AppStartManager manager, Context context)
   {
      this.manager = manager;
      this.context = context;
   }

   @Override
   public void run()
   {
      // workerThread is read at run time, so init must have set it by then.
      this.manager.workerThread.checkRegistration(this.context);
   }
}
