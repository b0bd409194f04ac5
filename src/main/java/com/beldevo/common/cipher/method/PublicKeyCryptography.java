/*
 * Adds a key string, which makes Enigma set that key on the rotor before running it.
 */
package com.beldevo.common.cipher.method;

public interface PublicKeyCryptography extends Cryptography {

	public String getPublicKey();

}
