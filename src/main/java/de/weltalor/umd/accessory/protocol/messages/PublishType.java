/*
 * Lists the one-character tokens that open each publish message body and converts a received char
 * back to its constant; unknown chars map to ILLEGAL, whose token is a space.
 */
package de.weltalor.umd.accessory.protocol.messages;

public enum PublishType {
		
		/** illegal */
		ILLEGAL(' '),
		/** deleteAllGuests */
		DELETE_ALL_GUEST_USER('A'),
		/** crash */
		CRASH('C'),
		/** show blink code */
		SHOW_BLINK_CODE('E'),
		/** deleteGuest */
		DELETE_GUEST_USER('G'),
		/** reset UMS */
		RESET_UMS('Z'),
		/** flash UMS */
		FLASH_UMS('F'),
		/** SetLicensePlate */
		UPDATE_LICENSE_PLATE('B');

		private final char mMessageType;

		PublishType(char type) {
			mMessageType = type;
		}
		
		public char getToken() {
			return mMessageType;
		}
		
		/**
		 * Every constant except ILLEGAL has a branch here, and ILLEGAL is the default, so
		 * fromToken(c.getToken()) returns c for every constant.
		 */
		public static PublishType fromToken(char token) {
			PublishType publishType = ILLEGAL; 
			
			if (token == 'G') {
				publishType = DELETE_GUEST_USER;
			} else if (token == 'C') {
				publishType = CRASH;
			} else if (token == 'Z') {
				publishType = RESET_UMS;
			} else if (token == 'E') {
				publishType = SHOW_BLINK_CODE;
			} else if (token == 'F') {
				publishType = FLASH_UMS;
			} else if (token == 'B') {
				publishType = UPDATE_LICENSE_PLATE;
			} else if (token == 'A') {
				publishType = DELETE_ALL_GUEST_USER;
			}
			
			return publishType;
		}
	}
