/*
 * Stateless holder exposed as NotificationServiceImpl's static companion; the marker-taking
 * constructor only delegates to the private one.
 */
package de.weltalor.umd.layer.services.process.notification;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NotificationServiceCompanion {
   private NotificationServiceCompanion() {
   }

   public NotificationServiceCompanion(DefaultConstructorMarker marker) {
      this();
   }
}
