package de.weltalor.umd.layer.app.ui.overview;

public final class OverviewUtils {

  /**
   * Private constructor prevents instances. The class holds no members.
   */
  private OverviewUtils() {
  }
}
