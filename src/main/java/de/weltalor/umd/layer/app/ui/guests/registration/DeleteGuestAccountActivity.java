package de.weltalor.umd.layer.app.ui.guests.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.database.account.BlockingAccountDao;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.layer.services.account.AccountService;
import de.weltalor.umd.layer.services.accountregistration.DeactivationCallback;
import de.weltalor.umd.layer.services.process.dialog.DialogServiceKt;
import de.weltalor.umd.util.LogUtils;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class DeleteGuestAccountActivity extends AbstractActivity implements View.OnClickListener, DeactivationCallback {
    /**
     * Loaded by guest account ID in onCreate; its type picks the texts and the whole object is
     * passed to deactivateGuestAccount.
     */
    private Account guestAccount;
    /**
     * Comes from the "accountSID" extra, -1 when absent, and is forwarded unchanged to the account
     * service.
     */
    private long accountSid;
    private Button deleteGuestAccountButton;

    private void initViews() {
        View buttonView = findViewById(R.id.delete_guest_account);
        Intrinsics.checkExpressionValueIsNotNull(buttonView, "findViewById(R.id.delete_guest_account)");
        this.deleteGuestAccountButton = (Button) buttonView;
        Button button = this.deleteGuestAccountButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deleteGuestAccountButton");
        }
        button.setOnClickListener(this);
        Account account = this.guestAccount;
        if (account == null) {
            Intrinsics.throwUninitializedPropertyAccessException("guestAccount");
        }
        String format;
        // CREATED_GUEST selects the question naming both alias and plate; every other type falls
        // to the else branch.
        if (account.getType() == AccountType.CREATED_GUEST) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String questionText = getResources().getString(R.string.guest_user_deletion_question);
            Intrinsics.checkExpressionValueIsNotNull(questionText, "resources.getString(R.st…t_user_deletion_question)");
            Object[] questionArgs = new Object[2];
            Account account2 = this.guestAccount;
            if (account2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guestAccount");
            }
            questionArgs[0] = account2.getAlias();
            Account account3 = this.guestAccount;
            if (account3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guestAccount");
            }
            questionArgs[1] = account3.getLicensePlate();
            // For a template "Delete %s for %s?", alias "Anna" and plate "AB 123", the result is
            // "Delete Anna for AB 123?".
            format = String.format(questionText, Arrays.copyOf(questionArgs, questionArgs.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        } else {
            StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
            String guestQuestionText = getResources().getString(R.string.guest_user_i_am_guest_user_deletion_question);
            Intrinsics.checkExpressionValueIsNotNull(guestQuestionText, "resources.getString(R.st…t_user_deletion_question)");
            Object[] guestQuestionArgs = new Object[1];
            Account account4 = this.guestAccount;
            if (account4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guestAccount");
            }
            guestQuestionArgs[0] = account4.getLicensePlate();
            format = String.format(guestQuestionText, Arrays.copyOf(guestQuestionArgs, guestQuestionArgs.length));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        }
        View questionView = findViewById(R.id.guest_user_deletion_question);
        Intrinsics.checkExpressionValueIsNotNull(questionView, "findViewById<TextView>(R…t_user_deletion_question)");
        ((TextView) questionView).setText(format);
        Account account5 = this.guestAccount;
        if (account5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("guestAccount");
        }
        // The same type test picks the information text, and both variants are filled with the
        // plate as their only argument.
        int textId = account5.getType() == AccountType.CREATED_GUEST ? R.string.guest_user_deletion_information : R.string.guest_user_i_am_guest_user_deletion_information;
        View informationView = findViewById(R.id.guest_user_deletion_information);
        Intrinsics.checkExpressionValueIsNotNull(informationView, "findViewById<TextView>(R…ser_deletion_information)");
        TextView textView = (TextView) informationView;
        StringCompanionObject stringCompanion3 = StringCompanionObject.INSTANCE;
        String informationText = getString(textId);
        Intrinsics.checkExpressionValueIsNotNull(informationText, "this.getString(textId)");
        Object[] informationArgs = new Object[1];
        Account account6 = this.guestAccount;
        if (account6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("guestAccount");
        }
        informationArgs[0] = account6.getLicensePlate();
        String format2 = String.format(informationText, Arrays.copyOf(informationArgs, informationArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
        textView.setText(format2);
    }

    /**
     * Here only the button and the progress bar toggle, since this screen has no input field.
     */
    private final void setInputEnabled(boolean enabled) {
        Button button = this.deleteGuestAccountButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deleteGuestAccountButton");
        }
        button.setEnabled(enabled);
        getProgressBar().setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == R.id.delete_guest_account) {
                // The button is disabled before the request so a repeat tap cannot send a second
                // deactivation.
                setInputEnabled(false);
                AccountService accountService = ServiceRegistry.INSTANCE.getAccountService();
                Context context = this;
                long sid = this.accountSid;
                Account account = this.guestAccount;
                if (account == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("guestAccount");
                }
                // The result comes back through onDeactivated or onError on this activity.
                accountService.deactivateGuestAccount(context, sid, account, (DeactivationCallback) this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ServiceLocator.instance.getNetwork();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.delete_guest_account_activity);
        setupToolbar(true);
        this.accountSid = getIntent().getLongExtra("accountSID", -1);
        String guestAccountId = getIntent().getStringExtra("guestAccountID");
        BlockingAccountDao accountDao = ServiceLocator.instance.getData().getAccountDao();
        // Throws if the guestAccountID extra is missing, so the DAO lookup never receives null.
        Intrinsics.checkExpressionValueIsNotNull(guestAccountId, "guestAccountID");
        this.guestAccount = accountDao.findByAccountId(guestAccountId);
        // Must follow the lookup, because initViews reads guestAccount repeatedly.
        initViews();
    }

    @Override
    public void onDeactivated() {
        // On success, returns to the parent activity and ends this screen.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onError(String errorMessage) {
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        LogUtils.logError("CreateGuestAccountActivity", "ERROR: " + errorMessage);
        DialogServiceKt.showTextDialog$default(ServiceRegistry.INSTANCE.getDialogService(), (Activity) this, errorMessage, null, null, false, null, 60, null);
        // Re-enables the button so the user can try the deactivation again.
        setInputEnabled(true);
    }
}
