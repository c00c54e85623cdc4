/*
 * A GET request type whose constructors only delegate to HttpRequest; it adds no behaviour of its
 * own.
 */
package com.samsung.common.service.net.http;

import java.net.URL;

public class HttpGetRequest extends HttpRequest {

    private static final String tag = HttpGetRequest.class.getSimpleName();

    public HttpGetRequest() {
        super();
    }

    public HttpGetRequest(final URL url) {
        super(url);
    }
}
