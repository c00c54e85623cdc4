/*
 * Builds a query-parameter map by copying the caller's parameters into a new map, then adding
 * country, channel and shop values from MilkUtils where the caller left them unset.
 */
package com.samsung.common.service.net;

import com.samsung.common.util.MilkUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonQueryMap {

    public static Map<String, String> build(Map<String, String> params) {
        Map<String, String> queryMap = new HashMap<>();
        if (params != null) {
            queryMap.putAll(params);
        }
        putIfPresent(queryMap, "countryCode", MilkUtils.getCountryCode());
        putIfPresent(queryMap, "channelId", MilkUtils.getChannelId());
        putIfPresent(queryMap, "shopId", MilkUtils.getShopId());
        return queryMap;
    }

    private static void putIfPresent(Map<String, String> queryMap, String key, String value) {
        // Caller-supplied keys always win and null lookups are skipped, so build(null) with all
        // three lookups null returns an empty map.
        if (value != null && !queryMap.containsKey(key)) {
            queryMap.put(key, value);
        }
    }
}
