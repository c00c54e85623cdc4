/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding, and turns the ciphertext into
 * single-line, URL-encoded Base64 text; decryption reverses that path. encrypt appends "&end=" to
 * the input and passes it to aesEncrypt with a fixed key string and the shared static iv. It then
 * Base64-encodes the bytes, strips newlines and URL-encodes the result. decrypt URL-decodes,
 * Base64-decodes and calls aesDecrypt with the same key and iv. Both low-level helpers catch every
 * exception and return null, and decrypt turns that null into a BadPaddingException.
 */
package com.brilavik.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AES256Cipher
{
    /**
     * Public and mutable, and read by both directions, so a value changed between an encrypt and
     * the matching decrypt makes decryption fail; the helpers cut or zero-pad its UTF-8 bytes to
     * 16.
     */
    public static String iv = "AES_IV_PLACEHOLDER";

    /**
     * One value shared by all callers: it holds the raw ciphertext byte count of the latest
     * encrypt, before Base64, and with PKCS5 padding that is always a multiple of 16.
     */
    public static int lastEncryptedLength = 0;

    public static String encrypt(String src) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
    {
        lastEncryptedLength = 0;
        // The "&end=" marker is part of the plaintext, and decrypt does not strip it; for example
        // "abc" becomes the 8 bytes "abc&end=", which pad to one 16-byte block.
        byte[] encrypted = aesEncrypt(
                "AES_KEY_PLACEHOLDER",
               src+"&end=", iv);

        lastEncryptedLength = encrypted.length;
        // Flag 0 is Base64.DEFAULT, which wraps lines every 76 characters, so the next line
        // removes the breaks to keep the token on one line.
        String encoded = Base64.encodeToString(encrypted, 0);
        String result = encoded.replace("\n", "");
        // Escapes the Base64 characters '+', '/' and '=' so the token can travel in a query
        // string.
        result = URLEncoder.encode(result, "UTF-8");

        return result;
    }

    public static String decrypt(String src) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
    {
        // URL-decoding must come first: URLDecoder turns "%2B" back into '+', but it also turns
        // any raw '+' into a space, so the input must be text that encrypt produced.
        String decoded = URLDecoder.decode(src, "UTF-8");
        byte[] data = Base64.decode(decoded, 0);
        byte[] plain = aesDecrypt("AES_KEY_PLACEHOLDER", data, iv);
        if(plain == null)
        {
            throw new BadPaddingException("Decryption failed");
        }
        // The returned text still ends with the "&end=" marker that encrypt added.
        String result = new String(plain, "UTF-8");
        return result;
    }

    /**
     * Key bytes are cut or zero-padded to 32, which selects AES-256; the iv bytes are fitted to
     * 16, the AES block size. Returns null on any failure rather than throwing.
     */
    public static byte[] aesEncrypt(String key, String data, String iv)
    {
        byte[] encrypted = null;
        try
        {
            // For example, a 10-byte key gains 22 trailing zero bytes, and a 40-byte key loses its
            // last 8.
            byte[] _key = Arrays.copyOf(key.getBytes("UTF-8"), 32);
            byte[] _data = data.getBytes("UTF-8");

            if(iv != null)
            {
                byte[] _iv = Arrays.copyOf(iv.getBytes("UTF-8"), 16);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(_iv);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(_key, "AES"), ivSpec);

                encrypted = cipher.doFinal(_data);
            }
            else
            {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Without an IvParameterSpec, the provider chooses the IV for encryption.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(_key, "AES"));

                encrypted = cipher.doFinal(_data);
            }

        }
        catch(Exception e)
        {
            encrypted = null;
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Mirror of aesEncrypt; the key and iv must fit to the same 32 and 16 bytes that were used for
     * encryption.
     */
    private static byte[] aesDecrypt(String key, byte[] data, String iv)
    {
        byte[] decrypted = null;
        try
        {
            byte[] _key = Arrays.copyOf(key.getBytes("UTF-8"), 32);

            if(iv != null)
            {
                byte[] _iv = Arrays.copyOf(iv.getBytes("UTF-8"), 16);
                System.out.println(_iv.length);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivParams = new IvParameterSpec(_iv);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(_key, "AES"), ivParams);
                // With the wrong key or iv, doFinal usually throws BadPaddingException, which the
                // catch below turns into null.
                decrypted = cipher.doFinal(data);
            }
            else
            {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(_key, "AES"));
                decrypted = cipher.doFinal(data);
            }

        }
        catch(Exception e)
        {
            decrypted = null;
            e.printStackTrace();
        }
        return decrypted;
    }
}
