/*
 * Translates each environment state event into a small, fixed case number, so a switch can branch
 * on the array value instead of on the enum itself. The table is filled once, when the class is
 * initialized, by indexing with each constant's ordinal(). That keeps the numbers right even if
 * the enum's declaration order changes.
 */
package de.weltalor.umd.layer.app.ui.overview;

import de.weltalor.umd.statehandler.EnvironmentStateEvent;

/**
 * Maps environment state events to the case numbers used in switch statements.
 */
public final class EnvironmentStateSwitchMap {

  /**
   * Sized by values().length so every constant has a slot. Slots not set below keep Java's default
   * 0, which matches no case. For example, SENSOR_FIRMWARE_UPDATE_STATUS is not listed, so its
   * entry is 0 and a switch over it matches no case.
   */
  public static final int[] $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent = new int[EnvironmentStateEvent.values().length];

  static {
    // Case numbers run from 1 to 24 in pairs of opposite events. Looking up
    // AIRPLANE_MODE_ENABLED.ordinal() returns 1 and AIRPLANE_MODE_DISABLED.ordinal() returns 2.
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.AIRPLANE_MODE_ENABLED.ordinal()] = 1;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.AIRPLANE_MODE_DISABLED.ordinal()] = 2;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.NATIONAL_POSITION.ordinal()] = 3;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.INTERNATIONAL_POSITION.ordinal()] = 4;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE.ordinal()] = 5;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE.ordinal()] = 6;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.SIM_VALID.ordinal()] = 7;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.SIM_INVALID.ordinal()] = 8;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.BLUETOOTH_ENABLED.ordinal()] = 9;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.BLUETOOTH_DISABLED.ordinal()] = 10;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.SENSOR_CONNECTED.ordinal()] = 11;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.SENSOR_DISCONNECTED.ordinal()] = 12;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.DATA_CONNECTION_ACTIVE.ordinal()] = 13;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.DATA_CONNECTION_INACTIVE.ordinal()] = 14;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.GPS_LOCATION_ENABLED.ordinal()] = 15;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.GPS_LOCATION_DISABLED.ordinal()] = 16;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.WLAN_LOCATION_ENABLED.ordinal()] = 17;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.WLAN_LOCATION_DISABLED.ordinal()] = 18;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE.ordinal()] = 19;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE.ordinal()] = 20;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.PHONE_NUMBER_VALIDATED.ordinal()] = 21;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED.ordinal()] = 22;
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED.ordinal()] = 23;
    // A new event needs its own unused number here and a matching case wherever the table is read,
    // or it maps to 0.
    $SwitchMap$de$gdv$umd$statehandler$EnvironmentStateEvent[EnvironmentStateEvent.APP_UPDATE_IS_NOT_REQUIRED.ordinal()] = 24;
  }
}
