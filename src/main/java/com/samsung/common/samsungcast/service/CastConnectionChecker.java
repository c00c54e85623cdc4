/*
 * Probes a URL by reading its whole response body, parsing it as a JSON object and returning true
 * when it has an "id" string. A malformed URL, a read failure or invalid JSON prints a stack trace
 * and returns false.
 */
package com.samsung.common.samsungcast.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CastConnectionChecker {

    public static boolean checkConnection(String url) {
        URL oracle;
        URLConnection yc;
        BufferedReader in = null;
        String inputLine;
        boolean result = false;

        try {
            oracle = new URL(url);
            yc = oracle.openConnection();
            in = new BufferedReader(new InputStreamReader(yc.getInputStream()));

            StringBuilder json = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                json.append(inputLine + "\n");
            }

            JSONObject object = new JSONObject(json.toString());
            // A missing "id" makes getString throw JSONException, which is caught below, so the
            // result stays false.
            String position = object.getString("id");

            if (position != null) {
                result = true;
            }

            in.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed again here so it is also released when reading or parsing
            // failed.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
