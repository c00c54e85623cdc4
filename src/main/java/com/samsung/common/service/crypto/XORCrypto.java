/*
 * XORs every byte with one fixed key byte, the one at index 10 of a 16-byte padded key. Encryption
 * and decryption are therefore the same operation, and no position is tracked. openInputStream
 * returns a file stream that applies the same XOR to whatever it reads.
 */
package com.samsung.common.service.crypto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * xor crypto.
 */
public class XORCrypto extends AbsCrypto {

    public static class XORInputStream extends FileInputStream {
        private XORCrypto crypto = null;

        XORInputStream(String fileName, XORCrypto crypto) throws FileNotFoundException {
            super(fileName);
            this.crypto = crypto;
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int read = super.read(buffer, byteOffset, byteCount);
            // Only bytes actually read are changed; at end of file read is -1 and the loop does
            // nothing.
            for (int i = byteOffset; i < byteOffset + read; ++i) {
                buffer[i] = crypto.applyKeyByte(buffer[i]);
            }
            return read;
        }
    }

    private byte[] key = null;

    /**
     * constructor
     * 
     * @param keyStr
     */
    public XORCrypto(String keyStr) {
        // If the key string encodes to fewer than 11 bytes, key[10] comes from padKey's filler and
        // equals 10.
        key = padKey(keyStr.getBytes());
    }

    /**
     * constructor
     * 
     * @param keyStr
     * @param modelName
     * @param appName
     */
    public XORCrypto(String keyStr, String modelName, String appName) {
        // Joins model name, key and app name in that order, which differs from the other
        // algorithms' orders.
        this(modelName + keyStr + appName);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    protected int doCrypt(byte[] input, int inputOffset, byte[] output, int inputLength, int cryptMode) {
        // do nothing
        return 0;
    }

    /**
     * Ignored because no Cipher is involved.
     */
    @Override
    public void setTransformation(String transformation) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream openInputStream(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new XORInputStream(filePath, this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public int encrypt(byte[] input, int inputOffset, byte[] output, int inputLength) {
        // Input starts at inputOffset while output is written from index 0.
        for (int i = 0; i < inputLength; ++i) {
            output[i] = applyKeyByte(input[inputOffset + i]);
        }

        return inputLength;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public int decrypt(byte[] input, byte[] output, int length) {
        for (int i = 0; i < length; ++i) {
            output[i] = applyKeyByte(input[i]);
        }

        return length;
    }

    /**
     * apply key byte
     * 
     * @param input
     */
    public byte applyKeyByte(byte input) {
        // The result does not depend on position, so chunks can be processed in any order and
        // repeated calls undo each other.
        return (byte)(input ^ key[10]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CryptoFactory.Algorithm getAlgorithm() {
        return CryptoFactory.Algorithm.XOR;
    }
}
