package de.weltalor.umd.accessory.protocol.messages;

public enum ConnectMessage$MqttUserType {
		ILLEGAL(' '),
		MAIN_USER('H'),
		GUEST_USER('G');

		private final char mUserToken;

		ConnectMessage$MqttUserType(char value) {
			mUserToken = value;
		}
		
		public char getToken() {
			return mUserToken;
		}

		/**
		 * Only 'H' and 'G' are recognized. Every other token, including ' ', gives ILLEGAL rather
		 * than null.
		 */
		public static ConnectMessage$MqttUserType fromToken(char token) {
			ConnectMessage$MqttUserType userType = ILLEGAL;

			if (token == 'H') {
				userType = MAIN_USER;
			} else if (token == 'G') {
				userType = GUEST_USER;
			}
			return userType;
		}
	}
