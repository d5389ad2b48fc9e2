/*
 * Keeps a rolling seven-day support log in the app database and sends it by email.
 * addSupportLogEntry stores an event and then prunes old ones through the DAO obtained from
 * ServiceLocator. sendLogsByEmail renders the last seven days with buildLogReport, adds device and
 * version headers, and opens a chooser for an email app with the report as the body. Both paths
 * compute the seven-day cutoff from the current clock at call time.
 */
package de.weltalor.umd.layer.services.process.supportlog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogCoroutineDao;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogEntry;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogType;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class SupportLogSenderImpl implements SupportLogSender {
   @Override
   public void addSupportLogEntry(long time, SupportLogType type) {
      Intrinsics.checkParameterIsNotNull(type, "type");
      SupportLogEntry supportLogEntry = new SupportLogEntry(time, type);
      // Pruning runs on every insert and uses now minus seven days as the cutoff, not the entry's
      // own time.
      ServiceLocator.Companion.getData().getSupportLogDao().insert(supportLogEntry);
      // Drop entries older than seven days (6 is Calendar.DAY_OF_YEAR).
      Calendar sevenDaysAgo = Calendar.getInstance();
      sevenDaysAgo.add(6, -7);
      SupportLogCoroutineDao supportLogDao = ServiceLocator.Companion.getData().getSupportLogDao();
      Intrinsics.checkExpressionValueIsNotNull(sevenDaysAgo, "sevenDaysAgo");
      supportLogDao.deleteOlderThan(sevenDaysAgo.getTimeInMillis());
   }

   @Override
   public void sendLogsByEmail(Activity activity, String accountID) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(accountID, "accountID");
      String supportEmail = activity.getString(R.string.umd_log_support_email_address);
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      String subjectFormat = activity.getString(R.string.settings_send_bluetooth_logs_email_subject);
      Intrinsics.checkExpressionValueIsNotNull(subjectFormat, "activity.getString(R.str\u2026tooth_logs_email_subject)");
      Object[] formatArgs = new Object[]{accountID};
      // Formats the subject resource with accountID as its only argument; Arrays.copyOf only
      // passes the one-element array on as varargs.
      String subject = String.format(subjectFormat, Arrays.copyOf(formatArgs, formatArgs.length));
      Intrinsics.checkExpressionValueIsNotNull(subject, "java.lang.String.format(format, *args)");
      Context applicationContext = activity.getApplicationContext();
      Intrinsics.checkExpressionValueIsNotNull(applicationContext, "activity.applicationContext");
      // The report is built from the application context, so it uses only string resources and
      // data sources, not the Activity.
      String emailBody = this.buildLogReport(applicationContext);
      String chooserTitle = activity.getString(R.string.settings_send_bluetooth_logs_chooser_title);
      // Subject and body are percent-encoded with Uri.encode, so spaces, newlines and '&' in the
      // report cannot break the mailto query.
      String uriText = "mailto:" + supportEmail + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(emailBody);
      // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The extras repeat
      // address, subject and body for apps that read them instead of the URI.
      Intent emailIntent = new Intent("android.intent.action.SENDTO");
      emailIntent.setData(Uri.parse(uriText));
      emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{supportEmail});
      emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
      emailIntent.putExtra("android.intent.extra.TEXT", emailBody);
      activity.startActivity(Intent.createChooser(emailIntent, (CharSequence)chooserTitle));
   }

   /**
    * Report layout: a ### header block (generated time, app version, sensor firmware as
    * major.minor, device, OS and API level), a blank line, one line per entry, another blank line,
    * and LOG END with no trailing newline. Example: firmware major 2 and minor 7 give '### FW
    * VERSION: 2.7'.
    */
   private String buildLogReport(Context context) {
      AppDataSource settingsDataSource = ServiceLocator.Companion.getData();
      Calendar rightNow = Calendar.getInstance();
      Calendar sevenDaysAgo = Calendar.getInstance();
      sevenDaysAgo.add(6, -7);
      // Timestamps are day.month.year plus time with milliseconds, in the device's default locale
      // and time zone.
      SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.getDefault());
      StringBuilder supportLogsBuilder = new StringBuilder();
      SupportLogCoroutineDao supportLogDao = ServiceLocator.Companion.getData().getSupportLogDao();
      Intrinsics.checkExpressionValueIsNotNull(sevenDaysAgo, "sevenDaysAgo");
      List<SupportLogEntry> supportLogs = supportLogDao.selectSince(sevenDaysAgo.getTimeInMillis());
      // With no entries in the window, a single localized placeholder line replaces the list, so
      // the section between the blank lines is never empty.
      if (supportLogs.isEmpty()) {
         supportLogsBuilder.append(context.getString(R.string.settings_send_bluetooth_logs_no_logs_are_avaliable) + '\n');
      } else {
         for (SupportLogEntry supportLog : supportLogs) {
            // DateFormat.format accepts a Number as epoch milliseconds, so the boxed time is
            // rendered directly. Each line reads as the time, a pipe, then the enum constant's
            // name.
            String formattedTime = sdf.format(Long.valueOf(supportLog.getTime()));
            supportLogsBuilder.append(formattedTime + " | " + supportLog.getType().name() + '\n');
         }
      }

      StringBuilder resultString = new StringBuilder();
      resultString.append("### LOG START\n");
      resultString.append("\n");
      resultString.append("### GENERATED " + sdf.format(rightNow.getTime()) + '\n');
      resultString.append("### APP VERSION: UMD " + settingsDataSource.getAppVersionName() + '\n');
      resultString.append("### FW VERSION: " + settingsDataSource.getSensorFirmwareMajorVersion() + '.' + settingsDataSource.getSensorFirmwareMinorVersion() + '\n');
      resultString.append("### DEVICE: " + settingsDataSource.getSmartphoneManufacturer() + ' ' + settingsDataSource.getSmartphoneModel() + '\n');
      resultString.append("### OS: Android " + settingsDataSource.getOsVersion() + " API " + settingsDataSource.getSdkVersion() + '\n');
      resultString.append("\n");
      resultString.append((CharSequence)supportLogsBuilder);
      resultString.append("\n");
      resultString.append("### LOG END");
      String report = resultString.toString();
      Intrinsics.checkExpressionValueIsNotNull(report, "resultString.toString()");
      return report;
   }
}
