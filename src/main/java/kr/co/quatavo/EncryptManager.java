/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as 64 lowercase hex
 * characters.
 */
package kr.co.quatavo;

import java.security.MessageDigest;

class EncryptManager {

	public static String encryptMsg( String msg ) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(msg.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for( byte b : digest ){
			// %02x keeps the leading zero, so byte 0x0a becomes 0a and every byte gives exactly
			// two characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
