/*
 * Lazily created singleton that provides a random UUID string and checks whether the app bundles
 * the "mz.txt" asset.
 */
package com.brilavik.common;

import android.content.Context;

import java.io.InputStream;
import java.util.UUID;

public class CommonUtils
{
	private static CommonUtils instance = null;

	public static CommonUtils getInstance()
	{
		// Created on the first call and reused after that.
		if(instance == null)
		{
			instance = new CommonUtils();
		}

		return instance;
	}


	public String randomId()
	{
		return UUID.randomUUID().toString();
	}

	// Returns true when the "mz.txt" asset exists and can be read.
	public boolean hasMzAsset(Context context)
	{
		boolean result = false;
		InputStream configInfoInput = null;

		try
		{
			configInfoInput = context.getAssets().open("mz.txt");

			int availableLength = configInfoInput.available();
			byte[] buffer = new byte[availableLength];
			// The bytes are read into buffer and then discarded; only a successful open and read
			// matters, and any exception leaves result false.
			configInfoInput.read(buffer);

			configInfoInput.close();

			result = true;
		}
		catch (Exception ignore)
		{
		}

		return result;
	}
}
