package com.samsung.radio.platform.net;

import java.io.OutputStream;

/**
 * An interface that an HTTP Post Data request can implement to pick up the OutputStream from the HTTP POST request being
 * made.
 * 
 */
public interface HttpPostDataRequestCallback {
    /**
     * Inputs the OutputStream used in the HTTP Post if the requester implements this
     * 
     * @param oOutputStream
     *            the OutputStream from the connection
     * @param oGetPostDataProviderUrl
     *            The HTTP Request used for the connection.
     */
    public void sendHttpPostData(OutputStream oOutputStream, HttpRequest oGetPostDataProviderUrl);
}
