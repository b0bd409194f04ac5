/*
 * Request contract: the algorithm name selects a rotor, and the source is the text to transform.
 */
package com.beldevo.common.cipher.method;

public interface Cryptography {

	String getAlgorithm();

	String getSource();

}
