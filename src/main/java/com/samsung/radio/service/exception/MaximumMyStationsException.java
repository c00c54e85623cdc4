/*
 * Checked exception declared by IStationManager's my-station add methods; it carries only a
 * message.
 */
package com.samsung.radio.service.exception;

public class MaximumMyStationsException extends Exception {
    private static final long serialVersionUID = -4718968445139779796L;

    public MaximumMyStationsException(String string) {
        super(string);
    }
}
