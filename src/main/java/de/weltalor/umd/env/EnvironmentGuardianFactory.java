package de.weltalor.umd.env;

import android.content.Context;

import de.weltalor.umd.activity.helper.DeviceHelper;

/**
 * Factory class to create an {@link AbstractLocationGuardian} implementation
 * based on the running device specifications. Ensures that a
 * {@link FusedLocationGuardian} is only created when play services are available.
 *
 */
public class EnvironmentGuardianFactory {

  /**
   * <p>This method creates either a {@link DefaultLocationGuardian}
   * or the {@link FusedLocationGuardian} when play services are
   * available.</p>
   * @param context Context on which each created instance of
   *                {@link AbstractLocationGuardian} is required.
   * @return Instance not running of either {@link FusedLocationGuardian} or
   *         {@link DefaultLocationGuardian} depending on the play services
   *         availability.
   * @see DeviceHelper#isLocationProviderAllowed(Context, android.app.Activity)
   */
  public static AbstractLocationGuardian createGuardian(final Context context) {

    // Availability is checked on every call. A created guardian keeps its kind even if play
    // services change later, and neither kind is started here.
    final AbstractLocationGuardian instance = DeviceHelper
                                              .isLocationProviderAllowed(context, null)
                // Use the play services based guardian only if play services are available.
            ? new FusedLocationGuardian(context)
            : new DefaultLocationGuardian(context);

    return instance;
  }
}
