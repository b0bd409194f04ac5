/*
 * Decrypts a value sent by an internal caller. The service code picks that caller's AES key
 * through the key reader, and the Enigma bean decrypts the text with it.
 */
package com.beldevo.common.internal.api;

import com.beldevo.common.cipher.Enigma;
import com.beldevo.common.cipher.method.AESCryptography;
import com.beldevo.common.internal.api.key.AuthKey;
import com.beldevo.common.internal.api.key.InternalAPIKeyReader;

import org.springframework.beans.factory.annotation.Autowired;

public class InternalAPIKeyManager {

	@Autowired
	private InternalAPIKeyReader keyReader;

	@Autowired
	private Enigma enigma;

	public String decrypt(String serviceCode, String encrypted) throws Exception {
		AuthKey authKey = keyReader.getInternalAPIKey(serviceCode);
		// The reader returns null for a service code it does not know, so the call is refused here
		// before any decryption is tried.
		if ( authKey == null ) {
			throw new IllegalStateException(serviceCode + " has no internal API key.");
		}
		return enigma.decrypt(new AESCryptography(authKey, encrypted));
	}

}
