package com.samsung.radio.platform.net;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulation of an HTTP Request Encapsulates the URL and any HTTP Headers.
 */
public class HttpRequest
{
    /**
     * Used only as a log tag; nothing in this class reads it.
     */
    private static final String TAG = HttpRequest.class.getSimpleName();

    /**
     * Set only by cancel() and never cleared, so a cancelled request stays cancelled if it is
     * reused.
     */
    @SuppressWarnings("unused")
    private boolean mIsCancelled = false;
    /**
     * Held by reference and never copied, so changes made through getUrl() show up in this
     * request.
     */
    private URL mUrl = null;
    /**
     * Stays null until the first header is added or set, so every reader checks for null before
     * use.
     */
    @SuppressWarnings("unchecked")
    private Map mHeadersMap = null;
    /**
     * Uses the same lazy, null-until-needed rule as the headers map.
     */
    @SuppressWarnings("unchecked")
    private Map mCookiesMap = null;
    /**
     * Opaque caller value carried along with the request; this class never reads or copies it.
     */
    private Object mTag = null;
    
    /**
     * Only stored here; setting it does not itself change routing.
     */
    private boolean mUseOta=false;

    /**
     * Default constructor
     */
    HttpRequest()
    {
    }

    /**
     * Initialized the url.
     * 
     * @param url
     *            The url reference. Do not modify the contents as the contents will not be copied! No headers are specified.
     */
    HttpRequest(URL url)
    {
        // The headers map stays null until a header is added.
        mUrl = url;
    }

    /**
     * Initialized the url and headers.
     * 
     * @param url
     *            The url reference. Do not modify the contents as the contents will not be copied!
     * @param headers
     *            The headers map (can be NULL - for no headers). The headers will be copied (new map created, but not the key/value objects).
     */
    HttpRequest(URL url, Map headers)
    {
        mUrl = url;
        if (headers != null) {
            // The caller's map is copied so later changes to it do not affect this request.
            mHeadersMap = copyHeadersMap(headers);
        }
    }

    /**
     * Sets the Url for this instance.
     * 
     * @param url
     *            The new url.
     */
    public void setUrl(URL url)
    {
        mUrl = url;
    }

    /**
     * The Url for this instance. The url reference is returned and it should not be modified as this will affect this instance.
     * 
     * @return The url reference or null.
     */
    public URL getUrl()
    {
        return (mUrl);
    }

    /**
     * Creates a headers Map.
     * 
     * @return An instance for storing headers (empty map).
     */
    @SuppressWarnings("unchecked")
    private static Map createHeadersMap()
    {
        // A plain HashMap, so headers lose insertion order and keys are matched case-sensitively.
        return (new HashMap());
    }

    /**
     * Creates a copy of the headers in the specified Map.
     * 
     * @param map
     *            The Map whose headers to copy. This can be null - the method will return null.
     * @return A copied headers Map or null (if 'map' was null).
     */
    @SuppressWarnings("unchecked")
    private static Map copyHeadersMap(Map map)
    {
        // Shallow copy: a new map holding the same key and value objects.
        return ((map != null) ? new HashMap(map) : null);
    }

    /**
     * Adds a header to this instance. If the key is already set, the old value is overwritten. If any of the arguments are NULL, this method does nothing and returns null.
     * 
     * @param key
     *            The unique header key. Cannot be null.
     * @param value
     *            The header value. Cannot be null.
     * @return The old value for this header or null. If the header already existed, then the previous value is returned.
     */
    public String addHeader(String key, String value)
    {
        String retValue = null;
        // A null key or value is ignored rather than stored, so the maps never hold null entries
        // from this method.
        if ((key != null) && (value != null)) {
            // Create the Map if not already created
            if (mHeadersMap == null) {
                mHeadersMap = createHeadersMap();
            }

            // The cast assumes every stored value is a String, which holds only if maps passed to
            // addHeaders or setHeaders also hold Strings.
            retValue = (String) mHeadersMap.put(key, value);
        }

        return (retValue);
    }

    /**
     * Adds the specified headers. The method will do nothing if the headers Map provided is null or empty.
     * 
     * @param headers
     *            The headers map. Each key must be unique (as compared to existing headers).
     */
    @SuppressWarnings("unchecked")
    public void addHeaders(Map headers)
    {
        // An empty map is skipped so that it does not force creation of an empty headers map.
        if ((headers != null) && (headers.size() > 0)) {
            // Create the Map if not already created
            if (mHeadersMap == null) {
                mHeadersMap = createHeadersMap();
            }
            // Duplicate keys are overwritten by the new values.
            mHeadersMap.putAll(headers);
        }
    }

    /**
     * Sets the specified headers. A copy is made of the input headers. Any existing headers are replaced (they are not kept). <br>
     * To add additional headers (for the union of old and new headers), use the 'addHeaders' methods.
     * 
     * @param headers
     *            The new header values. This can be null.
     * @return The existing headers Map for this instance. This can be null.
     */
    @SuppressWarnings("unchecked")
    public Map setHeaders(Map headers)
    {
        // The old map is handed back as is, not copied, so the caller then owns it.
        final Map retMap = mHeadersMap;
        if (headers != null) {
            // An empty input still installs an empty map, unlike addHeaders, which skips empty
            // input.
            mHeadersMap = copyHeadersMap(headers);
        }
        else {
            mHeadersMap = null;
        }

        return (retMap);
    }

    /**
     * Returns the header value for a particular header key. The key cannot be null, and if headers map is null or no header existed, then a null value is returned.
     * 
     * @param key
     *            The header key (cannot be null).
     * @return The header value for the specified key, or NULL.
     */
    public String getHeaderValue(String key)
    {
        String retValue = null;
        if ((key != null) && (mHeadersMap != null)) {
            retValue = (String) mHeadersMap.get(key);
        }

        return (retValue);
    }

    /**
     * Returns the headers Map for this instance.
     * 
     * @return The headers Map (a copy is made of the headers Map). This can be null.
     */
    @SuppressWarnings("unchecked")
    public Map getHeaders()
    {
        // Callers get a copy, so editing it does not change this request.
        return ((mHeadersMap != null) ? copyHeadersMap(mHeadersMap) : null);
    }

    /**
     * Removes a header for the specified key.
     * 
     * @param key
     *            The header to remove. Cannot be null.
     * @return The old header value or null if not found.
     */
    public String removeHeader(String key)
    {
        String retValue = null;
        if ((key != null) && (mHeadersMap != null)) {
            retValue = (String) mHeadersMap.remove(key);
        }

        return (retValue);
    }

    /**
     * Removes the specified header keys.
     * 
     * @param keys
     *            The header keys. This can be null.
     */
    @SuppressWarnings("unchecked")
    public void removeHeaders(Set keys)
    {
        if ((keys != null) && (mHeadersMap != null)) {
            // Keys that are not present are ignored; a non-String key throws ClassCastException.
            for (Iterator it = keys.iterator(); it.hasNext();) {
                final String key = (String) it.next();
                mHeadersMap.remove(key);
            }
        }
    }

    /**
     * Removes all header for this instance.
     * 
     * @return The the removed headers Map.
     */
    @SuppressWarnings("unchecked")
    public Map clearHeaders()
    {
        // The map is detached rather than emptied, so the returned map stays intact for the
        // caller.
        final Map retMap = mHeadersMap;
        mHeadersMap = null;
        return (retMap);
    }

    /**
     * Returns the number of headers for this instance.
     * 
     * @return The number of headers for this instance.
     */
    public int getHeadersCount()
    {
        // A null map counts as zero headers.
        return ((mHeadersMap != null) ? mHeadersMap.size() : 0);
    }
    
    
    /**
     * Adds a cookie to this instance. If the key is already set, the old value is overwritten. If any of the arguments are NULL, this method does nothing and returns null.
     * 
     * @param key
     *            The unique cookie key. Cannot be null.
     * @param value
     *            The cookie value. Cannot be null.
     * @return The old value for this cookie or null. If the cookie already existed, then the previous value is returned.
     */
    public String addCookie(String key, String value)
    {
        String retValue = null;
        if ((key != null) && (value != null)) {
            // Create the Map if not already created
            if (mCookiesMap == null) {
                // Cookies are kept in a map separate from headers, built with the same factory.
                mCookiesMap = createHeadersMap();
            }

            // A repeated name replaces the earlier cookie value, which is returned.
            retValue = (String) mCookiesMap.put(key, value);
        }

        return (retValue);
    }

    /**
     * Adds the specified cookies. The method will do nothing if the cookies Map provided is null or empty.
     * 
     * @param cookies
     *            The cookies map. Each key must be unique (as compared to existing cookies).
     */
    @SuppressWarnings("unchecked")
    public void addCookies(Map cookies)
    {
        // As with headers, an empty input does not create the map.
        if ((cookies != null) && (cookies.size() > 0)) {
            // Create the Map if not already created
            if (mCookiesMap == null) {
                mCookiesMap = createHeadersMap();
            }
            mCookiesMap.putAll(cookies);
        }
    }

    /**
     * Sets the specified cookies. A copy is made of the input cookies. Any existing cookies are replaced (they are not kept). <br>
     * To add additional cookies (for the union of old and new cookies), use the 'addCookies' methods.
     * 
     * @param cookies
     *            The new cookie values. This can be null.
     * @return The existing cookies Map for this instance. This can be null.
     */
    @SuppressWarnings("unchecked")
    public Map setCookies(Map cookies)
    {
        // The previous map is returned uncopied and now belongs to the caller.
        final Map retMap = mCookiesMap;
        if (cookies != null) {
            mCookiesMap = copyHeadersMap(cookies);
        }
        else {
            mCookiesMap = null;
        }

        return (retMap);
    }

    /**
     * Returns the cookie value for a particular cookie key. The key cannot be null, and if cookies map is null or no cookie existed, then a null value is returned.
     * 
     * @param key
     *            The cookie key (cannot be null).
     * @return The cookie value for the specified key, or NULL.
     */
    public String getCookieValue(String key)
    {
        String retValue = null;
        if ((key != null) && (mCookiesMap != null)) {
            retValue = (String) mCookiesMap.get(key);
        }

        return (retValue);
    }

    /**
     * Returns the cookies Map for this instance.
     * 
     * @return The cookies Map (a copy is made of the cookies Map). This can be null.
     */
    @SuppressWarnings("unchecked")
    public Map getCookies()
    {
        // Returns a shallow copy, so the caller cannot change this request's cookies through it.
        return ((mCookiesMap != null) ? copyHeadersMap(mCookiesMap) : null);
    }

    /**
     * Removes a cookie for the specified key.
     * 
     * @param key
     *            The cookie to remove. Cannot be null.
     * @return The old cookie value or null if not found.
     */
    public String removeCookie(String key)
    {
        String retValue = null;
        if ((key != null) && (mCookiesMap != null)) {
            retValue = (String) mCookiesMap.remove(key);
        }

        return (retValue);
    }

    /**
     * Removes the specified cookie keys.
     * 
     * @param keys
     *            The cookie keys. This can be null.
     */
    @SuppressWarnings("unchecked")
    public void removeCookies(Set keys)
    {
        if ((keys != null) && (mCookiesMap != null)) {
            // Missing names are skipped; each key must be a String.
            for (Iterator it = keys.iterator(); it.hasNext();) {
                final String key = (String) it.next();
                mCookiesMap.remove(key);
            }
        }
    }

    /**
     * Removes all cookies for this instance.
     * 
     * @return The the removed cookies Map.
     */
    @SuppressWarnings("unchecked")
    public Map clearCookies()
    {
        // Detaches the map and returns it whole; later calls see no cookies.
        final Map retMap = mCookiesMap;
        mCookiesMap = null;
        return (retMap);
    }

    /**
     * Returns the number of cookies for this instance.
     * 
     * @return The number of cookies for this instance.
     */
    public int getCookiesCount()
    {
        return ((mCookiesMap != null) ? mCookiesMap.size() : 0);
    }    


    /**
     * Cancels any transaction that references this instance. Calls HttpManager.cancelRequest() internally, so this must not be called from that method to avoid an infinite stack crawl.
     */
    public void cancel()
    {
        // The flag is set before the manager is notified, so isCancelled() is already true during
        // that call.
        mIsCancelled = true;
        HttpManager.cancelRequest(this);
    }

    /**
     * Method returns whether this instance was cancelled.
     * 
     * @return TRUE if the cancel() method was called.
     */
    public boolean isCancelled()
    {
        return (mIsCancelled);
    }

    
    /**
     * Updates the mUseOta flag.
     * 
     * @param useota
     *            true to use OTA, false otherwise.
     */
    public void setUseOta(boolean useota)
    {
        mUseOta = useota;
    }    

    public boolean getUseOta()
    {
        return mUseOta;
    }
    
    /**
     * Sets the tag for this instance.
     * 
     * @param tag
     *            The tag value. <b>Do not modify the value during the lifetime of the HTTP requests, otherwise there are no guarantees as to the delivered values! </b>
     * @return The old tag value.
     */
    public Object setTag(Object tag)
    {
        // Returns the previous tag so the caller can restore it.
        final Object oldTag = mTag;
        mTag = tag;
        return (oldTag);
    }

    /**
     * Returns the tag for this instance.
     * 
     * @return The tag object for this instance.
     */
    public Object getTag()
    {
        return (mTag);
    }

    /**
     * Returns the instance as a 1-line string.
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Cookies and the OTA flag are left out of this summary.
        final StringBuilder s = new StringBuilder("{").append(getClassString(this));
        s.append(" Cancel:").append(mIsCancelled);
        s.append(" URL:").append(getString(mUrl));
        s.append(" Headers:").append(getString(mHeadersMap));
        s.append(" Tag:").append(getString(mTag));

        return (s.append("}").toString());
    }

    /**
     * Returns the Object as a string value.
     * 
     * @param obj
     *            The object to convert to a String value. The toString method is called on the object.
     * @return If the object is null, then the returned value is '<NULL>'. Otherwise, "obj.toString()" is returned.
     */
    private static String getString(Object obj)
    {
        // Null becomes "<NULL>" so the summary never prints the word null ambiguously.
        return (getString(obj, "<NULL>"));
    }

    /**
     * Returns the Object as a string value.
     * 
     * @param obj
     *            The object to convert to a String value. The toString method is called on the object.
     * @param nullStr
     *            The string representation if the object is null.
     * @return If the object is null, then nullStr is returned. Otherwise, "obj.toString()" is returned.
     */
    private static String getString(Object obj, String nullStr)
    {
        return ((obj != null) ? obj.toString() : nullStr);
    }

    /**
     * Returns the class name of the object.
     * 
     * @param obj
     *            The object whose class name to return.
     * @return If the object is null, then the returned value is '<NULL>'. Otherwise, the class name is returned.
     */
    private static String getClassString(Object obj)
    {
        return (getClassString(obj, "<NULL>"));
    }

    /**
     * Returns the class name of the object.
     * 
     * @param obj
     *            The object whose class name to return.
     * @param nullStr
     *            The string representation if the object is null.
     * @return If the object is null, then nullStr is returned. Otherwise, the class name is returned.
     */
    private static String getClassString(Object obj, String nullStr)
    {
        // Only the simple class name is shown, without the package.
        return ((obj != null) ? obj.getClass().getSimpleName() : nullStr);
    }
}
