/*
 * Contract for a keyless cipher: a name that serves as its registry key, plus text-to-text encrypt
 * and decrypt.
 */
package com.beldevo.common.cipher.rotor;

public interface DefaultRotor {

	String getAlgorithmName();

	String encrypt(String source) throws Exception;

	String decrypt(String encrypted) throws Exception;

}
