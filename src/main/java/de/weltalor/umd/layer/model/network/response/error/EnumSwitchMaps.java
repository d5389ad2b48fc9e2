/*
 * Builds nine lookup tables, once during class initialization, that turn an enum constant's
 * ordinal into a small case number. Each array is sized by its enum's values().length, so every
 * constant has a slot. Constants not assigned here keep Java's default 0, which is outside the
 * numbers each table hands out. The single RequestType table numbers ten request kinds from 1 to
 * 10. The eight ErrorStatus tables each number a different subset of statuses in their own order,
 * and the static block fills every table before any other code can read it.
 */
package de.weltalor.umd.layer.model.network.response.error;

import de.weltalor.umd.layer.model.network.request.RequestType;

// Ordinal-to-case lookup tables used by switch statements over RequestType and ErrorStatus.
public final class EnumSwitchMaps {
    
    /**
     * The widest ErrorStatus table, with fourteen statuses numbered 1 to 14; the other seven
     * ErrorStatus tables cover between two and eight statuses each.
     */
    public static final int[] errorStatusMap8;
    public static final int[] errorStatusMap7;
    public static final int[] errorStatusMap6;
    public static final int[] errorStatusMap5;
    public static final int[] errorStatusMap4;
    public static final int[] errorStatusMap3;
    public static final int[] errorStatusMap2;
    public static final int[] errorStatusMap1;
    /**
     * Indexed by RequestType.ordinal(), so reading it with a constant from another enum would give
     * a meaningless slot.
     */
    public static final int[] requestTypeMap;
    static {
        (requestTypeMap = new int[RequestType.values().length])[RequestType.REGISTER_SMARTPHONE.ordinal()] = 1;
        // For example, SEND_CAR_LICENSE_PLATE's slot holds 2, so a lookup on that constant yields
        // the second case; the value comes from this assignment, not from the constant's own
        // ordinal.
        EnumSwitchMaps.requestTypeMap[RequestType.SEND_CAR_LICENSE_PLATE.ordinal()] = 2;
        EnumSwitchMaps.requestTypeMap[RequestType.SEND_FUNCTION_TEST_EMERGENCY_MESSAGE.ordinal()] = 3;
        EnumSwitchMaps.requestTypeMap[RequestType.SEND_EMERGENCY_MESSAGE.ordinal()] = 4;
        EnumSwitchMaps.requestTypeMap[RequestType.GET_PUSH_MESSAGES.ordinal()] = 5;
        EnumSwitchMaps.requestTypeMap[RequestType.UPDATE_PUSH_REFERENCE.ordinal()] = 6;
        EnumSwitchMaps.requestTypeMap[RequestType.REGISTER_SENSOR.ordinal()] = 7;
        EnumSwitchMaps.requestTypeMap[RequestType.RETRIEVE_GUEST_ACCOUNTS.ordinal()] = 8;
        EnumSwitchMaps.requestTypeMap[RequestType.DELETE_GUEST_ACCOUNT.ordinal()] = 9;
        EnumSwitchMaps.requestTypeMap[RequestType.CREATE_GUEST_ACCOUNT.ordinal()] = 10;
        (errorStatusMap1 = new int[ErrorStatus.values().length])[ErrorStatus.PERMISSION_DENIED.ordinal()] = 1;
        // Within one table the numbers run from 1 without gaps, in assignment order.
        EnumSwitchMaps.errorStatusMap1[ErrorStatus.ACCESS_REFUSED.ordinal()] = 2;
        EnumSwitchMaps.errorStatusMap1[ErrorStatus.UNAUTHORIZED.ordinal()] = 3;
        EnumSwitchMaps.errorStatusMap1[ErrorStatus.TECHNICAL_PROBLEM.ordinal()] = 4;
        EnumSwitchMaps.errorStatusMap1[ErrorStatus.INVALID_JSON.ordinal()] = 5;
        EnumSwitchMaps.errorStatusMap1[ErrorStatus.MISSING_PARAMETER.ordinal()] = 6;
        EnumSwitchMaps.errorStatusMap1[ErrorStatus.ACCOUNT_ALREADY_EXISTS.ordinal()] = 7;
        (errorStatusMap2 = new int[ErrorStatus.values().length])[ErrorStatus.PERMISSION_DENIED.ordinal()] = 1;
        // The same status can get different numbers in different tables: UNAUTHORIZED is 3 in
        // errorStatusMap1 but 2 here. A value read from one table is therefore meaningless against
        // another.
        EnumSwitchMaps.errorStatusMap2[ErrorStatus.UNAUTHORIZED.ordinal()] = 2;
        EnumSwitchMaps.errorStatusMap2[ErrorStatus.ACCESS_REFUSED.ordinal()] = 3;
        EnumSwitchMaps.errorStatusMap2[ErrorStatus.TECHNICAL_PROBLEM.ordinal()] = 4;
        EnumSwitchMaps.errorStatusMap2[ErrorStatus.INVALID_JSON.ordinal()] = 5;
        EnumSwitchMaps.errorStatusMap2[ErrorStatus.MISSING_PARAMETER.ordinal()] = 6;
        (errorStatusMap3 = new int[ErrorStatus.values().length])[ErrorStatus.UNAUTHORIZED.ordinal()] = 1;
        // This table numbers only four statuses; MISSING_PARAMETER, which maps 1 and 2 both
        // number, stays 0 here.
        EnumSwitchMaps.errorStatusMap3[ErrorStatus.ACCESS_REFUSED.ordinal()] = 2;
        EnumSwitchMaps.errorStatusMap3[ErrorStatus.TECHNICAL_PROBLEM.ordinal()] = 3;
        EnumSwitchMaps.errorStatusMap3[ErrorStatus.INVALID_JSON.ordinal()] = 4;
        (errorStatusMap4 = new int[ErrorStatus.values().length])[ErrorStatus.DEVICE_NOT_ALLOWED.ordinal()] = 1;
        // DEVICE_NOT_ALLOWED appears only in this table and errorStatusMap8.
        EnumSwitchMaps.errorStatusMap4[ErrorStatus.TECHNICAL_PROBLEM.ordinal()] = 2;
        EnumSwitchMaps.errorStatusMap4[ErrorStatus.INVALID_JSON.ordinal()] = 3;
        EnumSwitchMaps.errorStatusMap4[ErrorStatus.MISSING_PARAMETER.ordinal()] = 4;
        EnumSwitchMaps.errorStatusMap4[ErrorStatus.MODEL_UNKNOWN.ordinal()] = 5;
        EnumSwitchMaps.errorStatusMap4[ErrorStatus.MANUFACTURER_UNKNOWN.ordinal()] = 6;
        EnumSwitchMaps.errorStatusMap4[ErrorStatus.ACCESS_REFUSED.ordinal()] = 7;
        EnumSwitchMaps.errorStatusMap4[ErrorStatus.UNAUTHORIZED.ordinal()] = 8;
        (errorStatusMap5 = new int[ErrorStatus.values().length])[ErrorStatus.ACCESS_DENIED.ordinal()] = 1;
        // Only two statuses are numbered, so every other ErrorStatus constant reads 0 from this
        // table.
        EnumSwitchMaps.errorStatusMap5[ErrorStatus.UNAUTHORIZED.ordinal()] = 2;
        (errorStatusMap6 = new int[ErrorStatus.values().length])[ErrorStatus.UNAUTHORIZED.ordinal()] = 1;
        // errorStatusMap6 and errorStatusMap7 give their four shared statuses the same numbers 1
        // to 4; errorStatusMap7 adds MISSING_PARAMETER as 5 and MALFORMED_PARAMETER as 6.
        EnumSwitchMaps.errorStatusMap6[ErrorStatus.ACCESS_REFUSED.ordinal()] = 2;
        EnumSwitchMaps.errorStatusMap6[ErrorStatus.INVALID_JSON.ordinal()] = 3;
        EnumSwitchMaps.errorStatusMap6[ErrorStatus.TECHNICAL_PROBLEM.ordinal()] = 4;
        (errorStatusMap7 = new int[ErrorStatus.values().length])[ErrorStatus.UNAUTHORIZED.ordinal()] = 1;
        EnumSwitchMaps.errorStatusMap7[ErrorStatus.ACCESS_REFUSED.ordinal()] = 2;
        EnumSwitchMaps.errorStatusMap7[ErrorStatus.INVALID_JSON.ordinal()] = 3;
        EnumSwitchMaps.errorStatusMap7[ErrorStatus.TECHNICAL_PROBLEM.ordinal()] = 4;
        EnumSwitchMaps.errorStatusMap7[ErrorStatus.MISSING_PARAMETER.ordinal()] = 5;
        EnumSwitchMaps.errorStatusMap7[ErrorStatus.MALFORMED_PARAMETER.ordinal()] = 6;
        (errorStatusMap8 = new int[ErrorStatus.values().length])[ErrorStatus.REGISTRATION_TIMESPAN.ordinal()] = 1;
        // Statuses such as REGISTRATION_TIMESPAN, COMPANY_MISMATCH, MOBILE_NUMBER, COMPANY_UNKNOWN
        // and INVALID_DEVICE_CLASS get a number only in this table.
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.COMPANY_MISMATCH.ordinal()] = 2;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.ACCESS_DENIED.ordinal()] = 3;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.UNAUTHORIZED.ordinal()] = 4;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.MOBILE_NUMBER.ordinal()] = 5;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.ACCESS_REFUSED.ordinal()] = 6;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.DEVICE_NOT_ALLOWED.ordinal()] = 7;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.INVALID_JSON.ordinal()] = 8;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.COMPANY_UNKNOWN.ordinal()] = 9;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.TECHNICAL_PROBLEM.ordinal()] = 10;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.MISSING_PARAMETER.ordinal()] = 11;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.MANUFACTURER_UNKNOWN.ordinal()] = 12;
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.MODEL_UNKNOWN.ordinal()] = 13;
        // Because the arrays are sized from values().length, a constant added to ErrorStatus still
        // gets a slot, but it reads 0 in every table until an assignment here gives it a number.
        EnumSwitchMaps.errorStatusMap8[ErrorStatus.INVALID_DEVICE_CLASS.ordinal()] = 14;
    }
}
