/*
 * Contract for recording timestamped support log events and emailing recent ones together with an
 * account ID.
 */
package de.weltalor.umd.layer.services.process.supportlog;

import android.app.Activity;

import de.weltalor.umd.layer.model.database.supportLog.SupportLogType;

public interface SupportLogSender {
   void addSupportLogEntry(long time, SupportLogType type);

   void sendLogsByEmail(Activity activity, String accountID);
}
