package de.weltalor.umd.layer.app.ui.overview;

import de.weltalor.umd.layer.model.database.account.AccountState;

/**
 * Maps account states to the case numbers used in switch statements.
 */
public final class AccountStateSwitchMap {

  /**
   * Indexed by ordinal. States other than DEACTIVATED and NOT_VALID_YET keep 0, which is none of
   * the numbers assigned here.
   */
  public static final int[] $SwitchMap$de$gdv$umd$layer$model$database$account$AccountState = new int[AccountState.values().length];

  static {
    $SwitchMap$de$gdv$umd$layer$model$database$account$AccountState[AccountState.DEACTIVATED.ordinal()] = 1;
    $SwitchMap$de$gdv$umd$layer$model$database$account$AccountState[AccountState.NOT_VALID_YET.ordinal()] = 2;
  }
}
