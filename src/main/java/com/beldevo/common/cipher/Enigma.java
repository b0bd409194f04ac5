/*
 * Sends encryption and decryption requests to rotors kept in a map by algorithm name. A
 * Cryptography request is routed by type: public-key requests go through synchronized methods that
 * set the rotor's key, run the rotor, then clear the key, while other requests call the rotor
 * directly. After the container calls createRotors, AES is the only registered rotor, and addRotor
 * can register more. Unknown, null or empty algorithm names end in IllegalStateException.
 */
package com.beldevo.common.cipher;

import com.beldevo.common.cipher.method.Cryptography;
import com.beldevo.common.cipher.method.PublicKeyCryptography;
import com.beldevo.common.cipher.rotor.AESRotor;
import com.beldevo.common.cipher.rotor.DefaultRotor;
import com.beldevo.common.cipher.rotor.PublicKeyRotor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Enigma {

	private static final Logger LOGGER = LoggerFactory.getLogger(Enigma.class);

	/**
	 * Keyed by the name given at registration; the HashMap has no locking of its own.
	 */
	private Map<String, DefaultRotor> rotors = new HashMap<String, DefaultRotor>();

	/**
	 * The container calls this once after construction. If building the AES rotor fails, the
	 * failure is only logged, and later AES lookups throw IllegalStateException.
	 */
	@PostConstruct
	public void createRotors() {
		try {
			DefaultRotor aes = new AESRotor();
			rotors.put(aes.getAlgorithmName(), aes);
		} catch (Exception e) {
			LOGGER.info("Failed to create {} Rotor.", new AESRotor().getAlgorithmName());
		}
	}

	public String encrypt(Cryptography cryptography) throws Exception {
		String encrypted = null;
		String algorithm = cryptography.getAlgorithm();
		String source = cryptography.getSource();
		// An AESCryptography always takes this branch, passing algorithm "AES" together with its
		// key string.
		if ( cryptography instanceof PublicKeyCryptography ) {
			String publicKey = ((PublicKeyCryptography) cryptography).getPublicKey();
			encrypted = encrypt(algorithm, publicKey, source);
		} else {
			encrypted = encrypt(algorithm, source);
		}
		return encrypted;
	}

	public String decrypt(Cryptography cryptography) throws Exception {
		String decrypted = null;
		String algorithm = cryptography.getAlgorithm();
		String encrypted = cryptography.getSource();
		if ( cryptography instanceof PublicKeyCryptography ) {
			String publicKey = ((PublicKeyCryptography) cryptography).getPublicKey();
			decrypted = decrypt(algorithm, publicKey, encrypted);
		} else {
			decrypted = decrypt(algorithm, encrypted);
		}
		return decrypted;
	}

	/**
	 * A second rotor under an existing name is rejected rather than replacing the first.
	 */
	void addRotor(String algorithm, DefaultRotor rotor) {
		if ( rotors.containsKey(algorithm) ) {
			throw new IllegalStateException("Already have same rotor. (" + rotor.getClass().getName() + ")");
		}
		rotors.put(algorithm, rotor);
	}

	String encrypt(String algorithm, String source) throws Exception {
		DefaultRotor rotor = findRotor(algorithm);
		if ( rotor == null ) {
			throw new IllegalStateException(algorithm + " algorithm is not supported.");
		}
		return rotor.encrypt(source);
	}

	/**
	 * Synchronized because the key is stored in the shared rotor between setPublicKey and
	 * cleanPublicKey; without the lock, a concurrent call could swap the key in the middle of an
	 * operation.
	 */
	synchronized String encrypt(String algorithm, String publicKey, String source) throws Exception {
		DefaultRotor rotor = findRotor(algorithm);
		if ( rotor == null || ( rotor instanceof PublicKeyRotor ) == false ) {
			throw new IllegalStateException(algorithm + " algorithm is not supported.");
		}
		((PublicKeyRotor) rotor).setPublicKey(publicKey);
		String encrypted = rotor.encrypt(source);
		((PublicKeyRotor) rotor).cleanPublicKey();
		return encrypted;
	}

	String decrypt(String algorithm, String encrypted) throws Exception {
		DefaultRotor rotor = findRotor(algorithm);
		if ( rotor == null ) {
			throw new IllegalStateException(algorithm + " algorithm is not supported.");
		}
		return rotor.decrypt(encrypted);
	}

	/**
	 * Uses the same set, run and clear sequence as the key-taking encrypt, under the same lock.
	 */
	synchronized String decrypt(String algorithm, String publicKey, String encrypted) throws Exception {
		DefaultRotor rotor = findRotor(algorithm);
		if ( rotor == null ) {
			throw new IllegalStateException(algorithm + " algorithm is not supported.");
		}
		((PublicKeyRotor) rotor).setPublicKey(publicKey);
		String decrypted = rotor.decrypt(encrypted);
		((PublicKeyRotor) rotor).cleanPublicKey();
		return decrypted;
	}

	private DefaultRotor findRotor(String algorithm) {
		DefaultRotor enigmaRotor = null;
		// A null or empty name returns null, and each caller turns that into
		// IllegalStateException.
		if ( algorithm != null && algorithm.length() > 0 ) {
			enigmaRotor = rotors.get(algorithm);
		}
		return enigmaRotor;
	}

}
