/*
 * Base type whose getValueOrNa returns a map value, or "N/A" when the key is missing or maps to
 * null.
 */
package com.samsung.common.submitlog;

import java.util.HashMap;

public abstract class SubmitBaseLog {
    protected String getValueOrNa(HashMap<String, String> params, Object key) {
        String value = params.get(key);
        if (value == null) {
            value = "N/A";
        }
        return value;
    }
}
