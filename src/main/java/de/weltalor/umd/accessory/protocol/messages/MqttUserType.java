/*
 * Maps the user tokens 'H' and 'G' to main and guest users; any other char gives ILLEGAL, whose
 * token is a space written as one byte.
 */
package de.weltalor.umd.accessory.protocol.messages;

public enum MqttUserType {
		ILLEGAL(' '),
		MAIN_USER('H'),
		GUEST_USER('G');

		private final char mUserToken;

		MqttUserType(char value) {
			mUserToken = value;
		}
		
		public char getToken() {
			return mUserToken;
		}

		public static MqttUserType fromToken(char token) {
			MqttUserType userType = ILLEGAL;

			if (token == 'H') {
				userType = MAIN_USER;
			} else if (token == 'G') {
				userType = GUEST_USER;
			}
			return userType;
		}
	}
