/*
 * Shared base for the crypto classes. It holds the transformation string and maps encrypt and
 * decrypt onto one abstract doCrypt, selected by cipher mode. It also supplies defaults for output
 * size, a fixed chunk size, stream opening and 16-byte key padding, which subclasses override.
 */
package com.samsung.common.service.crypto;

import java.io.InputStream;

import javax.crypto.Cipher;

/**
 * abstract crypto.
 */
abstract public class AbsCrypto implements ICrypto {
	/**
	 * tag
	 */
	private static final String TAG = AESCrypto.class.getSimpleName();
	/**
	 * transformation
	 */
	protected String transformation;
	
	/**
	 * set transformation
	 * 
	 * @param transformation
	 */
	public void setTransformation(String transformation) {
		this.transformation = transformation;
	}
	
	/**
     * {@inheritDoc}
     */

    @Override
    public int encrypt(byte[] input, int inputOffset, byte[] output, int inputLength) {
        return doCrypt(input, inputOffset, output, inputLength, Cipher.ENCRYPT_MODE);
    }
    
    /**
     * do decrypt
     * 
     * @param input
     * @param output
     * @param length
     */
    public int decrypt(byte[] input, byte[] output, int length) {
        // Decrypt always reads input from index 0, unlike encrypt, which honours an offset.
        return doCrypt(input, 0, output, length, Cipher.DECRYPT_MODE);
    }
    
    /**
     * crypt
     * 
     * @param input
     * @param inputOffset
     * @param output
     * @param inputLength
     * @param cryptMode
     * @return int
     */
    abstract protected int doCrypt(byte[] input, int inputOffset, byte[] output, int inputLength, int cryptMode);

    /**
     * {@inheritDoc}
     */

    @Override
    public int getOutputSize(int inputLength){
        // The default assumes output as long as the input; the AES subclasses add 16.
        return inputLength;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public int getChunkSize() {
        // 128 * 1024 = 131072 bytes per chunk, shared by every subclass that does not override it.
        return 128 * 1024;
    }

    /**
     * {@inheritDoc}
     */
    
    @Override
    public InputStream openInputStream(String filePath) {
    	// The default offers no stream. Subclasses that can decrypt files override it.
    	return null;
    }
    
    public CryptoFactory.Algorithm getAlgorithm() {
    	return null;
    }

	/**
	 * pad key
	 * 
	 * @param key
	 */
    public byte[] padKey(byte[] key) {
        final int KEY_SIZE = 16;
        byte[] paddedKey = new byte[KEY_SIZE];
        // Always yields exactly 16 bytes: longer keys are truncated and each missing slot gets its
        // own index. For example, a 14-byte key ends with the bytes 14 and 15.
        for (int i = 0; i < KEY_SIZE; i++) {
            if (i < key.length) {
                paddedKey[i] = key[i];
            } else {
                paddedKey[i] = (byte)i;
            }
        }

        return paddedKey;
    }
}
