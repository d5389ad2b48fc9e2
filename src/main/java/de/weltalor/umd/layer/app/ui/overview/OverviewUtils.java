package de.weltalor.umd.layer.app.ui.overview;

public final class OverviewUtils {

  /**
   * Private constructor prevents instances. The class holds no members.
   */
  public OverviewUtils(kotlin.jvm.internal.DefaultConstructorMarker marker) {
  }
}
