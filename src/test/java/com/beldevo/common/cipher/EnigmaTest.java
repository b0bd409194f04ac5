/*
 * Tests the Enigma cipher bean and its UncomfortableEnigma sibling from the example context. It
 * covers AES round trips with an explicit key and with the default key, and checks that concurrent
 * threads using different keys don't disturb each other. It also checks that an unknown algorithm
 * name is refused and that a custom rotor can be registered under a name. UncomfortableEnigma is
 * called with the algorithm name, an optional key and the text as plain arguments.
 */
package com.beldevo.common.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.beldevo.common.cipher.method.AESCryptography;
import com.beldevo.common.cipher.rotor.AESRotor;
import com.beldevo.common.cipher.rotor.DefaultRotor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:example-context.xml")
public class EnigmaTest {

	private static final String KEY = "0123456789abcdef";

	@Autowired
	private Enigma enigma;
	@Autowired
	private UncomfortableEnigma uncomfortableEnigma;

	@Test
	public void aesRoundTripWithKeyAndDefaultKey() throws Exception {
		String withKey = enigma.encrypt(new AESCryptography(KEY, "secret text"));
		String withDefaultKey = enigma.encrypt(new AESCryptography(AESRotor.USE_DEFAULT_KEY, "secret text"));
		// The same plaintext must give different ciphertext under the two keys, which shows that
		// USE_DEFAULT_KEY really selects another key.
		assertNotEquals(withKey, withDefaultKey);
		assertEquals("secret text", enigma.decrypt(new AESCryptography(KEY, withKey)));
		assertEquals("secret text", enigma.decrypt(new AESCryptography(AESRotor.USE_DEFAULT_KEY, withDefaultKey)));
	}

	@Test
	public void twoThreadsWithTwoKeysKeepTheirOwnKey() throws Exception {
		// Reference ciphertext; comparing later encryptions with it relies on AES output being the
		// same for the same key and text.
		final String expected = enigma.encrypt(new AESCryptography(KEY, "secret text"));
		// Encrypts 20000 times with another key to interleave with the main thread; any exception
		// just ends this thread.
		Thread other = new Thread() {
			public void run() {
				try {
					for ( int i = 0; i < 20000; i++ ) {
						enigma.encrypt(new AESCryptography("fedcba9876543210", "other text"));
					}
				} catch (Exception e) {
				}
			}
		};
		other.start();
		try {
			// Keeps comparing while the other thread runs: if one thread's key leaked into the
			// other's call, a result would differ from expected.
			while ( other.isAlive() ) {
				assertEquals(expected, enigma.encrypt(new AESCryptography(KEY, "secret text")));
			}
		} finally {
			// The join sits in finally, so even a failed assertion waits for the thread before the
			// next test starts.
			other.join();
		}
	}

	@Test(expected = IllegalStateException.class)
	public void unknownAlgorithmIsRefused() throws Exception {
		// DES is not registered as an algorithm name, so the call must throw
		// IllegalStateException.
		uncomfortableEnigma.encrypt("DES", "secret text");
	}

	@Test
	public void addedRotorIsUsedByName() throws Exception {
		// A rotor that reverses the text, so decrypting is reversing again: 'abc' becomes 'cba'
		// and back.
		DefaultRotor reverse = new DefaultRotor() {
			public String getAlgorithmName() {
				return "REVERSE";
			}

			public String encrypt(String source) {
				return new StringBuilder(source).reverse().toString();
			}

			public String decrypt(String encrypted) {
				return encrypt(encrypted);
			}
		};
		uncomfortableEnigma.addRotor("REVERSE", reverse);
		assertEquals("cba", uncomfortableEnigma.encrypt("REVERSE", "abc"));
		assertEquals("abc", uncomfortableEnigma.decrypt("REVERSE", "cba"));
		// AES still round-trips after REVERSE is added, so adding a rotor leaves the existing ones
		// in place.
		String encrypted = uncomfortableEnigma.encrypt("AES", KEY, "abc");
		assertEquals("abc", uncomfortableEnigma.decrypt("AES", KEY, encrypted));
		try {
			// Registering the same name twice must throw IllegalStateException.
			uncomfortableEnigma.addRotor("REVERSE", reverse);
			fail("a second rotor for a name must be refused");
		} catch (IllegalStateException e) {
		}
	}

}
