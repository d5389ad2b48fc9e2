/*
 * Maps the connection mode values 1 and 9 to NORMAL and SETUP; any other int yields ILLEGAL.
 * ConnectMessage reads mValue directly.
 */
package de.weltalor.umd.accessory.protocol.messages;

public enum ConnectionMode {
		ILLEGAL((short) -1),
		NORMAL((short) 1),
		SETUP((short) 9);

		final short mValue;

		ConnectionMode(short value) {
			mValue = value;
		}

		public static ConnectionMode fromValue(int value) {
			ConnectionMode connectionMode = ILLEGAL;

			if (value == 1) {
				connectionMode = NORMAL;
			} else if (value == 9) {
				connectionMode = SETUP;
			}

			return connectionMode;
		}
	}
