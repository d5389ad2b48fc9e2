/*
 * Stateless holder; the public marker-taking constructor only delegates to the private one.
 */
package de.weltalor.umd.layer.services.functiontest;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LifecycleCompanion {
   private LifecycleCompanion() {
   }

   public LifecycleCompanion(DefaultConstructorMarker marker) {
      this();
   }
}
