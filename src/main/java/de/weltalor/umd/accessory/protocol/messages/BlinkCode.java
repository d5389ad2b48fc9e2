/*
 * Maps the integer blink codes 0, 1 and 2 to constants and back; any other integer becomes
 * ILLEGAL, whose code is -1.
 */
package de.weltalor.umd.accessory.protocol.messages;

public enum BlinkCode {
		ILLEGAL(-1), SEQUENCE_0(0), SEQUENCE_1(1), SEQUENCE_2(2);
		
		private final int mCode;

		BlinkCode(int code) {
			mCode = code;
		}
		
		public int getCode() {
			return mCode;
		}
		
		public static BlinkCode fromCode(int code) {
			BlinkCode blinkCode = ILLEGAL;
			
			if (code == 0) {
				blinkCode = SEQUENCE_0;
			} else if (code == 1) {
				blinkCode = SEQUENCE_1;
			} else if (code == 2) {
				blinkCode = SEQUENCE_2;
			}
			
			return blinkCode;
		}
	}
