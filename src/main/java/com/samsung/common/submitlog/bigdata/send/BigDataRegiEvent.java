/*
 * Maps the integer result codes of the push client's register, deregister and send calls to named
 * values, which log messages use to stay readable. fromInt scans the constants in declaration
 * order and returns the first one whose code matches, or UNKNOWN.
 */
package com.samsung.common.submitlog.bigdata.send;

import java.util.EnumSet;
import java.util.Iterator;

public enum BigDataRegiEvent
{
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

    private static final int AMOUNT = EnumSet.allOf(BigDataRegiEvent.class).size();
    /**
     * Holds every constant in declaration order; the static block below fills it.
     */
    private static BigDataRegiEvent[] eventSet = new BigDataRegiEvent[BigDataRegiEvent.AMOUNT];

    static
    {
        int idx = 0;
        Iterator it = EnumSet.allOf(BigDataRegiEvent.class).iterator();
        while (it.hasNext())
        {
            eventSet[idx] = (BigDataRegiEvent) it.next();
            idx++;
        }
    }

    private final int value;
    BigDataRegiEvent(int value)
    {
        this.value = value;
    }

    public int value() {return value;}

    public static BigDataRegiEvent fromInt(int value) {
        // For example, fromInt(200) gives RESULT_ALREADY_REGISTERED, while fromInt(0) matches
        // nothing and gives UNKNOWN.
        Iterator it = EnumSet.allOf(BigDataRegiEvent.class).iterator();
        while (it.hasNext())
        {
            BigDataRegiEvent event = (BigDataRegiEvent) it.next();
            if (event.value() == value)
            {
                return event;
            }
        }

        return BigDataRegiEvent.UNKNOWN;
    }

}
