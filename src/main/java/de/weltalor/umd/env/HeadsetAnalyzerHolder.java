package de.weltalor.umd.env;

/**
 * Provides thread safe singleton access to the {@link HeadsetEnvironmentAnalyzer}
 * instance.
 *
 */
final class HeadsetAnalyzerHolder {

  /**
   * Singleton.
   */
  public static final HeadsetEnvironmentAnalyzer INSTANCE =
                                                      new HeadsetEnvironmentAnalyzer();
}
