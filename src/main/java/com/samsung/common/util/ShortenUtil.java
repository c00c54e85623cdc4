/*
 * Posts a long URL to a remote URL-shortening JSON API and returns the short form from the
 * response's id field, or null when connecting, writing, reading or parsing fails. The request
 * body is assembled by hand around a JSON-quoted string, and both streams are closed in the
 * finally block.
 */
package com.samsung.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortenUtil {
	private static final String tag = ShortenUtil.class.getSimpleName();

	public static String shortenUrl(String encoded) {
		String BROWSER_API_KEY = "YOUR_API_KEY";
		String googl;
		String href = null;
		OutputStreamWriter wr = null;
		BufferedReader rd = null;
		StringBuilder sb = null;
		String line = null;

		try {
			googl = "https://www.googleapis.com/urlshortener/v1/url?key=" + BROWSER_API_KEY;
			URL url = new URL(googl);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			// This is blocking network I/O that can wait up to 20 seconds each to connect and to
			// read. On Android, calling it from the main thread throws
			// NetworkOnMainThreadException, which none of the catch blocks handle.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/json");

			wr = new OutputStreamWriter(conn.getOutputStream());
			// quote escapes the value and adds the surrounding quotes; for example, a"b becomes
			// "a\"b", so the body stays valid JSON.
			wr.write("{\"longUrl\":" + JSONObject.quote(encoded) + "}");
			wr.flush();
			MLog.info(tag, "shorten ", encoded);

			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			sb = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				sb.append(line + '\n');
			}

			JSONObject json = new JSONObject(sb.toString());
			// getString throws JSONException when id is absent, which leaves href null.
			href = json.getString("id");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				if (wr != null) {
					wr.close();
				}
				if (rd != null) {
					rd.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		MLog.info(tag, "shorten", " result is " + href);
		return href;

	}
}
