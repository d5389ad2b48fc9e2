package de.weltalor.umd.layer.model.database.account

/**
 * Row of the Room table `Account` (columns Sid, MainAccountSid, AccountId, Type, LicensePlate,
 * Alias, ValidFrom, State; see RoomSchemaDelegate). A [sid] of 0 lets the database assign the key.
 */
class Account(
    var sid: Long,
    val mainAccountSid: Long?,
    var accountId: String,
    val type: AccountType,
    var licensePlate: String?,
    val alias: String?,
    var validFrom: Long,
    var state: AccountState
) {
    val formattedLicensePlate: String
        get() = formatLicensePlate(licensePlate)

    /** Only an ACTIVE account may change its registration (settings). */
    fun isUsable() = state == AccountState.ACTIVE

    override fun toString() =
        "Account(sid=$sid, mainAccountSid=$mainAccountSid, accountId=$accountId, type=$type, licensePlate=$licensePlate, alias=$alias, validFrom=$validFrom, state=$state)"

    companion object {
        /** A plate already in the form XXX-YY####. */
        val keyCodePattern = Regex("[A-ZÄÖÜ]{1,3}-[A-Z]{1,2}[0-9]{1,4}")

        /** A plate in the fixed-width form of three, two and four characters, padded with spaces. */
        val licensePlatePattern = Regex("[A-ZÄÖÜ ]{3}[A-Z ]{2}[0-9 ]{4}")

        fun formatLicensePlate(licensePlate: String?) = LicensePlateFormatter.formatLicensePlate(licensePlate)
    }
}
