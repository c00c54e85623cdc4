/*
 * Card states; fromString returns the constant whose name matches exactly, and null for any other
 * value, including null.
 */
package com.samsung.android.sdk.ppmt.content;

import java.util.EnumSet;

public enum CardState {
	INCOMP_CANCEL_API, INCOMP_RESOURCE, INCOMP_DISPLAY, DISPLAYED,
	GONE, FAILED, CANCELED, INCOMP_API
			;
	
	public static CardState fromString(String value) {
		for(CardState type : EnumSet.allOf(CardState.class)) {
			if(type.name().equals(value) == true) {
				return type;
			}
		}
		
		return null;
	}
}
