package de.weltalor.umd.layer.model.database.account

/**
 * State of an [Account], stored as [value] in the column `State`.
 */
enum class AccountState(val value: Int) {
    ILLEGAL(-1),
    LOCKED(1),
    IN_REGISTRATION(2),
    IN_REGISTRATION_LOCKED(3),
    NOT_VALID_YET(8),
    NOT_VALID_YET_LOCKED(9),
    ACTIVE(128),
    ACTIVE_LOCKED(129),
    DEACTIVATED(1024),
    DEACTIVATED_LOCKED(1025)
}
