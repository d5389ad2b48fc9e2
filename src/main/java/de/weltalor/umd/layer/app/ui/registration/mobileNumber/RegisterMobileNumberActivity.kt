/*
 * Normalises and checks a new mobile number, then sends it to the account service's
 * registerAccount together with the stored server account ID and activation code, passing this
 * activity as the ValidationCallback. onCreate must run before any click, because it sets up the
 * lateinit views and the validator. A click disables the inputs and shows the progress bar until
 * one of the two callbacks answers. onValidated closes the screen. onError logs the message, shows
 * it in a dialog and hands the inputs back.
 */
package de.weltalor.umd.layer.app.ui.registration.mobileNumber

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import de.weltalor.umd.R
import de.weltalor.umd.layer.app.ui.AbstractActivity
import de.weltalor.umd.layer.app.ui.util.SingleFieldValidator
import de.weltalor.umd.layer.model.validation.ValidationPatterns
import de.weltalor.umd.layer.services.accountregistration.ValidationCallback
import de.weltalor.umd.layer.services.core.ServiceLocator
import de.weltalor.umd.layer.services.registry.ServiceRegistry
import de.weltalor.umd.util.LogUtils

/**
 * Registers a new mobile number, started from the settings. The stored account ID and activation
 * code are registered again with the new number; on success the screen closes.
 */
class RegisterMobileNumberActivity : AbstractActivity(), View.OnClickListener, ValidationCallback {

	private lateinit var processDataButton: Button

	private lateinit var mobileNumberEditText: EditText
	private lateinit var mobileNumberEditTextValidator: SingleFieldValidator

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.register_mobile_number_activity)

		setupToolbar(true)

		// The !! throws if the layout has no view with this id.
		processDataButton = findViewById<Button>(R.id.process_registration_data)!!
		processDataButton.setOnClickListener(this)

		// The validator is bound to the input layout with two messages and the international phone
		// pattern; onClick stops when validate returns false.
		mobileNumberEditTextValidator = SingleFieldValidator(findViewById(R.id.mobileNumberTextInputLayout),
		                                                     getString(R.string.missing_data),
		                                                     getString(R.string.invalid_format),
		                                                     ValidationPatterns.getPhoneNumberPattern())
		mobileNumberEditText = findViewById<EditText>(R.id.mobileNumber)!!
	}

	/**
	 * Disabling the field and the button together keeps a second request from starting while one
	 * is pending; the progress bar is visible exactly while they are disabled.
	 */
	private fun setInputsEnabled(enabled: Boolean) {
		processDataButton.isEnabled = enabled
		mobileNumberEditText.isEnabled = enabled

		progressBar.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
	}

	override fun onClick(v: View?) {
		// Only the process button starts a registration; any other view is ignored.
		if (v == null || v != processDataButton) {
			return
		}

		var mobileNumber = mobileNumberEditText.text.toString()
		// Replace a local or other prefix with the German country code, as on the account screen
		if (!mobileNumber.startsWith("+49")) {
			// The alternation tries 0049 before 0, so "00491711234567" and "01711234567" both
			// become "+491711234567". A number starting with "+43" or with no leading zero is left
			// as it is. The normalised text is written back even if validation then fails.
			mobileNumber = ValidationPatterns.countryPrefixPattern.replace(mobileNumber, "+49")
			mobileNumberEditText.setText(mobileNumber)
		}

		// For example, "+491711234567" is a plus sign and 13 digits, the first not zero, so it
		// passes.
		if (!mobileNumberEditTextValidator.validate(mobileNumber)) {
			return
		}

		// The inputs are re-enabled only in onError; on success the activity finishes instead.
		setInputsEnabled(false)
		val data = ServiceLocator.instance.data
		ServiceRegistry.INSTANCE.accountService.registerAccount(applicationContext, data.serverAccountId,
		                                                        data.activationCode, mobileNumber, this)
	}

	/**
	 * The licensePlateRequired flag is not used here.
	 */
	override fun onValidated(licensePlateRequired: Boolean) {
		finish()
	}

	override fun onError(errorMessage: String) {
		LogUtils.logError("RegisterMobileNumberActivity", "ERROR: $errorMessage")
		ServiceRegistry.INSTANCE.dialogService.showTextDialog(this, errorMessage, null, "OK", true, null)
		setInputsEnabled(true)
	}
}
