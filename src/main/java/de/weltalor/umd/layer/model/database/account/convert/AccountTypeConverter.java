/*
 * Maps AccountType values to and from their integer database codes via getValue(). fromCode checks
 * MAIN_USER, GUEST and CREATED_GUEST in that order and turns any other code into ILLEGAL, while
 * toCode throws on a null type.
 */
package de.weltalor.umd.layer.model.database.account.convert;

import de.weltalor.umd.layer.model.database.account.AccountType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Converter for database type [AccountType].
 *
 * @constructor Builds an instance of this class.
 */
public final class AccountTypeConverter {

    public final AccountType fromCode(int code) {

        return code == AccountType.MAIN_USER.getValue() ? AccountType.MAIN_USER :
                code == AccountType.GUEST.getValue() ? AccountType.GUEST :
                        code == AccountType.CREATED_GUEST.getValue() ? AccountType.CREATED_GUEST :
                                AccountType.ILLEGAL;
    }

    public final int toCode(AccountType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        return type.getValue();
    }

}
