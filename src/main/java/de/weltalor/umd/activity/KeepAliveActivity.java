package de.weltalor.umd.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by SensorBackgroundService when the app's task is removed. It comes up and finishes at
 * once, which brings the app's process back to the foreground for the sensor service.
 */
public class KeepAliveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
