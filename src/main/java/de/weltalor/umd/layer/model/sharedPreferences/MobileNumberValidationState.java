/*
 * Models a mobile number's validation state as bits in the id: bit 1 marks a running validation,
 * and 2 and 4 mean verified and not verified. So 3 and 5 are those two states while a validation
 * is running.
 */
package de.weltalor.umd.layer.model.sharedPreferences;

public enum MobileNumberValidationState {
    ILLEGAL(-1),
    UNKNOWN(0),
    FLAG_IN_VALIDATION(1),
    VERIFIED(2),
    VERIFIED_IN_VALIDATION(3),
    NOT_VERIFIED(4),
    NOT_VERIFIED_IN_VALIDATION(5);

    public static final MobileNumberValidationStateFactory Companion = new MobileNumberValidationStateFactory(null);
    private final int id;

    MobileNumberValidationState(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Worked: VERIFIED_IN_VALIDATION 3 gives 3^1 = 2, which is VERIFIED, and FLAG_IN_VALIDATION 1
     * gives 0, which is UNKNOWN. ILLEGAL -1 also has bit 1 set and gives -2, which fromId maps
     * back to ILLEGAL.
     */
    public final MobileNumberValidationState withoutValidationFlag() {
        int id = this.id;
        int flag = FLAG_IN_VALIDATION.id;
        // Clears the in-validation bit only when it is set
        return (id & flag) == flag ? Companion.fromId(id ^ flag) : Companion.fromId(id);
    }
}
