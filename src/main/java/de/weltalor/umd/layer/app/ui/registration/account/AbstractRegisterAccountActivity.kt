/*
 * Collects an account ID, activation code and mobile number, then sends them for account
 * registration. On a button tap, onClick normalizes the three fields, validates them, and rejects
 * an account ID that is already stored locally. Only after those checks does it disable the form
 * and call registerAccount, passing this activity as the ValidationCallback. The service answers
 * through one of two methods: onValidated stores the next activation state and opens either the
 * licence plate screen or the function test screen; onError shows the message and re-enables the
 * form.
 */
package de.weltalor.umd.layer.app.ui.registration.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import de.weltalor.umd.R
import de.weltalor.umd.layer.app.ui.AbstractActivity
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestStartActivity
import de.weltalor.umd.layer.app.ui.registration.licensePlate.RegisterLicensePlateActivity
import de.weltalor.umd.layer.app.ui.util.SingleFieldValidator
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState
import de.weltalor.umd.layer.model.validation.ValidationPatterns
import de.weltalor.umd.layer.services.core.ServiceLocator
import de.weltalor.umd.layer.services.registry.ServiceRegistry
import de.weltalor.umd.layer.services.accountregistration.ValidationCallback
import de.weltalor.umd.util.LogUtils

abstract class AbstractRegisterAccountActivity : AbstractActivity(), View.OnClickListener, ValidationCallback {

	private lateinit var processDataButton: Button

	private lateinit var accountIDEditText: EditText
	private lateinit var accountIDEditTextValidator: SingleFieldValidator

	private lateinit var activationCodeEditText: EditText
	private lateinit var activationCodeEditTextValidator: SingleFieldValidator

	private lateinit var mobileNumberEditText: EditText
	private lateinit var mobileNumberEditTextValidator: SingleFieldValidator


	/**
	 * Uses the infix `and` rather than `&&`, so all three validators run even when an earlier one
	 * fails. Each field is therefore checked on every tap.
	 */
	private fun isInputValid(): Boolean {
		return (accountIDEditTextValidator.validate(getAccountId()) and
						activationCodeEditTextValidator.validate(getActivationCode()) and
						mobileNumberEditTextValidator.validate(getMobileNumber()))
	}

	private fun getAccountId(): String {
		return accountIDEditText.text.toString()
	}

	/**
	 * The setters wrap the string in a new Editable through the shared factory. normalizeInput
	 * uses them to write the adjusted values back into the fields.
	 */
	private fun setAccountId(id: String) {
		accountIDEditText.setText(Editable.Factory.getInstance().newEditable(id))
	}

	private fun getActivationCode(): String {
		return activationCodeEditText.text.toString()
	}

	private fun setActivationCode(activationCode: String) {
		activationCodeEditText.setText(Editable.Factory.getInstance().newEditable(activationCode))
	}

	private fun getMobileNumber(): String {
		return mobileNumberEditText.text.toString()
	}

	private fun setMobileNumber(mobileNumber: String) {
		mobileNumberEditText.setText(Editable.Factory.getInstance().newEditable(mobileNumber))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.register_account_activity)

		initViews()
	}

	override fun onChecksPassed() {
		// Prefill the mobile number from the stored state if the user has not entered one
		if (getMobileNumber().isBlank()) {
			// A prefilled number is not normalized here. The +49 rewrite in normalizeInput only
			// runs on the next button tap.
			setMobileNumber(ServiceLocator.instance.deviceIdentity.getPhoneNumber(this))
		}
	}


	private fun initViews() {
		// The `!!` makes a missing view fail at once in onCreate, not later on first use.
		processDataButton = findViewById<Button>(R.id.process_registration_data)!!
		processDataButton.setOnClickListener(this)

		val errorNoData = getString(R.string.missing_data)
		val errorInvalidInput = getString(R.string.invalid_format)

		// Every validator gets the same two messages, one for an empty field and one for a wrong
		// format, plus a pattern of its own. The account ID is checked against the hex-code
		// pattern.
		accountIDEditTextValidator = SingleFieldValidator(findViewById(R.id.accountIDTextInputLayout),
		                                                  errorNoData, errorInvalidInput,
		                                                  ValidationPatterns.getHexCodePattern())
		accountIDEditText = findViewById<EditText>(R.id.accountID)!!

		activationCodeEditTextValidator = SingleFieldValidator(findViewById(R.id.activationCodeTextInputLayout),
		                                                       errorNoData, errorInvalidInput,
		                                                       ValidationPatterns.activationCodePattern)
		activationCodeEditText = findViewById<EditText>(R.id.activationCode)!!

		mobileNumberEditTextValidator = SingleFieldValidator(
				findViewById(R.id.mobileNumberTextInputLayout),
				errorNoData, errorInvalidInput,
				ValidationPatterns.getPhoneNumberPattern())
		mobileNumberEditText = findViewById<EditText>(R.id.mobileNumber)!!
	}

	private fun setInputsEnabled(enabled: Boolean) {
		processDataButton.isEnabled = enabled

		accountIDEditText.isEnabled = enabled
		activationCodeEditText.isEnabled = enabled
		mobileNumberEditText.isEnabled = enabled

		// The progress bar is shown exactly while the inputs are disabled. INVISIBLE keeps its
		// layout space when it is hidden.
		progressBar.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
	}

	private fun normalizeInput() {
		// Uppercasing runs before validation, so an ID typed as "ab12" is validated and sent as
		// "AB12".
		setAccountId(getAccountId().uppercase())
		setActivationCode(getActivationCode().uppercase())

		// Replace a local or other prefix with the German country code
		if (!getMobileNumber().startsWith("+49")) {
			// Regex.replace rewrites every match of the prefix pattern. If nothing matches, the
			// number stays as typed and the phone-number validator decides whether it passes.
			setMobileNumber(ValidationPatterns.countryPrefixPattern.replace(getMobileNumber(), "+49"))
		}
	}

	override fun onClick(v: View?) {
		if (v == null) {
			return
		}

		if (v == processDataButton) {

			// Normalization must come before isInputValid, because the validators, the duplicate
			// check and registerAccount all read the rewritten field values.
			normalizeInput()

			if (!isInputValid()) {
				return
			}

			if (isAlreadyRegistered()) {
				// The duplicate case returns before setInputsEnabled(false), so the form stays
				// editable and nothing is sent.
				ServiceRegistry.INSTANCE.dialogService.showResourceDialog(this,
				                   R.string.account_data_registration_guest_and_main_user_dialog_content,
				                   R.string.account_data_registration_guest_and_main_user_dialog_title,
				                   android.R.string.ok, true, null)
				return
			}

			// Disabling the button first blocks a second submission while the request is running.
			// Only onError turns the inputs back on.
			setInputsEnabled(false)
			ServiceRegistry.INSTANCE.accountService.registerAccount(applicationContext, getAccountId(), getActivationCode(),
			                                                    getMobileNumber(), this)
		}
	}

	private fun isAlreadyRegistered(): Boolean {
		// The lookup uses the uppercased ID, which matches the value that would be registered.
		return ServiceLocator.instance.data.accountDao.existsAccountId(getAccountId())
	}

	override fun onValidated(licensePlateRequired: Boolean) {
		val intent: Intent
		if (licensePlateRequired) {
			// The activation state is saved before the next screen starts. finish() then removes
			// this screen from the back stack.
			ServiceLocator.instance.data.setActivationState(ActivationState.REGISTER_LICENSE_PLATE)
			intent = Intent(this, RegisterLicensePlateActivity::class.java)
		} else {
			ServiceLocator.instance.data.setActivationState(ActivationState.FUNCTION_TEST)
			intent = Intent(this, FunctionTestStartActivity::class.java)
		}

		startActivity(intent)
		finish()
	}

	override fun onError(errorMessage: String) {
		LogUtils.logError("AbstractRegisterAccountActivity", "ERROR: $errorMessage")
		// Re-enabling the form after the dialog lets the user correct the input and submit again.
		ServiceRegistry.INSTANCE.dialogService.showTextDialog(this, errorMessage, null, "OK", true, null)
		setInputsEnabled(true)
	}

	companion object {}

}
