/*
 * Declares a string-to-integer map kept in access order that drops its least recently used entry
 * once it holds more than 101.
 */
package com.dorretec.android.share;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParcelHelper
{
    public class Cache extends LinkedHashMap<String, Integer>
    {
        public Cache()
        {
            super(101, 1.1f, true);
        }

        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest)
        {
            return size() > 101;
        }
    }
}
