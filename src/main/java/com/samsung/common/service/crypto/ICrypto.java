/*
 * The shared contract of the crypto classes: report their algorithm, size output buffers and
 * chunks, encrypt a buffer range, and open a decrypting stream over a file. Decryption of a buffer
 * is declared in AbsCrypto, not here.
 */
package com.samsung.common.service.crypto;

import java.io.InputStream;

/**
 * crypto interface.
 */
public interface ICrypto {
	
	public CryptoFactory.Algorithm getAlgorithm();
	/**
	 * return output size
	 * 
	 * @param inputLength
	 * @return
	 */
	int getOutputSize(int inputLength);

	/**
	 * return chunk size
	 * 
	 * @return int
	 */
	int getChunkSize();
	
	/**
	 * encrypt
	 * 
	 * @param input
	 * @param inputOffset
	 * @param output
	 * @param inputLength
	 * @return
	 */
	int encrypt(byte[] input, int inputOffset, byte[] output, int inputLength);
	/**
	 * open input stream
	 * 
	 * @param filePath
	 * @return InputStream
	 */
	InputStream openInputStream(String filePath);
}
