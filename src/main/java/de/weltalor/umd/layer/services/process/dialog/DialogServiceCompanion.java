/*
 * Stateless holder kept in AlertDialogService's static companion field; its marker constructor
 * only delegates to the private one.
 */
package de.weltalor.umd.layer.services.process.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DialogServiceCompanion {
   private DialogServiceCompanion() {
   }

   public DialogServiceCompanion(DefaultConstructorMarker marker) {
      this();
   }
}
