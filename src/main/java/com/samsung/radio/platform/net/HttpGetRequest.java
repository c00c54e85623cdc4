/*
 * Marks a request as an HTTP GET; it adds no behavior of its own, and each constructor passes its
 * URL and optional header map straight to HttpRequest.
 */
package com.samsung.radio.platform.net;

import java.net.URL;
import java.util.Map;

/**
 * HTTP GET type request.
 */
public class HttpGetRequest extends HttpRequest {
    private static final String TAG = HttpGetRequest.class.getSimpleName();

    /**
     * Empty Constructor
     */
    public HttpGetRequest()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    public HttpGetRequest(URL oUrl)
    {
         super(oUrl);
    }

    /**
     * {@inheritDoc}
     */
    public HttpGetRequest(URL oUrl, Map<String, String> oHttpHeader)
    {
        super(oUrl, oHttpHeader);
    }

}
