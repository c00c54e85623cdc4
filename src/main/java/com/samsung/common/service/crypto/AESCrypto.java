/*
 * Performs AES through the javax.crypto Cipher API, using the provider named BC and the
 * transformation string held in AbsCrypto. doCrypt processes one buffer per call, while
 * openInputStream returns a stream that decrypts a file as it is read. When useIv is set, the key
 * bytes also serve as the IV.
 */
package com.samsung.common.service.crypto;

import com.samsung.common.util.MLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES crypto.
 */
public class AESCrypto extends AbsCrypto {
	/**
	 * Tag
	 */
	private static final String TAG = AESCrypto.class.getSimpleName();

	/**
	 * key
	 */
	private byte[] key;

	/**
	 * use iv
	 */
	private boolean useIv;

	@Override
	public int getOutputSize(int inputLength) {
		// Reserves one extra 16-byte block beyond the input, e.g. 100 bytes in gives room for 116.
		return inputLength + 16;
	}

	
	@Override
	public CryptoFactory.Algorithm getAlgorithm() {
		return CryptoFactory.Algorithm.AES;
	}
	

	@Override
	public int doCrypt(byte[] input, int inputOffset, byte[] output, int inputLength, int cryptMode) {
		int outputLength = 0;
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

		try {
			// A new Cipher is created and initialised on every call, so calls share no chaining
			// state and each buffer is an independent message.
			Cipher cipher = Cipher.getInstance(transformation, "BC");
			if (useIv) {
				IvParameterSpec paramSpec = new IvParameterSpec(key);
				cipher.init(cryptMode, keySpec, paramSpec);
			} else {
				cipher.init(cryptMode, keySpec);
			}

			// Output is always written from index 0 of output. Any crypto or provider exception is
			// printed and leaves the result at 0, which is how failure reaches callers.
			outputLength = cipher.doFinal(input, inputOffset, inputLength, output, 0);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (ShortBufferException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

		return outputLength;
	}

	@Override
	public InputStream openInputStream(String filePath) {
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = null;

		try {
			// The cipher is only set up for decryption here. The work happens lazily as bytes are
			// pulled from the CipherInputStream.
			cipher = Cipher.getInstance(transformation, "BC");

			if (useIv) {
				IvParameterSpec paramSpec = new IvParameterSpec(key);
				cipher.init(Cipher.DECRYPT_MODE, keySpec, paramSpec);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// A file that cannot be opened yields null after logging, not an exception.
		if (fis == null) {
			MLog.error(TAG, "getInputStream", "Input stream is null!!");
			return null;
		} else {
			return new CipherInputStream(fis, cipher);
		}
	}
}
