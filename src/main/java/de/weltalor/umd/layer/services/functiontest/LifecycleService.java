package de.weltalor.umd.layer.services.functiontest;

import android.content.Context;

import de.weltalor.umd.layer.services.core.callbacks.StreamRequestCallback;

import java.io.UnsupportedEncodingException;

/**
 * startTestCall may throw UnsupportedEncodingException, so callers must catch or declare it.
 */
public interface LifecycleService {
   void sendTestEvent(Context context, StreamRequestCallback callback);

   void startTestCall(Context context) throws UnsupportedEncodingException;

   boolean awaitTestCallResult(Context context);
}
