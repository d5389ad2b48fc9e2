/*
 * Static helpers used by the app's screens and services: they start dial and call intents, read
 * mobile and Wi-Fi state from a ConnectivityManager, resolve a device id, read package info, log
 * byte dumps, normalize registration marks and ask the shared data service for SMS ids and the
 * upgrade check. The flashable-resource methods form a chain: getFlashableFields keeps up to two
 * R.raw fields named "flashable_rls_…", getReleaseNumbers parses the first one's name with the
 * release patterns, and openFlashableResource finds the field for a part number and opens its raw
 * resource. Most failures are logged and turned into null or default results.
 */
package de.weltalor.umd.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import de.weltalor.umd.R;
import de.weltalor.umd.env.control.TelephonyControl;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.LogUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityHelper
{
   /**
    * Matches one to three digits directly after "release_", in any case; for "release_12_5" the
    * match is 12. At most three digits are taken, so the later Integer.valueOf can't overflow.
    */
   private static final Pattern releaseNumberPattern = Pattern.compile("(?<=(release_))\\d{1,3}", Pattern.CASE_INSENSITIVE);
   /**
    * The lookbehind skips "release_", up to three digits and an underscore, so the match is the
    * next one to three digits: "release_12_5" yields 5, and "release_3_0_1" yields 0 because find
    * stops at the first hit.
    */
   private static final Pattern subReleasePattern = Pattern.compile("(?<=(release_)\\d{0,3}_)\\d{1,3}", Pattern.CASE_INSENSITIVE);

   private static final Pattern zeroPadPattern = Pattern.compile("\\d*0{6,}|0*", Pattern.CASE_INSENSITIVE);

   private ActivityHelper()
   {
      // Utility class - not to be instantiated
   }

   public static final void callWithHiddenNumber(Context context, String phoneNumberString)
   {
      try
      {
         // URLEncoder leaves '*' as it is but turns '#' into %23, so the '#' stays part of the
         // number in the tel: URI instead of starting a URI fragment.
         String phoneNumber = URLEncoder.encode("*31#" + phoneNumberString, "UTF-8");

         launchDialer(context, phoneNumber, Intent.ACTION_CALL);
      }
      catch (Exception ex)
      {
         LogUtils.logErrorWithThrowable("ActivityHelper", ex.getMessage(), ex);
      }
   }

   public static final void dial(Context context, String phoneNumber)
   {
      launchDialer(context, phoneNumber, Intent.ACTION_DIAL);
   }

   private static final void launchDialer(Context context, String phoneNumber, String action)
   {
      // A null context makes this a no-op; a failing startActivity, for example when no activity
      // handles the action, is logged, not thrown.
      if (context != null)
      {
         try
         {
            Intent intent = new Intent(action);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
         }
         catch (Exception ex)
         {
            LogUtils.logErrorWithThrowable("ActivityHelper", ex.getMessage(), ex);
         }
      }
   }

   /**
    * Being static synchronized, concurrent callers of this method are serialized on the
    * ActivityHelper class lock.
    */
   public static final synchronized int getNextSmsCorrelationId(Context context)
   {
      int ret;
      ret = ServiceLocator.instance.getData().getNextSmsCorrelationId();

      return (ret);
   }

   /**
    * Returns UNKNOWN when the manager reports no networks or has no mobile network info.
    */
   public static final NetworkInfo.State getMobileNetworkState(ConnectivityManager cm)
   {
      NetworkInfo.State ret;
      ret = NetworkInfo.State.UNKNOWN;

      if ((cm.getAllNetworkInfo() != null) && (cm.getAllNetworkInfo().length > 0))
      {
         NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

         if (info != null)
         {
            ret = info.getState();
         }
      }

      return (ret);
   }

   /**
    * Same as getMobileNetworkState for ConnectivityManager.TYPE_WIFI. Requires at least two
    * reported networks.
    */
   public static final NetworkInfo.State getWifiNetworkState(ConnectivityManager cm)
   {
      NetworkInfo.State ret;
      ret = NetworkInfo.State.UNKNOWN;

      if ((cm.getAllNetworkInfo() != null) && (cm.getAllNetworkInfo().length > 1))
      {
         NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

         if (info != null)
         {
            ret = info.getState();
         }
      }

      return (ret);
   }

   public static final String getDeviceId(Context context)
   {
      String deviceId;

      deviceId = resolveDeviceId(context, new TelephonyControlImpl(context));

      return (deviceId);
   }

   public static final String resolveDeviceId(Context context, TelephonyControl telephonyControl)
   {
      String deviceId = null;

      // An empty telephony id counts as missing, so "" falls through to ANDROID_ID; getDeviceId is
      // called up to three times and the value used is the one read last.
      if ((telephonyControl != null) && (telephonyControl.getDeviceId() != null) && !telephonyControl.getDeviceId().isEmpty())
      {
         deviceId = telephonyControl.getDeviceId();
      }

      if (deviceId == null)
      {
         // The context must be non-null once this fallback is reached; Settings.Secure.getString
         // can still return null when the entry is absent.
         deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      }

      return (deviceId);
   }

   public static final PackageInfo getPackageInfo(Context context)
   {
      PackageInfo info = null;

      if (context != null)
      {
         try
         {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = 0;
            // Null is returned for a null context or when the package isn't found, the latter
            // being logged.
            info = pm.getPackageInfo(packageName, flags);
         }
         catch (PackageManager.NameNotFoundException ex)
         {
            LogUtils.logErrorWithThrowable("ActivityHelper", ex.getMessage(), ex);
         }
      }

      return (info);
   }

   public static final void logBytes(String identifier, byte... bytes)
   {
      try
      {
         StringBuilder sb = new StringBuilder();

         for (byte b : bytes)
         {
            // Each byte becomes two upper-case hex digits and a space, negative bytes shown
            // unsigned: {0x0A, (byte) 0xFF} logs "0A FF ". A null array throws inside the try and
            // is logged.
            sb.append(String.format("%02X ", b));
         }
         LogUtils.logInfo("ActivityHelper " + identifier, sb.toString());
      }
      catch (Exception ex)
      {
         LogUtils.logErrorWithThrowable("ActivityHelper", ex.getMessage(), ex);
      }
   }

   public static int[] getReleaseNumbers()
   {
      // <release_3_0>
      // <release_3_0_1>
      // <release_3_0_1_2>

      int[] releaseNumbers = null;

      // getFlashableFields returns two slots, and only the name in slot 0 is parsed, so the result
      // follows whichever matching field reflection listed first; a name containing "release_3_1"
      // gives {3, 1}.
      Field[] fields = ActivityHelper.getFlashableFields();

      if ((fields != null) && (fields.length > 0))
      {
         String resName = fields[0].getName();

         releaseNumbers = ActivityHelper.parseReleaseNumbers(resName);
      }

      return (releaseNumbers);
   }

   public static final InputStream openFlashableResource(Context context, int partNumber) throws IllegalAccessException
   {
      InputStream openRawResource = null;

      if (context != null)
      {
         Field field = findFlashableFieldForPart(partNumber);

         // For a static field getInt ignores its argument, so this reads the raw resource id held
         // in R.raw; IllegalAccessException goes to the caller, who also owns and must close the
         // returned stream.
         if (field != null)
         {
            // The field is of type int
            openRawResource = context.getResources().openRawResource(field.getInt(field));
         }
      }

      return (openRawResource);
   }

   private static final Field findFlashableFieldForPart(int partNumber)
   {
      Field part = null;
      Field[] fields = ActivityHelper.getFlashableFields();
      Pattern suffixPattern;

      if ((fields != null) && (fields.length > 0))
      {
         // Built per call from the part number: part 2 gives "_p2_", which matches a name
         // containing "_P2_" but not "_p12_", because "_p" must directly precede the digits. The
         // loop below stops at the first match, so slot 0 wins if both fields match.
         suffixPattern = Pattern.compile("_p" + partNumber + "_", Pattern.CASE_INSENSITIVE);

         for (int i = 0; i < fields.length && part == null; i++)
         {
            Matcher m = suffixPattern.matcher(fields[i].getName());

            if (m.find())
            {
               part = fields[i];
            }
         }
      }

      return (part);
   }

   protected static final int[] parseReleaseNumbers(String resName)
   {
      // [0] => part 1 of 2 => major version (e.g. 3 of <release_3_0>)
      // [1] => part 2 of 2 => subrelease version (e.g. 0 of <release_3_0>)

      int[] releaseNumbers = new int[2];

      if (resName != null)
      {
         Matcher releaseMatcher = releaseNumberPattern.matcher(resName);
         Matcher subreleaseMatcher = subReleasePattern.matcher(resName);

         // A missing match defaults to 0, so a null name or one without "release_" gives {0, 0}.
         releaseNumbers[0] = releaseMatcher.find() ? Integer.valueOf(releaseMatcher.group()) : 0;
         releaseNumbers[1] = subreleaseMatcher.find() ? Integer.valueOf(subreleaseMatcher.group()) : 0;
      }

      return (releaseNumbers);
   }

   public static boolean isUpgradeNeeded(Context context)
   {
      boolean upgradeNeeded = false;

      try
      {
         // Any exception while reading the two versions is logged and reported as no upgrade
         // needed.
         if (ServiceLocator.instance.getData().getCurrentVersion() < ServiceLocator.instance.getData().getRequiredVersion())
         {
            upgradeNeeded = true;
         }
      }
      catch (Exception ex)
      {
         LogUtils.logError("ActivityHelper", ex.getMessage());
      }

      return (upgradeNeeded);
   }

   public static final Field[] getFlashableFields()
   {
      // getFields lists the public fields of the generated R.raw class in no guaranteed order, and
      // that order decides which flashable field comes first.
      Field[] fields = R.raw.class.getFields();

      return filterFlashableFields(fields);
   }

   private static final Field[] filterFlashableFields(Field[] fields)
   {
      // Always two slots: the first two fields whose names start with "flashable_rls_" are kept in
      // reflection order, later matches are ignored and unfilled slots stay null, so one match
      // gives {field, null}.
      Field[] flashable = new Field[2];

      if ((fields != null) && (fields.length > 0))
      {
         for (int i = 0, e = 0; (i < fields.length) && (e < 2); i++)
         {
            Field field = fields[i];

            if ((field != null) && (field.getName() != null) && field.getName().startsWith("flashable_rls_"))
            {
               flashable[e++] = field;
            }
         }
      }

      return (flashable);
   }

   public static final String normalizeRegistrationMark(String registrationMark)
   {
      // Inserts the dash after the leading letters, e.g. "M AB 123" becomes "M-AB123";
      // an unparsable mark is returned unchanged

      String real = null;

      try
      {
         if ((registrationMark != null) && !registrationMark.isEmpty())
         {
            if (!registrationMark.contains("-"))
            {
               // find is used instead of matches, so text around the mark is ignored; with no
               // spaces the first group is greedy, so "HHAB1234" becomes "HHA-B1234".
               Matcher genuine = Pattern.compile("([a-zöäü]{1,3})\\s*?([a-z]{1,2})\\s*?(\\d{1,4})", Pattern.CASE_INSENSITIVE).matcher(registrationMark);

               if (genuine.find() && (genuine.groupCount() == 3))
               {
                  real = String.format("%s%s%s%s", genuine.group(1), "-", genuine.group(2), genuine.group(3));
               }
               else
               {
                  throw new Exception("Illegal registration mark!");
               }
            }
            else
            {
               // Server-side registration mark ok
               real = registrationMark;
            }
         }
      }
      catch (Exception e)
      {
         real = registrationMark;
         LogUtils.logWarning("ActivityHelper", String.format("Illegal server side registration mark: %s", registrationMark));
      }

      return (real);
   }
}
