/*
 * Base screen for entering a mobile number and starting the function test. Views are looked up in
 * onStart, so each subclass must set a layout holding the call button, the mobile number field and
 * its input layout before then. A click rewrites the number into the +49 form, validates it, locks
 * the inputs and hands the number to the account service. The service reports back through
 * onTestCallCompleted or onError.
 */
package de.weltalor.umd.layer.app.ui.registration.functionTest;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.layer.app.ui.util.SingleFieldValidator;
import de.weltalor.umd.layer.model.validation.ValidationPatterns;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.identity.DeviceIdentity;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.layer.services.account.AccountService;
import de.weltalor.umd.layer.services.accountregistration.TestCallResultCallback;
import de.weltalor.umd.layer.services.process.dialog.DialogService;
import de.weltalor.umd.layer.services.process.dialog.DialogServiceKt;
import de.weltalor.umd.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public abstract class AbstractFunctionTestActivity extends AbstractActivity implements View.OnClickListener, TestCallResultCallback {
    public static final FunctionTestCompanion Companion = new FunctionTestCompanion(null);

    private Button callButton;
    private EditText mobileNumberEditText;
    /**
     * Created in initViews together with the views; every method that reads it assumes onStart has
     * already run.
     */
    private SingleFieldValidator mobileNumberEditTextValidator;

    private boolean isMobileNumberValid() {

        SingleFieldValidator singleFieldValidator = this.mobileNumberEditTextValidator;

        EditText editText = this.mobileNumberEditText;

        // Validation uses the missing-data text, the invalid-format text and the phone number
        // pattern that initViews passed to the validator.
        Editable editable = editText.getText();
        return singleFieldValidator.validate(editable);
    }

    private String getMobileNumber() {

        EditText editText = this.mobileNumberEditText;

        return editText.getText().toString();
    }

    private void setMobileNumber(String mobileNumber) {

        EditText editText = this.mobileNumberEditText;

        // Replaces the whole content of the field, so any text the user typed is lost.
        editText.setText(Editable.Factory.getInstance().newEditable(mobileNumber));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every start, returning to the screen rebuilds the validator and
        // overwrites the field with the prefilled number.
        this.initViews();
    }

    private void initViews() {

        View callButtonView = this.findViewById(R.id.callButton);
        this.callButton = (Button) callButtonView;

        Button button = this.callButton;

        // Only clicks on this button are acted on in onClick.
        button.setOnClickListener(this);


        String missingDataText = this.getString(R.string.missing_data);
        String invalidFormatText = this.getString(R.string.invalid_format);

        View textInputLayoutView = this.findViewById(R.id.mobileNumberTextInputLayout);
        TextInputLayout textInputLayout = (TextInputLayout) textInputLayoutView;

        Regex phoneNumberPattern = ValidationPatterns.INSTANCE.getPhoneNumberPattern();

        // The messages are loaded once per start and handed to the validator together with the
        // shared phone number pattern.
        SingleFieldValidator validator = new SingleFieldValidator(textInputLayout, missingDataText, invalidFormatText, phoneNumberPattern);
        this.mobileNumberEditTextValidator = validator;

        View mobileNumberView = this.findViewById(R.id.mobileNumber);
        this.mobileNumberEditText = (EditText) mobileNumberView;

        // Intrinsics.areEqual is null-safe, so a missing stored SIM id also counts as a
        // different device, and the field is then prefilled from getPhoneNumber.
        String storedSimId = ServiceLocator.Companion.getData().getSimId();
        Context applicationContext = this.getApplicationContext();
        String mobileNumber;
        // On a different device the stored number is not reused
        if (!Intrinsics.areEqual(storedSimId, ServiceLocator.Companion.getDeviceIdentity().getSimId(applicationContext))) {
            DeviceIdentity deviceIdentity = ServiceLocator.Companion.getDeviceIdentity();


            applicationContext = this.getApplicationContext();
            mobileNumber = deviceIdentity.getPhoneNumber(applicationContext);
        } else {
            // With the same SIM, the number kept in the data store is reused.
            mobileNumber = ServiceLocator.Companion.getData().getMobileNumber();
        }

        this.setMobileNumber(mobileNumber);
    }

    /**
     * Sets the call button enabled to the passed value
     *
     * @param enable the flag to enable/disable the button
     */
    private void setCallEnabled(boolean enable) {

        Button button = this.callButton;

        button.setEnabled(enable);

        EditText editText = this.mobileNumberEditText;

        editText.setEnabled(enable);

        ProgressBar progressBar = this.getProgressBar();
        int visibility;
        // The progress bar shows only while input is locked during a request.
        if (enable) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }

        progressBar.setVisibility(visibility);
    }

    private void normalizeMobileNumber() {

        // Numbers that already start with +49 are left untouched.
        if (!kotlin.text.StringsKt.startsWith(this.getMobileNumber(), "+49", false)) {
            String mobileNumber = this.getMobileNumber();
            String countryPrefix = "+49";
            Regex countryPrefixPattern = ValidationPatterns.INSTANCE.getCountryPrefixPattern();
            CharSequence sequence = mobileNumber;


            // Every match of the country prefix pattern is replaced by +49; if nothing matches,
            // the number stays as typed and validation decides.
            mobileNumber = countryPrefixPattern.replace(sequence, countryPrefix);


            // Written back to the field so the user sees the rewritten number.
            this.setMobileNumber(mobileNumber);
        }
    }

    @Override
    public void onClick(View view) {

        if (view != null && view.equals(this.callButton)) {
            // Normalize first: validation and changeMobileNumber both read the field, so both see the
            // rewritten number.
            this.normalizeMobileNumber();
            if (this.isMobileNumberValid()) {
                // Inputs stay locked and the progress bar stays visible until a callback arrives;
                // only onError unlocks them.
                this.setCallEnabled(false);
                AccountService accountService = ServiceRegistry.INSTANCE.getAccountService();
                Context applicationContext = this.getApplicationContext();

                // The activity itself is the callback, so the outcome arrives in
                // onTestCallCompleted or onError below.
                accountService.changeMobileNumber(applicationContext, this.getMobileNumber(), (TestCallResultCallback) this);
            }
        }

    }

    @Override
    public void onTestCallCompleted() {
        // Finishes this screen and the screens below it in the task that share its affinity,
        // instead of going back.
        this.finishAffinity();
    }

    @Override
    public void onError(String errorMessage) {

        LogUtils.logError("AbstractFunctionTestActivity", "ERROR: " + errorMessage);
        DialogService dialogService = ServiceRegistry.INSTANCE.getDialogService();
        AbstractFunctionTestActivity activity = this;

        // Shows the error text in a text dialog from the dialog service.
        DialogServiceKt.showTextDialog$default(dialogService, activity, errorMessage, null, null, false, null, 60, null);


        // Re-enabling the inputs lets the user correct the number and press call again.
        this.setCallEnabled(true);
    }
}
