package de.weltalor.umd.layer.app.ui.overview;

public final class OverviewActivityCompanion {

  /**
   * The class holds no members; the constructor ignores its marker argument.
   */
  public OverviewActivityCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
  }
}
