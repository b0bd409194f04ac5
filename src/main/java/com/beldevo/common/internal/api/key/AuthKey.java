/*
 * Wraps a raw key string behind a factory method, and toString returns the key unchanged. main
 * decrypts args[1] with args[0] as the key, using the shared static Enigma after createRotors.
 */
package com.beldevo.common.internal.api.key;

import com.beldevo.common.cipher.Enigma;
import com.beldevo.common.cipher.method.AESCryptography;

public class AuthKey {
	private String authKey;
	
	// 생성자에서 명시적으로 정의해주어야 한다.
	private AuthKey(String authKey) {
		this.authKey = authKey;
	}
	
	public static AuthKey newInstance(String authKey) {
		return new AuthKey(authKey);
	}
	
	@Override
	public String toString() {
		return authKey;
	}
	
	static Enigma enigma = new Enigma();
	
	/**
	 * main expects at least two arguments, else it throws ArrayIndexOutOfBoundsException.
	 * Decryption errors are printed, not rethrown.
	 */
	public static void main(String[] args) {
		String publicKey = args[0];
		String encrypted = args[1];
		enigma.createRotors();
		AuthKey key = newInstance(publicKey);
		AESCryptography cryptography = new AESCryptography(key, encrypted);
		try {
			String decrypted = enigma.decrypt(cryptography);
			System.out.println(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
