/*
 * Encrypts with AES/CBC/PKCS5Padding to lowercase hex text and back. encode and decode take key
 * and IV from the app's first signing certificate: bytes 0 to 15 are the key and bytes 16 to 31
 * the IV, so both directions match on the same install. encodeWithKey instead takes them from the
 * UTF-8 bytes of a caller string. The hex helpers convert ciphertext to and from text.
 */
package com.samsung.android.sdk.ppmt.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
	protected static final String TAG = SecurityUtil.class.getSimpleName();
	
	private static final int KEY_LENGTH = 16;
	private static final int IV_LENGTH = 16;
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	
	
    public SecurityUtil() {
    }
    
    /**
     * Empty or null input is returned unchanged; any failure, including a missing or short
     * signature, gives null. Length example: 15 input bytes pad to 16 ciphertext bytes, 32 hex
     * characters; 16 input bytes pad to 32, 64 characters.
     */
    public static String encode(Context c, String input) {
    	String result = input;
    	
    	if(!TextUtils.isEmpty(input)) {
    		
			try {
				byte[] key = new byte[KEY_LENGTH];
				byte[] iv = new byte[IV_LENGTH];
				
				byte[] keyAndIV = getSignature(c);
				System.arraycopy(keyAndIV, 0, key, 0, key.length);
				System.arraycopy(keyAndIV, IV_LENGTH, iv, 0, iv.length);
				
				SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
				
				result = toHexString(cipher.doFinal(input.getBytes("UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
    	}
    	
    	return result;
    }

	/**
	 * Unlike encode, empty input gives null. The key string must encode to at least 32 bytes, or
	 * arraycopy throws and null is returned after an error log; bytes past 32 are ignored.
	 */
	public static String encodeWithKey(String input, String key) {
		String result = null;

		if (!TextUtils.isEmpty(input)) {
			try {
				byte[] realKey = new byte[KEY_LENGTH];
				byte[] iv = new byte[IV_LENGTH];

				byte[] keyAndIV = key.getBytes("UTF-8");

				System.arraycopy(keyAndIV, 0, realKey, 0, realKey.length);
				System.arraycopy(keyAndIV, IV_LENGTH, iv, 0, iv.length);

				SecretKeySpec keySpec = new SecretKeySpec(realKey, "AES");
				IvParameterSpec ivSpec = new IvParameterSpec(iv);

				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

				result = toHexString(cipher.doFinal(input.getBytes("UTF-8")));
			} catch (Exception e) {
				Slog.e(TAG, "DID error : " + e.getMessage());
			}
		}

		return result;
	}
    
    /**
     * Expects hex produced by encode; bad hex, a different signature or bad padding ends in null.
     */
    public static String decode(Context c, String input) {
    	String result = input;
    	
    	if(!TextUtils.isEmpty(input)) {
    		
			try {
				byte[] key = new byte[KEY_LENGTH];
				byte[] iv = new byte[IV_LENGTH];
				
				byte[] keyAndIV = getSignature(c);
				System.arraycopy(keyAndIV, 0, key, 0, key.length);
				System.arraycopy(keyAndIV, IV_LENGTH, iv, 0, iv.length);
				
				SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				
				result = new String(cipher.doFinal(toByteFromHex(input)), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
    	}
    	
    	return result;
    }
    
    private static String toHexString(byte buf[]) {
        if(buf == null)
            return null;
        StringBuilder strbuf = new StringBuilder();
        for(byte b1 : buf) {
            // High nibble then low nibble, one hex digit each, so every byte gives exactly two
            // characters: 0xA3 becomes "a" then "3". The masks drop the sign bits of negative
            // bytes.
            strbuf.append(Integer.toString((b1 & 0xf0) >> 4, 16));
            strbuf.append(Integer.toString(b1 & 0xf, 16));
        }
        return strbuf.toString();
    }

    
    private static byte[] toByteFromHex(String hexString) {
    	if(hexString == null)
    		return null;
    	
        // An odd-length string ignores its last character.
        byte[] result = new byte[hexString.length() / 2];
        for(int i = 0; i < result.length; i++) {
        	result[i] = (byte)Short.parseShort(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
	
	/**
	 * Returns null if the package is not found, which makes the callers' copy throw and return
	 * null.
	 */
	private static byte[] getSignature(Context c) {
		byte[] signature = null;
		PackageManager pm = c.getPackageManager();
		try {
			signature = pm.getPackageInfo(c.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return signature;
	}
}
