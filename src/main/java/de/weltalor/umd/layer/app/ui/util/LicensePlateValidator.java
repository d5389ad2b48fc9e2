package de.weltalor.umd.layer.app.ui.util;

import android.support.design.widget.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * This class validates an input field for arbitrary strings and displays the matching error message in the input
 * field's error.
 *
 * @property errorView the WrapperView the error text shallbe displayed in
 * @property missingDataMessage the [String] that is displayed if the field is empty
 * @property invalidFormatMessage the [String] that is displayed if the entered data does not match the pattern in
 * [validationRegex]
 * @property validationRegex the [Regex] [String]-like expression each test a string must match in order to be valid
 */
public final class LicensePlateValidator {

    /**
     * Every validate call rewrites this single error view, whichever of the three parts caused the
     * failure.
     */
    private final TextInputLayout errorView;
    private final String missingDataMessage;
    private final String invalidFormatMessage;
    private final Regex validationRegex;

    /**
     * Constructor.
     *
     * @param errorContainer the WrapperView the error text shallbe displayed in
     * @param missingDataText the [String] that is displayed if the field is empty
     * @param invalidFormatText the [String] that is displayed if the entered data does not match the pattern in
     * [validationRegex]
     * @param validationRegex the [Regex] [String]-like expression each test a string must match in order to be valid
     */
    public LicensePlateValidator(TextInputLayout errorContainer, String missingDataText,
            String invalidFormatText, Regex validationRegex) {
        Intrinsics.checkParameterIsNotNull(errorContainer, "errorContainer");
        Intrinsics.checkParameterIsNotNull(missingDataText, "missingDataText");
        Intrinsics.checkParameterIsNotNull(invalidFormatText, "invalidFormatText");
        Intrinsics.checkParameterIsNotNull(validationRegex, "validationRegex");
        errorView = errorContainer;
        missingDataMessage = missingDataText;
        invalidFormatMessage = invalidFormatText;
        this.validationRegex = validationRegex;
    }

    /**
     * This method displays an error if the given [String]s are empty or do not match [validationRegex].
     *
     * @param licensePlatePart1 the first part of the license plate, followed by a dash
     * @param licensePlatePart2 the second part of the license plate
     * @param licensePlatePart3 the last part of the license plate, appended directly to the second part
     *
     * @return `true` if the data is valid, `false` otherwise
     */
    public boolean validate(CharSequence licensePlatePart1, CharSequence licensePlatePart2,
            CharSequence licensePlatePart3) {
        Intrinsics.checkParameterIsNotNull(licensePlatePart1, "licensePlatePart1");
        Intrinsics.checkParameterIsNotNull(licensePlatePart2, "licensePlatePart2");
        Intrinsics.checkParameterIsNotNull(licensePlatePart3, "licensePlatePart3");
        // If any one of the three parts hits this check, the missing-data message is shown, even
        // when the other parts are filled. The regex is then not tried at all.
        if (kotlin.text.StringsKt.isBlank(licensePlatePart1) || kotlin.text.StringsKt.isBlank(licensePlatePart2)
                || kotlin.text.StringsKt.isBlank(licensePlatePart3)) {
            errorView.setError(missingDataMessage);
            return false;
        } else {
            // The regex has to match this joined form, not the single parts. For example "AB",
            // "CD" and "123" become "AB-CD123": a dash goes after part 1 and nothing goes between
            // parts 2 and 3.
            CharSequence licensePlateData = licensePlatePart1.toString() + "-" + licensePlatePart2.toString() +
                    licensePlatePart3.toString();
            if (!validationRegex.matches(licensePlateData)) {
                errorView.setError(invalidFormatMessage);
                return false;
            } else {
                // An empty string overwrites any message left by an earlier failed call.
                errorView.setError("");
                return true;
            }
        }
    }

}
