/*
 * Static device queries and adapters: connectivity and radio state, the Google location setting,
 * Play services availability, lock-screen window flags with a wake lock, airplane mode, Apache
 * HTTP clients with a TLS socket factory, posted drawable updates, audio focus and cell info. Most
 * methods catch their own exceptions, log them and return a default, false or null instead of
 * throwing, and most treat a null context, activity or control as nothing to do.
 */
package de.weltalor.umd.activity.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

import de.weltalor.umd.env.control.AudioControl;
import de.weltalor.umd.env.control.TelephonyControl;
import de.weltalor.umd.ssl.TlsSocketFactory;
import de.weltalor.umd.util.LogUtils;

public class DeviceHelper
{
   /**
    * Content URI of the Google settings partner table, queried by readUseLocationSetting for the
    * use_location_for_services row.
    */
   private static final Uri partnerUri = Uri.parse("content://com.google.settings/partner");

   public static final String getAndroidVersionString()
   {
      return (String.format("Android %s", Build.VERSION.RELEASE));
   }

   public static final boolean isNetworkConnected(Context context)
   {
      boolean connected = false;

      if (context != null)
      {
         ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
         // No active network gives null, which counts as not connected; a network still connecting
         // already counts as connected.
         NetworkInfo info = cm.getActiveNetworkInfo();

         connected = (info != null) && info.isConnectedOrConnecting();
      }

      return (connected);
   }

   public static final boolean isMobileDataEnabled(Context context, boolean defaultValue)
   {
      boolean enabled = defaultValue;

      if (context != null)
      {
         try
         {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is not public API, so it is looked up by reflection on the
            // runtime class; getDeclaredMethod finds only methods declared in that exact class,
            // and any failure, a missing method included, leaves defaultValue.
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");

            method.setAccessible(true);
            enabled = (Boolean) method.invoke(cm);
         }
         catch (Exception ignored) {}
      }

      return (enabled);
   }

   public static final boolean isWifiEnabled(Context context, boolean defaultValue)
   {
      boolean enabled = defaultValue;

      if (context != null)
      {
         try
         {
            // A null WifiManager or a platform error is logged at info level and leaves
            // defaultValue.
            enabled = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
         }
         catch (Exception ex)
         {
            LogUtils.logInfo("AndroidVersionHelper", ex.getMessage());
         }
      }

      return (enabled);
   }

   public static final boolean isAnyDataEnabled(Context context, boolean defaultValue)
   {
      boolean anyDataEnabled = defaultValue;

      if (context != null)
      {
         // Short-circuits: mobile data is queried only when Wi-Fi reports off, and each lookup
         // falls back to defaultValue on failure.
         anyDataEnabled = (isWifiEnabled(context, defaultValue) || isMobileDataEnabled(context, defaultValue));
      }

      return (anyDataEnabled);
   }

   public static Boolean getUseLocationForServices(Context context)
   {
      Boolean enabled = false;

      if (context != null)
      {
         try
         {
            // Three outcomes: true when the stored setting is 1, null when no Google location
            // settings activity resolves, and false for any other value, a null context or an
            // exception.
            if (hasLocationSettingsActivity(context))
            {
               int setting = readUseLocationSetting(context);

               enabled = (setting == 1);
            }
            else
            {
               enabled = null;
            }
         }
         catch (Exception ex)
         {
            LogUtils.logWarning("AndroidVersionHelper", ex.getMessage());
         }
      }

      return (enabled);
   }

   private static boolean hasLocationSettingsActivity(Context context)
   {
      boolean foundActivity = false;
      Intent intent = new Intent("com.google.android.gsf.GOOGLE_APPS_LOCATION_SETTINGS");
      PackageManager pm = context.getPackageManager();
      ResolveInfo resolved = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

      foundActivity = (resolved != null);

      return (foundActivity);
   }

   private static int readUseLocationSetting(Context context)
   {
      // 2 is the result for every path that yields no parsed number: no row, a null value, an
      // unparsable value or a RuntimeException from the query.
      int enabled = 2;
      Cursor cursor = null;
      ContentResolver contentResolver = context.getContentResolver();

      try
      {
         String[] columns = new String[]{"value"};
         cursor = contentResolver.query(partnerUri, columns, "name=?", new String[]{"use_location_for_services"}, null);
         // Only the first row's value is read; further rows are ignored.
         String stringValue = (cursor != null) && cursor.moveToNext() ? cursor.getString(0) : null;

         if (stringValue == null)
         {
            return (2);
         }

         try
         {
            enabled = Integer.parseInt(stringValue);
         }
         catch (NumberFormatException e)
         {
            // Keeps the default value
         }

         return (enabled);
      }
      catch (RuntimeException e)
      {
         LogUtils.logDebugWithThrowable("AndroidVersionHelper", "Failed to get 'Use My Location' setting", e);

         return (enabled);
      }
      finally
      {
         // The cursor is closed on every return path, the early return for a missing value
         // included.
         if (cursor != null)
         {
            try
            {
               cursor.close();
            }
            catch (Exception ex)
            {
               LogUtils.logInfo("AndroidVersionHelper", "Failed to close cursor");
            }
         }
      }
   }

   public static boolean isLocationProviderAllowed(Context context, Activity activity)
   {
      boolean allowed = false;

      if (context != null)
      {
         try
         {
            // The result is whether Google Play services report SUCCESS.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

            allowed = (resultCode == ConnectionResult.SUCCESS);

            // For a recoverable error the platform dialog is shown, with request code 0, only for
            // a live activity, and the method still returns false.
            if (!allowed && (activity != null) && !activity.isFinishing())
            {
               if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
               {
                  android.app.Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0);

                  errorDialog.show();
               }
            }
         }
         catch (Exception ex)
         {
            LogUtils.logErrorWithThrowable("AndroidVersionHelper", ex.getMessage(), ex);
         }
      }

      return (allowed);
   }

   public static final PowerManager.WakeLock acquireKeyguardWakeLock(Activity activity)
   {
      PowerManager.WakeLock wakeLock = null;

      if (activity != null)
      {
         try
         {
            Window window = activity.getWindow();
            int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            // These flags let the window show over the lock screen and dismiss a non-secure
            // keyguard; clearKeyguardFlags removes the same pair.
            window.addFlags(flags);

            Context context = activity.getApplicationContext();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // newWakeLock only creates the lock, so the caller must acquire and release it; if
            // this line throws, the window flags stay set and null is returned.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
               PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Keyguard disabled emergency wakelock");
         }
         catch (Exception ex)
         {
            LogUtils.logErrorWithThrowable("AndroidVersionHelper", ex.getMessage(), ex);
         }
      }

      return (wakeLock);
   }

   public static final void clearKeyguardFlags(Activity activity)
   {
      if (activity != null)
      {
         try
         {
            Window window = activity.getWindow();
            int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            window.clearFlags(flags);
         }
         catch (Exception ex)
         {
            LogUtils.logErrorWithThrowable("AndroidVersionHelper", ex.getMessage(), ex);
         }
      }
   }

   /**
    * Get the state of Airplane Mode.
    *
    * @param context
    * @return true if enabled.
    */
   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) // Level 17
   public static final boolean isAirplaneModeOn(Context context)
   {
      boolean isEnabled = false;

      if (context != null)
      {
         try
         {
            // Airplane mode moved from Settings.System to Settings.Global in API 17, so the table
            // is picked by SDK level; a missing entry reads as 0, meaning off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
               isEnabled = (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0);
            }
            else
            {
               isEnabled = (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
            }
         }
         catch (Exception ex)
         {
            LogUtils.logDebugWithThrowable("AndroidVersionHelper", ex.getMessage(), ex);
         }
      }

      return (isEnabled);
   }

   public static final HttpClient createHttpClient(HttpParams params, Scheme sslScheme)
   {
      HttpClient client;

      // Both branches register sslScheme in the client's scheme registry; registering under an
      // existing scheme name such as "https" replaces that entry.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      {
         DefaultHttpClient httpClient = new DefaultHttpClient();
         ClientConnectionManager clientConnectionManager = httpClient.getConnectionManager();
         SchemeRegistry schemeRegistry = clientConnectionManager.getSchemeRegistry();

         schemeRegistry.register(sslScheme);

         client = new DefaultHttpClient(clientConnectionManager, httpClient.getParams());
      }
      else
      {
         client = new DefaultHttpClient(params);
         client.getConnectionManager().getSchemeRegistry().register(sslScheme);
      }

      return (client);
   }

   public static final SSLSocketFactory createLenientSslFactory(Context context)
   {
      // A null from createSslSocketFactory is passed through unchanged.
      SSLSocketFactory sslSocketFactory = createSslSocketFactory(context);

      if (sslSocketFactory != null)
      {
         sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
      }

      return (sslSocketFactory);
   }

   public static final SSLSocketFactory createSslSocketFactory(Context context)
   {
      TlsSocketFactory sslSocketFactory = null;

      try
      {
         SSLContext sslContext = SSLContext.getInstance("TLS");

         // Null key managers and trust managers make the context use the platform defaults; any
         // failure is logged and null returned.
         sslContext.init(null, null, new SecureRandom());
         sslSocketFactory = new TlsSocketFactory(sslContext);
      }
      catch (Exception ex)
      {
         LogUtils.logErrorWithThrowable("AndroidVersionHelper", ex.getMessage(), ex);
      }

      return (sslSocketFactory);
   }

   public static final void setDrawablesDelayed(TextView textView, int left, int top, int right, int bottom)
   {
      if (textView != null)
      {
         // post queues the setter on the view's UI thread, so the drawables change after the
         // current message, not during this call.
         textView.post(new CompoundDrawablesSetter(textView, left, top, right, bottom));
      }
   }

   public static boolean requestAudioFocus(AudioControl audioControl, AudioManager.OnAudioFocusChangeListener listener)
   {
      boolean requestGranted = false;

      if ((audioControl != null) && (listener != null))
      {
         try
         {
            int request = 0;

            // On KitKat and later an exclusive transient gain is tried first; below it request
            // stays 0, so only the plain gain request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
               request = audioControl.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            }

            // 0 is AudioManager's failed-request code, so a refused first request falls back to a
            // permanent AUDIOFOCUS_GAIN.
            if (request == 0)
            {
               request = audioControl.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

            // Only an exact GRANTED result returns true; an exception gives false and is logged.
            requestGranted = (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
         }
         catch (Exception ex)
         {
            LogUtils.logWarning("AndroidVersionHelper", ex.getMessage());
         }
      }

      return (requestGranted);
   }

   public static boolean abandonAudioFocus(AudioControl audioControl, AudioManager.OnAudioFocusChangeListener listener)
   {
      boolean request = false;

      if ((audioControl != null) && (listener != null))
      {
         try
         {
            audioControl.abandonAudioFocus(listener);
            // True reports that the call completed without an exception.
            request = true;
         }
         catch (Exception ex)
         {
            LogUtils.logWarning("AndroidVersionHelper", ex.getMessage());
         }
      }

      return (request);
   }

   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
   public static boolean hasCellSignalInfo(TelephonyControl tc)
   {
      boolean hasCellInfo = false;

      if (tc != null)
      {
         try
         {
            // Below API 18 the list isn't read and the result is false; a null or empty list also
            // gives false.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
               List<?> cellInfos = tc.getAllCellInfo();

               hasCellInfo = (cellInfos != null) && (cellInfos.size() > 0);
            }
         }
         catch (Exception ex)
         {
            LogUtils.logDebugWithThrowable("AndroidVersionHelper", "Unable to obtain cell signal information", ex);
         }
      }

      return (hasCellInfo);
   }
}
