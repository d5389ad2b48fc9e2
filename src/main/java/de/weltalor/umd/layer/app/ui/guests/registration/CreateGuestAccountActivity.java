/*
 * Lets the user create a guest account tied to the account whose sid arrives in the "accountSID"
 * intent extra. onCreate loads that account from the account DAO, and only then does initViews
 * wire the proceed button, build a validator over the alias field and fill the header with the
 * account's license plate. A click validates the alias, locks the form and hands the request to
 * the account service with this activity as the callback. onError unlocks the form and shows a
 * dialog. onSuccess passes the plate, alias, guest ID and activation code to the result screen and
 * closes this one.
 */
package de.weltalor.umd.layer.app.ui.guests.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.layer.app.ui.util.SingleFieldValidator;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.validation.ValidationPatterns;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.layer.services.account.AccountService;
import de.weltalor.umd.layer.services.accountregistration.GuestRegistrationCallback;
import de.weltalor.umd.layer.services.process.dialog.DialogServiceKt;
import de.weltalor.umd.util.LogUtils;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.Regex;

public final class CreateGuestAccountActivity extends AbstractActivity implements View.OnClickListener, GuestRegistrationCallback {
    /**
     * Shared instance created with a null marker argument; it has no members of its own.
     */
    public static final RegistrationCompanion Companion = new RegistrationCompanion(null);
    /**
     * Built in initViews; every field below is read through an Intrinsics check that throws if it
     * has not been assigned yet.
     */
    private SingleFieldValidator guestAliasEditTextValidator;
    /**
     * Account loaded in onCreate; it supplies the license plate for the header and result screen
     * and the sid for createGuestAccount.
     */
    private Account mainAccount;
    private EditText guestAliasEditText;
    private Button proceedButton;

    private void initViews() {
        View buttonView = findViewById(R.id.register_guest_user);
        Intrinsics.checkExpressionValueIsNotNull(buttonView, "findViewById(R.id.register_guest_user)");
        this.proceedButton = (Button) buttonView;
        Button button = this.proceedButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proceedButton");
        }
        button.setOnClickListener(this);
        String missingDataText = getString(R.string.missing_data);
        String invalidFormatText = getString(R.string.invalid_format);
        View layoutView = findViewById(R.id.guestUserAliasTextInputLayout);
        Intrinsics.checkExpressionValueIsNotNull(layoutView, "findViewById(R.id.guestUserAliasTextInputLayout)");
        TextInputLayout textInputLayout = (TextInputLayout) layoutView;
        Intrinsics.checkExpressionValueIsNotNull(missingDataText, "missingDataText");
        Intrinsics.checkExpressionValueIsNotNull(invalidFormatText, "invalidFormatText");
        Regex maxLengthPattern = ValidationPatterns.getMaxLengthPattern();
        // The validator receives the layout to report on, the missing-data text, the
        // invalid-format text and the max-length pattern, in that order.
        this.guestAliasEditTextValidator = new SingleFieldValidator(textInputLayout, missingDataText, invalidFormatText, maxLengthPattern);
        View aliasView = findViewById(R.id.guest_user_alias);
        Intrinsics.checkExpressionValueIsNotNull(aliasView, "findViewById(R.id.guest_user_alias)");
        this.guestAliasEditText = (EditText) aliasView;
        String headerText = getString(R.string.guest_user_registration_header);
        View headerView = findViewById(R.id.guestAccountHeader);
        Intrinsics.checkExpressionValueIsNotNull(headerView, "findViewById<TextView>(R.id.guestAccountHeader)");
        TextView textView = (TextView) headerView;
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Intrinsics.checkExpressionValueIsNotNull(headerText, "headerText");
        Object[] formatArgs = new Object[1];
        Account account = this.mainAccount;
        if (account == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainAccount");
        }
        formatArgs[0] = account.getLicensePlate();
        // The header resource is a format template filled with one argument, the plate; for a
        // template "Guest for %s" and plate "AB 123" the header reads "Guest for AB 123".
        String format = String.format(headerText, Arrays.copyOf(formatArgs, formatArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
    }

    /**
     * Reads the current alias text and returns the validator's verdict; onClick goes ahead only
     * when this is true.
     */
    private final boolean isAliasValid() {
        SingleFieldValidator singleFieldValidator = this.guestAliasEditTextValidator;
        if (singleFieldValidator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("guestAliasEditTextValidator");
        }
        return singleFieldValidator.validate(getGuestAlias());
    }

    /**
     * Reads the field each time it is called, so onSuccess forwards the same alias that was
     * submitted, since the field stays disabled while the request runs.
     */
    private final String getGuestAlias() {
        EditText editText = this.guestAliasEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("guestAliasEditText");
        }
        return editText.getText().toString();
    }

    /**
     * false disables the button and the alias field and shows the progress bar; true reverses all
     * three.
     */
    private final void setInputEnabled(boolean enabled) {
        Button button = this.proceedButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proceedButton");
        }
        button.setEnabled(enabled);
        EditText editText = this.guestAliasEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("guestAliasEditText");
        }
        editText.setEnabled(enabled);
        getProgressBar().setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // The && short-circuits, so the validator runs only for clicks on the proceed button.
            if (view.getId() == R.id.register_guest_user && isAliasValid()) {
                // Locking the form before the request stops a second tap from starting a duplicate
                // registration or changing the alias mid-request.
                setInputEnabled(false);
                AccountService accountService = ServiceRegistry.INSTANCE.getAccountService();
                Context applicationContext = getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                Account account = this.mainAccount;
                if (account == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainAccount");
                }
                // The outcome arrives later through this activity's onSuccess or onError.
                accountService.createGuestAccount(applicationContext, account.getSid(), getGuestAlias(), (GuestRegistrationCallback) this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.create_guest_account_activity);
        setupToolbar(true);
        // The sid defaults to -1 when the extra is absent.
        this.mainAccount = ServiceLocator.instance.getData().getAccountDao().findBySid(getIntent().getLongExtra("accountSID", -1));
        // Must run after mainAccount is assigned, because initViews reads its license plate for
        // the header.
        initViews();
    }

    @Override
    public void onError(String errorMessage) {
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        LogUtils.logError("CreateGuestAccountActivity", "ERROR: " + errorMessage);
        DialogServiceKt.showTextDialog$default(ServiceRegistry.INSTANCE.getDialogService(), (Activity) this, errorMessage, null, null, false, null, 60, null);
        // Unlocks the form so the user can correct the alias and retry.
        setInputEnabled(true);
    }

    @Override
    public void onSuccess(String guestAccountID, String guestAccountActivationCode) {
        Intrinsics.checkParameterIsNotNull(guestAccountID, "guestAccountID");
        Intrinsics.checkParameterIsNotNull(guestAccountActivationCode, "guestAccountActivationCode");
        // The result activity reads these four extras by the same key names, so the keys must stay
        // in step on both sides.
        Intent intent = new Intent(this, CreateGuestAccountResultActivity.class);
        Account account = this.mainAccount;
        if (account == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainAccount");
        }
        intent.putExtra("licensePlate", account.getLicensePlate());
        intent.putExtra("guestAccountAlias", getGuestAlias());
        intent.putExtra("guestAccountID", guestAccountID);
        intent.putExtra("guestAccountActivationCode", guestAccountActivationCode);
        startActivity(intent);
        // Finishing removes the form from the back stack, so Back from the result screen does not
        // return to it.
        finish();
    }
}
