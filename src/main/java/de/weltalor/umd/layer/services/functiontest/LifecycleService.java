package de.weltalor.umd.layer.services.functiontest;

import android.content.Context;

import de.weltalor.umd.layer.services.core.callbacks.SendFunctionTestEmergencyMessageCallback;

import java.io.UnsupportedEncodingException;

/**
 * initialize may throw UnsupportedEncodingException, so callers must catch or declare it.
 */
public interface LifecycleService {
   void configure(Context context, SendFunctionTestEmergencyMessageCallback callback);

   void initialize(Context context) throws UnsupportedEncodingException;

   boolean isAvailable(Context context);
}
