package de.weltalor.umd.layer.model.database.account

/**
 * Type of an [Account], stored as [value] in the column `Type`.
 */
enum class AccountType(val value: Int) {
    ILLEGAL(-1),
    MAIN_USER(10),
    GUEST(20),
    CREATED_GUEST(30)
}
