package de.weltalor.umd.layer.services.core.bluetooth.scan;

import java.util.Map;

/**
 * What one scan looks for: its timeout, the account an unknown sensor is given, and the known
 * accounts by license plate (major/minor hex) and by sensor MAC address.
 */
class ScanConfig {

    final long scanTimeoutMillis;
    final Integer defaultUserAccountId;
    final Map userAccountIdsByLicensePlate;
    final Map userAccountIdsByAddress;

    ScanConfig(long scanTimeoutMillis, Integer defaultUserAccountId, Map userAccountIdsByLicensePlate,
            Map userAccountIdsByAddress) {
        this.scanTimeoutMillis = scanTimeoutMillis;
        this.defaultUserAccountId = defaultUserAccountId;
        this.userAccountIdsByLicensePlate = userAccountIdsByLicensePlate;
        this.userAccountIdsByAddress = userAccountIdsByAddress;
    }
}
