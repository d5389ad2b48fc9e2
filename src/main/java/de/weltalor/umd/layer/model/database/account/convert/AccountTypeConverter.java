package de.weltalor.umd.layer.model.database.account.convert;

import de.weltalor.umd.layer.model.database.account.AccountType;

import kotlin.a.b.g;

/**
 * Converter for database type [AccountType].
 *
 * @constructor Builds an instance of this class.
 */
public final class AccountTypeConverter {

    /**
     * Only MAIN_USER, GUEST and CREATED_GUEST are recognised. Any other code maps to ILLEGAL
     * instead of throwing.
     */
    public final AccountType fromCode(int code) {

        return code == AccountType.MAIN_USER.a() ? AccountType.MAIN_USER :
                code == AccountType.GUEST.a() ? AccountType.GUEST :
                        code == AccountType.CREATED_GUEST.a() ? AccountType.CREATED_GUEST :
                                AccountType.ILLEGAL;
    }

    public final int toCode(AccountType type) {
        g.b(type, "type");
        return type.a();
    }

}
