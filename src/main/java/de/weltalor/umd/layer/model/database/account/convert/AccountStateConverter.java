/*
 * Maps AccountState values to and from the integer codes stored in the database, using each
 * constant's getValue() as its code. fromCode and toCode undo each other for the nine listed
 * states as long as their values are distinct. Any other code reads back as ILLEGAL.
 */
package de.weltalor.umd.layer.model.database.account.convert;

import de.weltalor.umd.layer.model.database.account.AccountState;

import kotlin.jvm.internal.Intrinsics;

/**
 * Converter for database type [AccountState].
 *
 * @constructor Builds an instance of this class.
 */
public final class AccountStateConverter {

    /**
     * Compares code against each state's value in the order written and returns the first match,
     * so if two states shared a value the earlier one would win. A code that matches none of the
     * nine yields ILLEGAL instead of throwing.
     */
    public final AccountState fromCode(int code) {

        return code == AccountState.LOCKED.getValue() ? AccountState.LOCKED :
                code == AccountState.IN_REGISTRATION.getValue() ? AccountState.IN_REGISTRATION :
                        code == AccountState.IN_REGISTRATION_LOCKED.getValue() ? AccountState.IN_REGISTRATION_LOCKED :
                                code == AccountState.NOT_VALID_YET.getValue() ? AccountState.NOT_VALID_YET :
                                        code == AccountState.NOT_VALID_YET_LOCKED.getValue() ? AccountState.NOT_VALID_YET_LOCKED :
                                                code == AccountState.ACTIVE.getValue() ? AccountState.ACTIVE :
                                                        code == AccountState.ACTIVE_LOCKED.getValue() ? AccountState.ACTIVE_LOCKED :
                                                                code == AccountState.DEACTIVATED.getValue() ? AccountState.DEACTIVATED :
                                                                        code == AccountState.DEACTIVATED_LOCKED.getValue() ? AccountState.DEACTIVATED_LOCKED :
                                                                                AccountState.ILLEGAL;
    }

    public final int toCode(AccountState state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        return state.getValue();
    }

}
