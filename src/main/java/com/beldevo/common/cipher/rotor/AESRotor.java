/*
 * AES rotor that keeps one SecretKeySpec as mutable state: setPublicKey builds it, encrypt and
 * decrypt use it, and cleanPublicKey drops it. These calls must come in that order, as they do in
 * Enigma's synchronized methods. Ciphertext is carried as Base64 text.
 */
package com.beldevo.common.cipher.rotor;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AESRotor implements PublicKeyRotor {

	/**
	 * Passing exactly this string as the key selects DEFAULT_KEY.
	 */
	public static final String USE_DEFAULT_KEY = "DefaultKey";

	private static final String DEFAULT_KEY = "PLACEHOLDER_KEY!";

	private Key secureKey;

	@Override
	public String getAlgorithmName() {
		return "AES";
	}

	@Override
	public void setPublicKey(String publicKey) {
		try {
			String validKey = null;
			// A key is accepted only if it is non-empty, is not the marker, and is a multiple of 8
			// characters long. A 16-character key is used as is, while a 10-character key, null,
			// or "" falls back to DEFAULT_KEY.
			if ( !USE_DEFAULT_KEY.equals(publicKey) && publicKey != null && publicKey.length() > 0 ) {
				if ( publicKey.length() % 8 == 0 ) {
					validKey = publicKey;
				}
			}
			if ( validKey == null ) {
				validKey = DEFAULT_KEY;
			}
			secureKey = new SecretKeySpec(validKey.getBytes(), this.getAlgorithmName());
		} catch (Exception e) {
		}
	}

	@Override
	public void cleanPublicKey() {
		this.secureKey = null;
	}

	@Override
	public String encrypt(String source) throws Exception {
		// Cipher.getInstance("AES") uses the provider's default mode and padding. A null source
		// throws NullPointerException.
		Cipher cipher = Cipher.getInstance(this.getAlgorithmName());
		cipher.init(Cipher.ENCRYPT_MODE, secureKey);

		byte[] encrypted = cipher.doFinal(source.getBytes());
		return Base64.encodeBase64String(encrypted);
	}

	@Override
	public String decrypt(String encrypted) throws Exception {
		String decrypted = null;
		// Null or empty input returns null without using the cipher.
		if ( encrypted != null && encrypted.length() > 0 ) {
			Cipher cipher = Cipher.getInstance(this.getAlgorithmName());
			cipher.init(Cipher.DECRYPT_MODE, secureKey);
			byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));
			decrypted = new String(original);
		}
		return decrypted;
	}

}
