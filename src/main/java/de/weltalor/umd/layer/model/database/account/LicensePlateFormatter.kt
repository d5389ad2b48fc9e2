package de.weltalor.umd.layer.model.database.account

/**
 * This object provides a function that ensures the license plate string has the correct format.
 */
object LicensePlateFormatter {

	/**
	 * This method ensures the given license plate string has the correct Format: XXX-YY####.
	 *
	 * @param licensePlate The license plate number that shall be transformed.
	 * @return The license plate like this: XXX-YY####, or an empty string if none is given.
	 */
	fun formatLicensePlate(licensePlate: String?): String {
		// Null input yields an empty string instead of throwing.
		if (licensePlate == null) {
			return ""
		} else {
			val trimmedString = licensePlate.replace(" ", "")
			// Key codes are checked after removing spaces and returned without a hyphen.
			if (Account.keyCodePattern.matches(trimmedString)) {
				return trimmedString
			} else if (Account.licensePlatePattern.matches(licensePlate)) {
				// Fixed offsets apply to the unstripped input: "AB CD1234" gives "AB-CD1234" if
				// the pattern matches.
				val licensePlatePrefix = licensePlate.substring(0, 3).trim()
				val licensePlatePostfix = licensePlate.substring(3, 5).trim()
				val licensePlateNumber = licensePlate.substring(5, 9).trim()
				return "$licensePlatePrefix-$licensePlatePostfix$licensePlateNumber"
			} else {
				throw IllegalArgumentException("The given license plate format is not valid: $licensePlate")
			}
		}
	}
}
