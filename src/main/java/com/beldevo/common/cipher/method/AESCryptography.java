/*
 * Request object that pairs a key string with text for the AES rotor. Its algorithm name is fixed
 * at "AES", the name Enigma registers its AESRotor under, and as a PublicKeyCryptography it always
 * takes Enigma's key-setting path.
 */
package com.beldevo.common.cipher.method;

import com.beldevo.common.internal.api.key.AuthKey;

public class AESCryptography implements PublicKeyCryptography {

	private static final String ALGORITHM_NAME = "AES";

	private String publicKey;
	private String source;

	public AESCryptography(AuthKey authKey, String source) {
		this(authKey.toString(), source);
	}

	public AESCryptography(String publicKey, String source) {
		this.publicKey = publicKey;
		this.source = source;
	}

	@Override
	public String getAlgorithm() {
		return ALGORITHM_NAME;
	}

	@Override
	public String getPublicKey() {
		return this.publicKey;
	}

	@Override
	public String getSource() {
		return this.source;
	}

}
