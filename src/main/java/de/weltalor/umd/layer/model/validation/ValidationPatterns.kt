package de.weltalor.umd.layer.model.validation

/**
 * The patterns the input screens validate against. Account ID and activation code are checked
 * after upper-casing, the mobile number after a local prefix was replaced by +49, the license
 * plate in its joined form "P1-P2P3".
 */
object ValidationPatterns {

	private val maxLength = Regex(".{1,20}")

	private val hexCode = Regex("[0-9A-F]+")

	private val phoneNumber = Regex("\\+[1-9][0-9]{6,14}")

	private val licensePlate = Regex("[A-ZÄÖÜ]{1,3}-[A-Z]{1,2}[0-9]{1,4}")

	/** Upper-case letters and digits. */
	val activationCodePattern = Regex("[A-Z0-9]+")

	/** A leading 0049 or trunk 0, replaced by +49. */
	val countryPrefixPattern = Regex("^(0049|0)")

	/** One to 20 characters, e.g. a guest alias. */
	@JvmStatic
	fun getMaxLengthPattern() = maxLength

	@JvmStatic
	fun getHexCodePattern() = hexCode

	/** International form: + and up to 15 digits. */
	@JvmStatic
	fun getPhoneNumberPattern() = phoneNumber

	/** Up to three letters, a dash, one or two letters and up to four digits, e.g. "B-AB123". */
	@JvmStatic
	fun getLicensePlatePattern() = licensePlate
}
