/*
 * Names the integer result codes from registration broadcasts, and fromInt turns a received code
 * back into a constant.
 */
package com.samsung.radio.submitlog.bigdata.send;

import java.util.EnumSet;

public enum BigDataRegiEvent {

	RESULT_SUCCESS(100),
	RESULT_ALREADY_REGISTERED(200),
	RESULT_FAIL(-1),
	RESULT_INVALID_PARAMS(-2),
	RESULT_INTERNAL_ERROR(-3),
	RESULT_INTERNAL_DB_ERROR(-4),
	RESULT_HTTP_FAIL(-5),
	RESULT_TIMEOUT(-6),
	RESULT_BLOCKED_APP(-7),
	RESUlT_PACKAGE_NOT_FOUND(-8),
	UNKNOWN(-1000);

	private final int value;
	private static final int amount = EnumSet.allOf(BigDataRegiEvent.class).size();
	private static BigDataRegiEvent[] eventSet = new BigDataRegiEvent[amount];
	static {
		int i = 0;
		for (BigDataRegiEvent event : EnumSet.allOf(BigDataRegiEvent.class))
			eventSet[i++] = event;
	}

	private BigDataRegiEvent(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Scans the constants in declaration order and returns the first one whose code matches. A
	 * code with no match, such as 0, gives UNKNOWN.
	 */
	public static BigDataRegiEvent fromInt(int value) {
		for (BigDataRegiEvent event : EnumSet.allOf(BigDataRegiEvent.class)) {
			if (event.value() == value) {
				return event;
			}
		} 

		return BigDataRegiEvent.UNKNOWN;
	}
}
