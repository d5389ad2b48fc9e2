/*
 * Shows the outcome of a guest registration, built from four string extras: alias, license plate,
 * guest account ID and activation code. onCreate sets the layout and calls populateViews, which
 * formats the title from the alias and plate and the information text from the alias, and shows
 * the ID and code unchanged. The finish button navigates up to this screen's parent.
 */
package de.weltalor.umd.layer.app.ui.guests.registration;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class CreateGuestAccountResultActivity extends AbstractActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.create_guest_account_result_activity);
        setupToolbar(true);
        populateViews();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == R.id.finish_guest_user_registration) {
                // Goes to the parent activity declared for this one and ends this screen.
                NavUtils.navigateUpFromSameTask(this);
            }
        }
    }

    private final void populateViews() {
        ((Button) findViewById(R.id.finish_guest_user_registration)).setOnClickListener(this);
        // The keys match those written by CreateGuestAccountActivity.onSuccess; getStringExtra
        // gives null for any key that is absent.
        String guestAccountAlias = getIntent().getStringExtra("guestAccountAlias");
        String licensePlate = getIntent().getStringExtra("licensePlate");
        String guestAccountId = getIntent().getStringExtra("guestAccountID");
        String activationCode = getIntent().getStringExtra("guestAccountActivationCode");
        String infoText1 = getString(R.string.guest_user_registered_context);
        View titleView = findViewById(R.id.created_guest_user_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "findViewById<TextView>(R…created_guest_user_title)");
        TextView textView = (TextView) titleView;
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Intrinsics.checkExpressionValueIsNotNull(infoText1, "infoText1");
        Object[] titleArgs = {guestAccountAlias, licensePlate};
        // The title template takes two arguments, the alias first and the plate second.
        String format = String.format(infoText1, Arrays.copyOf(titleArgs, titleArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
        String infoText2 = getString(R.string.guest_user_registered_information);
        View contentView = findViewById(R.id.created_guest_user_content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "findViewById<TextView>(R…eated_guest_user_content)");
        TextView textView2 = (TextView) contentView;
        StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
        Intrinsics.checkExpressionValueIsNotNull(infoText2, "infoText2");
        Object[] contentArgs = {guestAccountAlias};
        // The information template takes only the alias.
        String format2 = String.format(infoText2, Arrays.copyOf(contentArgs, contentArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
        textView2.setText(format2);
        View accountIdView = findViewById(R.id.guestAccountID);
        Intrinsics.checkExpressionValueIsNotNull(accountIdView, "findViewById<TextView>(R.id.guestAccountID)");
        ((TextView) accountIdView).setText(guestAccountId);
        View activationCodeView = findViewById(R.id.guestAccountActivationCode);
        Intrinsics.checkExpressionValueIsNotNull(activationCodeView, "findViewById<TextView>(R…estAccountActivationCode)");
        ((TextView) activationCodeView).setText(activationCode);
    }
}
