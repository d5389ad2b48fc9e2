/*
 * Turns a stored integer id back into an ActivationState by comparing it with each constant's id
 * in declaration order and returning the first match.
 */
package de.weltalor.umd.layer.model.sharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActivationStateFactory {
    private ActivationStateFactory() {
    }

    /**
     * The marker argument is ignored; this public constructor only forwards to the private one,
     * and ActivationState uses it to build the single instance it keeps in Companion.
     */
    public ActivationStateFactory(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Example: 0x1F, which is 31, returns FUNCTION_TEST_CALL_IN_PROGRESS, while 12 or 40 falls
     * through every test to INVALID, as does -1 because INVALID is never tested itself. A new
     * constant needs its own test here, or it decodes as INVALID.
     */
    public final ActivationState fromId(int i) {
        return i == ActivationState.INITIAL.getId() ? ActivationState.INITIAL :
                i == ActivationState.REGISTER_ACCOUNT.getId() ? ActivationState.REGISTER_ACCOUNT :
                        i == ActivationState.REGISTER_MOBILE_NUMBER.getId() ? ActivationState.REGISTER_MOBILE_NUMBER :
                                i == ActivationState.REGISTER_LICENSE_PLATE.getId() ? ActivationState.REGISTER_LICENSE_PLATE :
                                        i == ActivationState.FUNCTION_TEST.getId() ? ActivationState.FUNCTION_TEST :
                                                i == ActivationState.FUNCTION_TEST_CALL_IN_PROGRESS.getId() ? ActivationState.FUNCTION_TEST_CALL_IN_PROGRESS :
                                                        i == ActivationState.FUNCTION_TEST_AWAITING_RESULT.getId() ? ActivationState.FUNCTION_TEST_AWAITING_RESULT :
                                                                i == ActivationState.FUNCTION_TEST_NEGATIVE_RESULT.getId() ? ActivationState.FUNCTION_TEST_NEGATIVE_RESULT :
                                                                        i == ActivationState.FUNCTION_TEST_POSITIVE_RESULT.getId() ? ActivationState.FUNCTION_TEST_POSITIVE_RESULT :
                                                                                i == ActivationState.FULL_ACCESS.getId() ? ActivationState.FULL_ACCESS : ActivationState.INVALID;
    }
}
