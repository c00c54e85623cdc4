/*
 * Base request object that carries a target URL, a lazily created header map, an opaque user tag
 * and a one-way cancelled flag. The URL constructor pre-populates client headers built from the
 * application's locale and version. putHeader and getHeader are the only access to the header map.
 * HttpUtils writes Range headers through putHeader. toString hides the URL and headers unless INFO
 * logging is enabled.
 */
package com.samsung.common.service.net.http;

import android.util.Log;

import com.samsung.common.util.AndroidUtils;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Base HTTP request holding the target {@linkplain URL}, the request headers, an
 * optional tag and whether the request has been cancelled.
 */
public class HttpRequest {

    private static final String tag = HttpRequest.class.getSimpleName();

    /**
     * Defines whether this request has been {@linkplain #cancel() cancelled}
     */
    private boolean cancelled = false;

    /**
     * Defines the resource this request targets
     */
    private URL url = null;

    /**
     * The headers for this request
     */
    private Map<String, String> headers = null;

    private Map<String, String> queryParams = null;

    /**
     * Opaque user defined value/reference that could be used for any purpose that user
     * wants
     */
    private Object requestTag = null;

    private boolean flag = false;

    /**
     * Create a request with no {@linkplain URL} and no headers.
     */
    HttpRequest() {
    }

    /**
     * Create a request with {@linkplain URL} with the client header fields.
     *
     * @param url The {@linkplain URL} that this request will be made against.
     */
    HttpRequest(final URL url) {
        this.url = url;
        // The locale's three-letter ISO language code is upper-cased, so an English locale gives
        // "ENG". This needs the MilkApplication context; the no-argument constructor skips both
        // client headers.
        putHeader("clientLangCode",
                MilkApplication.getContext()
                        .getResources()
                        .getConfiguration().locale
                        .getISO3Language()
                        .toUpperCase());
        // Together with clientLangCode, this is added on every request built with a URL.
        putHeader("appVersion", AndroidUtils.getAppVersionName());
    }

    /**
     * The single place where header maps are created.
     */
    private static Map<String, String> newHeaderMap() {
        return new HashMap<>();
    }

    /**
     * Add an http header to this http request
     *
     * @param name  The key value for this Http Header field
     * @param value The value for this Http Header Field
     * @return The value of the header field that this value replaced if any, or
     * <code>null</code> if there isn't such header.
     */
    public String putHeader(final String name, final String value) {
        // A null name or value is silently ignored and returns null, which looks the same as a
        // first insert of a new name. The map is created only on the first accepted header, so a
        // request without headers keeps headers null.
        if ((name != null) && (value != null)) {
            if (headers == null) {
                headers = newHeaderMap();
            }

            // HashMap keys are case-sensitive, so "Range" and "range" would be separate entries.
            // Putting an existing name replaces its value and returns the old one.
            return headers.put(name, value);
        }

        return null;
    }

    /**
     * Return whatever header field this request contains if any.
     *
     * @param name Name of the field the user wish to query
     * @return The value stored in the request for this header field; or
     * <code>null</code> if the name is <code>null</code> or there is no such
     * header field in this request.
     */
    public String getHeader(final String name) {
        // The null check on headers covers requests where no header has been accepted yet.
        return (name == null || headers == null) ? null : headers.get(name);
    }

    /**
     * Set this {@linkplain HttpRequest} as cancelled.
     * <p>
     * <b>Post Condition: {@link #cancelled} = <code>true</code></b>
     */
    public void cancel() {
        // One-way: nothing in this class resets the flag.
        cancelled = true;
    }

    /**
     * Return whether this {@linkplain HttpRequest} has been cancelled.
     *
     * @return <code>true</code> if this {@linkplain HttpRequest} has been cancelled;
     * <code>false</code> otherwise.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Description of the request.
     *
     * @return This request content represented as a string.
     */
    @Override
    public String toString() {
        final StringBuilder stringRep = new StringBuilder("{")
                .append(classNameOrNull(this));
        stringRep.append(" Cancel:").append(cancelled);
        // The URL and headers, which include client information, appear only when MLog allows
        // INFO. Otherwise the output is like "{HttpGetRequest Cancel:false Tag:<NULL>}".
        if (MLog.isLoggable(Log.INFO)) {
            stringRep.append(" URL:").append(valueOrNull(url));
            stringRep.append(" Headers:").append(valueOrNull(headers));
        }
        stringRep.append(" Tag:").append(valueOrNull(requestTag));
        return stringRep.append("}").toString();
    }

    /**
     * Return a string representation of the targeted parameter or "&lt;NULL&gt;"
     * if the reference is null
     */
    private static String valueOrNull(final Object value) {
        return valueOrDefault(value, "<NULL>");
    }

    /**
     * Return a string representation of the targeted parameter or if it's null then the
     * second parameter
     */
    private static String valueOrDefault(final Object value,
                                         final String otherValue) {
        return value != null ? value.toString() : otherValue;
    }

    /**
     * Return the simple name of the targeted object class or "&lt;NULL&gt;"
     * if the targeted object is null
     */
    private static String classNameOrNull(final Object value) {
        return classNameOrDefault(value, "<NULL>");
    }

    /**
     * Return the simple name of the targeted object class or the second parameter
     * if the object is null
     */
    private static String classNameOrDefault(final Object value,
                                             final String otherValue) {
        // Uses the runtime class, so a subclass instance prints its own simple name.
        return value != null ? value.getClass()
                .getSimpleName()
                : otherValue;
    }
}
