/*
 * Public facade that forwards string-based calls to the injected Enigma, whose matching methods
 * are package-private. Code outside this package can register rotors and pass the algorithm, key
 * and text directly, while the checks and locking stay in Enigma.
 */
package com.beldevo.common.cipher;

import com.beldevo.common.cipher.rotor.DefaultRotor;

import org.springframework.beans.factory.annotation.Autowired;

public class UncomfortableEnigma {

	@Autowired
	private Enigma enigma;

	public void addRotor(String algorithm, DefaultRotor rotor) {
		enigma.addRotor(algorithm, rotor);
	}

	public String encrypt(String algorithm, String source) throws Exception {
		return enigma.encrypt(algorithm, source);
	}

	public String encrypt(String algorithm, String publicKey, String source) throws Exception {
		return enigma.encrypt(algorithm, publicKey, source);
	}

	public String decrypt(String algorithm, String encrypted) throws Exception {
		return enigma.decrypt(algorithm, encrypted);
	}

	public String decrypt(String algorithm, String publicKey, String encrypted) throws Exception {
		return enigma.decrypt(algorithm, publicKey, encrypted);
	}

}
