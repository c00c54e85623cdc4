package com.samsung.radio.platform.net;

import java.net.URL;

/**
 * Request for a multipart post. Get the file path
 * from here.
*/
public class HttpMultipartRequest extends HttpRequest {
    private String mPostFilePath;
    
    /**
    * Constructor
    * 
    * @param oUrl URL for the HTTP operation
    * @param oFilePath Path of the file to post
    */
    public HttpMultipartRequest(URL oUrl, String oFilePath) { 
        super(oUrl);
        // Only stored here; whatever uploads the file reads it through getFilePath. It may be
        // null.
        mPostFilePath = oFilePath;
    }
    
    public String getFilePath() {
        return mPostFilePath;
    }
}
