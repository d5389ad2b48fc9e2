/*
 * Lists the activation steps, each tagged with an integer id grouped in tens by phase: 10 and 11
 * for registration, 20 for the plate, 30 to 34 for the function test and 50 for full access,
 * decoded back through Companion.
 */
package de.weltalor.umd.layer.model.sharedPreferences;

public enum ActivationState {
    INVALID(-1),
    INITIAL(0),
    REGISTER_ACCOUNT(0x0A),
    REGISTER_MOBILE_NUMBER(0x0B),
    REGISTER_LICENSE_PLATE(0x14),
    FUNCTION_TEST(0x1E),
    FUNCTION_TEST_CALL_IN_PROGRESS(0x1F),
    FUNCTION_TEST_AWAITING_RESULT(0x20),
    FUNCTION_TEST_NEGATIVE_RESULT(0x21),
    FUNCTION_TEST_POSITIVE_RESULT(0x22),
    FULL_ACCESS(0x32);

    public static final ActivationStateFactory Companion = new ActivationStateFactory(null);
    private final int id;

    ActivationState(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }
}
