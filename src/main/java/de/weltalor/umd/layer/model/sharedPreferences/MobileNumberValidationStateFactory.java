/*
 * Decodes a mobile number validation id by testing it against the ids 0 through 5 in order and
 * returning the matching constant. Any other value, such as 6 or the -2 that withoutValidationFlag
 * produces from ILLEGAL, yields ILLEGAL.
 */
package de.weltalor.umd.layer.model.sharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MobileNumberValidationStateFactory {
    private MobileNumberValidationStateFactory() {
    }

    /**
     * Ignores its marker and forwards to the private constructor; MobileNumberValidationState
     * creates the one instance it stores in Companion.
     */
    public MobileNumberValidationStateFactory(DefaultConstructorMarker marker) {
        this();
    }

    public final MobileNumberValidationState fromId(int i) {
        return i == MobileNumberValidationState.UNKNOWN.getId() ? MobileNumberValidationState.UNKNOWN :
                i == MobileNumberValidationState.FLAG_IN_VALIDATION.getId() ? MobileNumberValidationState.FLAG_IN_VALIDATION :
                        i == MobileNumberValidationState.VERIFIED.getId() ? MobileNumberValidationState.VERIFIED :
                                i == MobileNumberValidationState.VERIFIED_IN_VALIDATION.getId() ? MobileNumberValidationState.VERIFIED_IN_VALIDATION :
                                        i == MobileNumberValidationState.NOT_VERIFIED.getId() ? MobileNumberValidationState.NOT_VERIFIED :
                                                i == MobileNumberValidationState.NOT_VERIFIED_IN_VALIDATION.getId() ? MobileNumberValidationState.NOT_VERIFIED_IN_VALIDATION : MobileNumberValidationState.ILLEGAL;
    }
}
