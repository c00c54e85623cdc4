package com.samsung.radio.platform.net;

import java.net.URL;
import java.util.Map;

/**
 * HTTP POST type request.
 */
public class HttpPostRequest extends HttpRequest {
    private static final String TAG = HttpPostRequest.class.getSimpleName();
    /**
     * Post data comes either from this byte array or from mPostDataCallback; the constructors each
     * set only one of them.
     */
    private byte[] mPostData = null;
    private HttpPostDataRequestCallback mPostDataCallback = null;

    /**
     * Constructor
     * 
     * @param oUrl URL for the HTTP operation
     * @param oPostDataCallback The object that provides the data for this HTTP Post Request
     */
    public HttpPostRequest(URL oUrl, HttpPostDataRequestCallback oPostDataCallback) {
        super(oUrl);
        // The callback writes the body straight into the connection's OutputStream, so the data
        // never has to sit fully in memory.
        mPostDataCallback = oPostDataCallback;
    }
    
    public HttpPostRequest(URL oUrl, Map<String, String> oHttpHeader, HttpPostDataRequestCallback oPostDataCallback) {
        super(oUrl, oHttpHeader);
        mPostDataCallback = oPostDataCallback;
    }
    
    /**
     * Constructor
     * 
     * @param oUrl URL for the HTTP operation
     * @param oHttpHeader Map of HTTP headers
     * @param oPostData User-supplied data to be sent with the request
     *
     */
    public HttpPostRequest(URL oUrl, Map<String, String> oHttpHeader, byte[] oPostData) {
        super(oUrl, oHttpHeader);
        mPostData = oPostData;
    }
    
    /**
     * Constructor
     * 
     * @param oUrl URL for the HTTP operation
     * @param oPostData The actual post data
     */
    public HttpPostRequest(URL oUrl, byte[] oPostData) {
        super(oUrl);
        mPostData = oPostData;
    }
    
    /**
     * Set the HTTP Post Data callback
     * 
     * @param oPostDataCallback
     *            The object that provides the data for this HTTP Post Request
     */
    public void setPostDataRequestCallback(HttpPostDataRequestCallback oPostDataCallback) {
        // Setting a callback here leaves any mPostData as it is; how the two are ordered is up to
        // the code that sends the request.
        mPostDataCallback = oPostDataCallback;
    }
    
    /**
     * Returns HTTP Post Data callback
     * @return The HttpPostDataRequestCallback
     */
    public HttpPostDataRequestCallback getPostDataRequestCallback() {
        return mPostDataCallback;
    }
    
    /**
     * Set the post data 
     * @param oPostData The post data
     */
    public void setPostData(byte[] oPostData) {
        mPostData = oPostData;
    }
    
    /**
     * Gets the post data 
     * @return The post data. May be null.
     */
    public byte[] getPostData() {
        // Returns the array itself, not a copy; a change made by the caller changes the data sent.
        return mPostData;
    }
}
