/*
 * XORs each byte with one byte of a 32-byte key, picked by a running position counter modulo 32,
 * so applying the same step twice at the same position restores the byte. Encryption and
 * decryption keep separate counters, and neither is reset between calls, so successive calls
 * continue the key sequence. The nested stream shares the decrypt counter with its owning crypto
 * object: openInputStream resets it, and reads and skips advance it.
 */
package com.samsung.common.service.crypto;

import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * advanced xor crypto.
 */
public class AdvancedXORCrypto extends AbsCrypto {
	/** tag */
	private static final String TAG = AdvancedXORCrypto.class.getSimpleName();

	/**
	 * advanced XOR stream.
	 * check position.
	 */
	public static class AdvancedXORInputStream extends FileInputStream {
		/**
		 * XOR crypto
		 */
		private AdvancedXORCrypto crypto = null;

		/**
		 * constructor
		 * 
		 * @param filePath
		 * @param crypto
		 * @throws FileNotFoundException
		 */
		AdvancedXORInputStream(String filePath, AdvancedXORCrypto crypto) throws FileNotFoundException {
			super(filePath);
			this.crypto = crypto;
		}

		@Override
		public int read() throws IOException {
			int value = super.read();
			// The 0xFF mask keeps decoded bytes in 0..255, so a byte that decodes to 0xFF is not
			// mistaken for the -1 end-of-stream value.
			return value < 0 ? value : crypto.applyKeyByte((byte) value, crypto.decryptPosition++) & 0xFF;
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			return read(buffer, 0, buffer.length);
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			// At end of stream count is -1, so the loop does nothing and -1 is returned; the
			// counter advances only by bytes actually read.
			int count = super.read(buffer, offset, length);
			MLog.info(TAG, "read", "offset - " + offset + ", byteCount - " + length);

			for (int i = 0; i < count; ++i) {
				buffer[offset + i] = crypto.applyKeyByte(buffer[offset + i], crypto.decryptPosition++);
			}
			return count;
		}

		@Override
		public long skip(long byteCount) throws IOException {
			long position = super.skip(byteCount);
			// Advancing by the bytes actually skipped keeps the key aligned with the file offset;
			// skipping 40 from the start makes the next byte use key[8].
			crypto.advancePosition(position);
			MLog.info(TAG, "skip", "bytes count - " + position);

			return position;
		}
	}

	/**
	 * key
	 */
	private byte[] key = null;
	/**
	 * encrypt position
	 */
	private int encryptPosition = 0;
	/**
	 * decrypt position
	 */
	private int decryptPosition = 0;

	/**
	 * constructor
	 * 
	 * @param keyStr
	 */
	public AdvancedXORCrypto(String keyStr) {
		key = padKey(keyStr.getBytes());
	}

	/**
	 * constructor
	 * 
	 * @param keyStr
	 *        key string
	 * @param modelName
	 *        device model name
	 * @param appName
	 *        app name
	 */
	public AdvancedXORCrypto(String keyStr, String modelName, String appName) {
		this(MilkUtils.getUniqueId() + modelName + keyStr + appName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int doCrypt(byte[] input, int inputOffset, byte[] output, int inputLength, int cryptMode) {
		// do nothing
		return 0;
	}

	@Override
	public void setTransformation(String transformation) {
		// do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] padKey(byte[] key) {
		final int KEY_SIZE = 32;
		byte[] paddedKey = new byte[KEY_SIZE];

		// Keys longer than 32 bytes are truncated; a key of "abc" yields its three bytes followed
		// by the values 3 through 31.
		for (int i = 0; i < KEY_SIZE; i++) {
			if (i < key.length) {
				paddedKey[i] = key[i];
			} else {
				paddedKey[i] = (byte) i;
			}
		}

		return paddedKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public InputStream openInputStream(String filePath) {
		InputStream inputStream = null;
		try {
			// Resetting makes the stream start at key[0]; because the counter is shared, this also
			// resets any stream opened earlier.
			decryptPosition = 0;
			inputStream = new AdvancedXORInputStream(filePath, this);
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
		for (int i = 0; i < inputLength; ++i) {
			// Output is filled from index 0 whatever inputOffset is.
			output[i] = applyKeyByte(input[inputOffset + i], encryptPosition++);
		}

		return inputLength;
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public int decrypt(byte[] input, byte[] output, int length) {
		for (int i = 0; i < length; ++i) {
			output[i] = applyKeyByte(input[i], decryptPosition++);
		}
		return length;
	}

	/**
	 * advance position
	 * 
	 * @param offset
	 */
	protected void advancePosition(long offset) {
		decryptPosition += offset;
	}

	/**
	 * apply key byte
	 * 
	 * @param input
	 * @param index
	 * @return byte
	 */
	public byte applyKeyByte(byte input, int index) {
		// Java's % keeps the dividend's sign, so a counter past Integer.MAX_VALUE gives a negative
		// remainder, which is clamped to 0 here.
		index = index % 32;
		if (index < 0) {
			index = 0;
			MLog.error(TAG, "xor", "index is under 0");
		}

		return (byte) (input ^ key[index]);
	}

	/**
	 * {@inheritDoc}
	 */

	public CryptoFactory.Algorithm getAlgorithm() {
		return CryptoFactory.Algorithm.ADVANCED_XOR;
	}
}
