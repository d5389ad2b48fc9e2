package de.weltalor.umd.layer.app.ui.util;

import android.support.design.widget.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * This class validates a single input field for arbitrary strings and displays the matching error message in the
 * input field's error.
 *
 * @property errorView the [TextInputLayout] the error text shall be displayed in
 * @property missingDataMessage the [String] that is displayed if the field is empty
 * @property invalidFormatMessage the [String] that is displayed if the entered data does not match the pattern in
 * [validationRegex]
 * @property validationRegex the [Regex] [String]-like expression each test a string must match in order to be valid
 */
public final class SingleFieldValidator {

    /**
     * The field holds the view whose error text each validate call replaces.
     */
    private final TextInputLayout errorView;
    private final String missingDataMessage;
    private final String invalidFormatMessage;
    /**
     * Applied to the entered text only after the missing-data branch has been passed over.
     */
    private final Regex validationRegex;

    /**
     * Constructor.
     *
     * @param errorContainer the [TextInputLayout] the error text shall be displayed in
     * @param missingDataText the [String] that is displayed if the field is empty
     * @param invalidFormatText the [String] that is displayed if the entered data does not match the pattern in
     * [validationRegex]
     * @param validationRegex the [Regex] [String]-like expression each test a string must match in order to be valid
     */
    public SingleFieldValidator(TextInputLayout errorContainer, String missingDataText,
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
     * This method displays an error if the given [String] is empty or does not match [validationRegex].
     *
     * @param charSequence the data [CharSequence] that shall be validated
     *
     * @return `true` if the data is valid, `false` otherwise
     */
    public boolean validate(CharSequence charSequence) {
        Intrinsics.checkParameterIsNotNull(charSequence, "charSequence");
        // The branches are tried in order and the first hit wins. The missing-data message
        // therefore takes precedence over the format message.
        if (kotlin.text.StringsKt.isBlank(charSequence)) {
            errorView.setError(missingDataMessage);
            return false;
        } else if (!validationRegex.matches(charSequence)) {
            errorView.setError(invalidFormatMessage);
            return false;
        } else {
            // An empty string replaces any earlier message, so a corrected field no longer shows
            // the previous error.
            errorView.setError("");
            return true;
        }
    }

}
