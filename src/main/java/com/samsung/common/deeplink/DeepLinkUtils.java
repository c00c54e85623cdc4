/*
 * Converts URIs into the enum values of DeepLinkConstant and decodes query values. It also parses
 * a compact seed string into seed objects. Every parse method is static and returns null for a
 * null URI or an unknown value, so callers must check their result.
 */
package com.samsung.common.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.model.Seed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class DeepLinkUtils implements DeepLinkConstant {

	private static final String logTag = DeepLinkUtils.class.getSimpleName();

	public static SchemeType parseSchemeType(Uri uri) {
		// Null when the URI is null or its scheme matches no SchemeType string.
		return uri == null ? null : SchemeType.getSchemeType(uri.getScheme());
	}

	public static HostType parseHostType(Uri uri) {
		return uri == null ? null : HostType.getHostType(uri.getHost());
	}

	public static ActionType parseActionType(Uri uri) {
		// A null URI is allowed: getParameterValue returns null, and the lookup turns that into a
		// null action.
		return ActionType.getActionType(getParameterValue(ParameterType.ACTION, uri));
	}

	public static String getParameterValue(ParameterType type, Uri uri) {
		String result = uri == null ? null : decodeUrl(uri.getQueryParameter(type.getString()));
		return result;
	}

	public static Uri appendParameter(ParameterType type, String value, Uri uri) {
		return uri.buildUpon().appendQueryParameter(type.getString(), value).build();
	}

	/**
	 * Returns the input unchanged when it is null or when decoding throws; otherwise percent
	 * escapes become characters and '+' becomes a space.
	 */
	public static String decodeUrl(String url) {
		if (url != null) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return url;
	}

	/**
	 * Returns null for a null or empty string, unlike parseDeepLinkSeeds, which returns an empty
	 * list. Every seed gets type 1 with the remaining optional fields left null or false.
	 */
	public static ArrayList<Seed> parseSeeds(String strSeeds) {
		ArrayList<Seed> seedList = null;

		if (!TextUtils.isEmpty(strSeeds)) {
			seedList = new ArrayList<Seed>();

			ArrayList<DeepLinkSeed> deepLinkSeeds = parseDeepLinkSeeds(strSeeds);
			
			for(DeepLinkSeed dl: deepLinkSeeds) {
				/* Every deep link seed is created with seed type 1 */
				Seed seed = Seed.createSeed(1, dl.seedId, dl.seedName, dl.seedValue, null, null, null, false, null);
				seedList.add(seed);
			}
		}

		return seedList;
	}

	/**
	 * Expects "id,name,value" entries joined by '@', and decodes only the value. An entry with
	 * fewer than three fields throws ArrayIndexOutOfBoundsException, which is caught and skipped,
	 * and extra fields are ignored; "a,b,c@d,e" yields one seed.
	 */
	public static ArrayList<DeepLinkSeed> parseDeepLinkSeeds(String seeds) {
		ArrayList<DeepLinkSeed> deepLinkSeeds = new ArrayList<DeepLinkSeed>();
		
		if (seeds != null && !seeds.isEmpty()) {
			String[] sSeeds = seeds.split("@");
			for (int i = 0; i < sSeeds.length; i++) {
				String[] sSeed = sSeeds[i].split(",");
				try {
					DeepLinkSeed deepLinkSeed = new DeepLinkSeed();
					deepLinkSeed.seedId = sSeed[0];
					deepLinkSeed.seedName = sSeed[1];
					deepLinkSeed.seedValue = decodeUrl(sSeed[2]);
					deepLinkSeeds.add(deepLinkSeed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return deepLinkSeeds;
	}
}
