/*
 * Rotor whose key is set before each operation and cleared after it, so the rotor holds state
 * between calls.
 */
package com.beldevo.common.cipher.rotor;

public interface PublicKeyRotor extends DefaultRotor {

	public void setPublicKey(String publicKey);

	public void cleanPublicKey();

}
