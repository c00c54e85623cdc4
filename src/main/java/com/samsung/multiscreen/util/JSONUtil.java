package com.samsung.multiscreen.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Static helpers that convert between JSON text and Map objects, using the containers supplied
 * below.
 */
public class JSONUtil {

    /**
     * A simple container factory to return the types the Parser is going to use.
     */
    private static ContainerFactory containerFactory = new ContainerFactory() {
        // Supplies a fresh ArrayList each time, so every parsed array gets its own mutable list.
        @Override
        public List creatArrayContainer() {
            return new ArrayList();
        }

        // Supplies a fresh HashMap each time. This map is also returned as the empty result, so
        // callers never receive a shared instance.
        @Override
        public Map createObjectContainer() {
            return new HashMap<String, Object>();
        }
    };

    /**
     * Parses a JSON message and returns it in a Map object.
     *
     * @param jsonString JSON-based string.
     * @return JSON message in a Map object.
     */
    public static Map<String, Object> parseJson(String jsonString) {
        // Never null on return. Null input, a top-level JSON array or scalar, and malformed text
        // all yield a new empty map.
        Map<String, Object> jsonMap;
        if (jsonString == null) {
            jsonMap = (Map<String, Object>)containerFactory.createObjectContainer();
        } else {
            JSONParser parser = new JSONParser();
            // Text such as "[1,2]" parses to a List, so the cast fails and is handled below rather
            // than thrown to the caller.
            try {
                // Parses a JSON message using a Parser and converts it to a Map object.
                jsonMap = (Map<String, Object>)parser.parse(jsonString, containerFactory);
            } catch (ClassCastException e) {
                // return an empty Map if a JSON message is not proper
                jsonMap = (Map<String, Object>)containerFactory.createObjectContainer();
            } catch (ParseException e) {
                // return an empty Map if a parse failure occurs
                jsonMap = (Map<String, Object>)containerFactory.createObjectContainer();
            }
        }

        return jsonMap;
    }

    /**
     * Converts various JSON data type objects in a Map object to a JSON-based String object.
     *
     * @param jsonMap a JSON message in a Map object.
     * @return a JSON message in a JSON-based String object.
     */
    public static String toJson(Map<String, Object> jsonMap) {
        String jsonString = null;

        jsonString = JSONValue.toJSONString(jsonMap);

        return jsonString;
    }

}
