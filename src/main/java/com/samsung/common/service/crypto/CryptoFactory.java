/*
 * Builds a crypto implementation from an Algorithm value plus key parts. Algorithm also converts
 * to and from stable integer codes.
 */
package com.samsung.common.service.crypto;

import com.samsung.common.util.MLog;

/**
 * crypto factory.
 */
public class CryptoFactory {
	/**
	 * Tag
	 */
	private static final String TAG = CryptoFactory.class.getSimpleName();

	/**
	 * algorithm
	 */
	public enum Algorithm {
		INVALID(-1), AES(1), XOR(2), ADVANCED_XOR(3);
		private final int mType;

		Algorithm(int type) {
			mType = type;
		}

		public int getType() {
			return this.mType;
		}

		public static Algorithm getAlgorithm(int type) {
			// Unknown codes, including -1, map to INVALID rather than throwing.
			switch (type) {
			case 1:
				return AES;
			case 2:
				return XOR;
			case 3:
				return ADVANCED_XOR;
			default:
				return INVALID;
			}
		}
	}

	/**
	 * create crypto
	 * 
	 * @param algorithm
	 * @param keyStr
	 * @param modelName
	 * @param appName
	 * @return
	 */
	public static ICrypto create(Algorithm algorithm, String keyStr, String modelName, String appName) {
		AbsCrypto crypto = null;

		// A null app name is replaced by a fixed default before any key is derived, so the same
		// inputs always give the same key.
		if (appName == null) {
			appName = "MusicRadio";
		}

		switch (algorithm) {
		case AES:
			crypto = new AESCrypto_Partial(keyStr, modelName, appName);
			break;
		case XOR:
			crypto = new XORCrypto(keyStr, modelName, appName);
			break;
		case ADVANCED_XOR:
			crypto = new AdvancedXORCrypto(keyStr, modelName, appName);
			break;
		// INVALID reaches this branch and the method returns null, which callers must handle.
		default:
			MLog.info(TAG, "createCrypto", "algorithm is not defined.");
			break;
		}

		return crypto;
	}
}
