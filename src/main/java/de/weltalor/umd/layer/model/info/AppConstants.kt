/*
 * Device values are read from Build when the object is first used. appVersionName stays null and
 * appVersionCode stays 0 until initVersions has run.
 */
package de.weltalor.umd.layer.model.info

import android.content.Context
import android.os.Build

/**
 * Device and app version values. The app versions are read by [initVersions].
 */
object AppConstants {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    val osVersion = Build.VERSION.RELEASE
    val sdkVersion = Build.VERSION.SDK_INT
    var appVersionName: String? = null
        private set
    var appVersionCode = 0
        private set

    fun initVersions(context: Context) {
        // Asks the package manager about this app's own package with no extra flags.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        appVersionName = info.versionName
        appVersionCode = info.versionCode
    }
}
