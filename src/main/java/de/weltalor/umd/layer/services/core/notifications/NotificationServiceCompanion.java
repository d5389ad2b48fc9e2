/*
 * Stateless holder; its public constructor ignores the marker argument and delegates to the
 * private constructor.
 */
package de.weltalor.umd.layer.services.core.notifications;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NotificationServiceCompanion {

  private NotificationServiceCompanion() {}

  public NotificationServiceCompanion(DefaultConstructorMarker marker) {

    this();

  }
}
