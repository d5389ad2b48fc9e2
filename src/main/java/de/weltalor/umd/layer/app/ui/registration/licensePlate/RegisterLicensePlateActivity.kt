/*
 * Collects a licence plate in three separate fields and registers it with the account service. On
 * a send tap, onClick strips spaces from the parts and, except for the third part, uppercases
 * them. The three parts are then validated together by one LicensePlateValidator bound to a shared
 * input layout. If they pass, the form is disabled and registerLicensePlate is called with this
 * activity as the ActivationCallback. onActivated moves on to the function test start screen,
 * while onError shows the message and re-enables the form.
 */
package de.weltalor.umd.layer.app.ui.registration.licensePlate

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import de.weltalor.umd.R
import de.weltalor.umd.layer.app.ui.AbstractActivity
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestStartActivity
import de.weltalor.umd.layer.app.ui.util.LicensePlateValidator
import de.weltalor.umd.layer.model.validation.ValidationPatterns
import de.weltalor.umd.layer.services.registry.ServiceRegistry
import de.weltalor.umd.layer.services.accountregistration.ActivationCallback
import de.weltalor.umd.util.LogUtils

class RegisterLicensePlateActivity : AbstractActivity(), View.OnClickListener, ActivationCallback {

	private lateinit var sendDataButton: Button
	private lateinit var licensePlatePart1EditText: EditText
	private lateinit var licensePlatePart2EditText: EditText
	private lateinit var licensePlatePart3EditText: EditText
	private lateinit var licensePlateValidator: LicensePlateValidator

	/**
	 * All three parts go to a single validator call as Editables, so the plate is judged as a
	 * whole rather than field by field.
	 */
	private fun isLicensePlateValid(): Boolean {
		return licensePlateValidator.validate(licensePlatePart1EditText.text, licensePlatePart2EditText.text,
		                                      licensePlatePart3EditText.text)
	}

	private fun getLicensePlatePart1(): String {
		return licensePlatePart1EditText.text.toString()
	}

	private fun setLicensePlatePart1(licensePlatePart1: String) {
		licensePlatePart1EditText.setText(Editable.Factory.getInstance().newEditable(licensePlatePart1))
	}

	private fun getLicensePlatePart2(): String {
		return licensePlatePart2EditText.text.toString()
	}

	private fun setLicensePlatePart2(licensePlatePart2: String) {
		licensePlatePart2EditText.setText(Editable.Factory.getInstance().newEditable(licensePlatePart2))
	}

	private fun getLicensePlatePart3(): String {
		return licensePlatePart3EditText.text.toString()
	}

	private fun setLicensePlatePart3(licensePlatePart3: String) {
		licensePlatePart3EditText.setText(Editable.Factory.getInstance().newEditable(licensePlatePart3))
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.register_license_plate_activity)

		setupToolbar(false)

		initViews()
	}

	private fun initViews() {
		sendDataButton = findViewById<Button>(R.id.sendButton)!!
		sendDataButton.setOnClickListener(this)

		val errorNoData = getString(R.string.missing_data)
		val errorInvalidData = getString(R.string.invalid_format)

		licensePlatePart1EditText = findViewById<EditText>(R.id.licensePlatePart1)!!
		licensePlatePart2EditText = findViewById<EditText>(R.id.licensePlatePart2)!!
		licensePlatePart3EditText = findViewById<EditText>(R.id.licensePlatePart3)!!
		// The validator is bound to the shared layout rather than to a single field, so its
		// messages belong to the plate as a whole.
		licensePlateValidator = LicensePlateValidator(findViewById(R.id.license_plate_text_input_layout), errorNoData,
		                                              errorInvalidData, ValidationPatterns.getLicensePlatePattern())
	}

	private fun normalizeInput() {
		// For example, " m ab" in part 1 becomes "MAB".
		setLicensePlatePart1(getLicensePlatePart1().replace(" ", "").uppercase())
		setLicensePlatePart2(getLicensePlatePart2().replace(" ", "").uppercase())
		// Part 3 only loses its spaces and keeps its original case.
		setLicensePlatePart3(getLicensePlatePart3().replace(" ", ""))
	}

	private fun setInputsEnabled(enabled: Boolean) {
		sendDataButton.isEnabled = enabled
		licensePlatePart1EditText.isEnabled = enabled
		licensePlatePart2EditText.isEnabled = enabled
		licensePlatePart3EditText.isEnabled = enabled

		// The progress bar is visible exactly while the inputs are disabled.
		progressBar.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
	}

	override fun onClick(v: View?) {
		if (v == null) {
			return
		}

		if (v == sendDataButton) {

			// Normalization happens before validation, so the validator and registerLicensePlate
			// both see the cleaned values.
			normalizeInput()

			if (!isLicensePlateValid()) {
				return
			}

			// The form stays disabled until the service calls onActivated or onError, which blocks
			// repeated submissions.
			setInputsEnabled(false)
			ServiceRegistry.INSTANCE.accountService.registerLicensePlate(this, getLicensePlatePart1(), getLicensePlatePart2(),
			                                                         getLicensePlatePart3(), this)
		}
	}

	override fun onActivated() {
		val intent = Intent(this, FunctionTestStartActivity::class.java)
		startActivity(intent)
		// finish() removes this screen from the back stack, so Back does not return to plate
		// entry.
		finish()
	}

	override fun onError(errorMessage: String) {
		LogUtils.logError("RegisterLicensePlateActivity", "ERROR: $errorMessage")
		ServiceRegistry.INSTANCE.dialogService.showTextDialog(this, errorMessage, null, "OK", true, null)
		// Re-enabling the form after the dialog lets the user edit the plate and send it again.
		setInputsEnabled(true)
	}

	companion object {}

}
