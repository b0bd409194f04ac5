/*
 * Tests the receive-side handling of internal API calls end to end, over HTTP against the example
 * server, which echoes the query parameters and body it gets. An internal-only path gets 401 if
 * servicecode and serviceparam are missing or the service code is unknown. With a known code, the
 * AES-encrypted serviceparam is decoded into extra query parameters and the body is decrypted with
 * that service's key. Other paths pass through unchanged.
 */
package com.beldevo.common.internal.api.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldevo.common.cipher.Enigma;
import com.beldevo.common.cipher.method.AESCryptography;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Calls the example context's JAX-RS server over HTTP.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:example-context.xml")
public class InternalAPIReceiveInterceptorTest {

	/**
	 * The same key the key reader returns for 'chat', so text encrypted here matches what the
	 * server decrypts.
	 */
	private static final String CHAT_KEY = "chatKey_16_chars";

	@Value("${example.server.port}")
	private int port;
	@Autowired
	private Enigma enigma;

	@Test
	public void internalOnlyAPIWithoutParamsAnswers401() throws Exception {
		// The path is internal-only and the query lacks servicecode and serviceparam, so the
		// request is refused.
		assertEquals("401", call("/internal/users?a=1", null));
	}

	@Test
	public void knownServiceCodeGetsDecryptedParamsAndBody() throws Exception {
		String serviceParam = enigma.encrypt(new AESCryptography(CHAT_KEY, "x=1&y=2"));
		String body = enigma.encrypt(new AESCryptography(CHAT_KEY, "hello body"));
		String answer = call("/internal/users?a=1&servicecode=chat&serviceparam=" + serviceParam, body);
		// The original parameters are kept and the decrypted x and y follow them, while the body
		// arrives as plaintext.
		assertTrue(answer, answer.startsWith("200 {a=[1], servicecode=[chat], serviceparam=["));
		assertTrue(answer, answer.endsWith("x=[1], y=[2]} hello body"));
	}

	@Test
	public void bodySentAfter100ContinueIsDecrypted() throws Exception {
		String serviceParam = enigma.encrypt(new AESCryptography(CHAT_KEY, "x=1"));
		String body = enigma.encrypt(new AESCryptography(CHAT_KEY, "hello body"));
		// The body goes out only after the server's 100 Continue answer, which checks that a body
		// read later is still decrypted.
		String answer = call("/internal/users?servicecode=chat&serviceparam=" + serviceParam, body, true);
		assertTrue(answer, answer.endsWith("x=[1]} hello body"));
	}

	@Test
	public void unknownServiceCodeAnswers401() throws Exception {
		String serviceParam = enigma.encrypt(new AESCryptography(CHAT_KEY, "x=1"));
		assertEquals("401", call("/internal/users?servicecode=unknown&serviceparam=" + serviceParam, null));
	}

	@Test
	public void otherCallsPassUnchanged() throws Exception {
		assertEquals("200 {a=[1]}", call("/public/users?a=1", null));
		// /other is not internal-only, so the plain body reaches the resource unchanged.
		assertEquals("200 {a=[1]} plain body", call("/other?a=1", "plain body"));
	}

	private String call(String pathAndQuery, String body) throws Exception {
		return call(pathAndQuery, body, false);
	}

	private String call(String pathAndQuery, String body, boolean expectContinue) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + pathAndQuery).openConnection();
		if ( body != null ) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain");
			if ( expectContinue ) {
				connection.setRequestProperty("Expect", "100-continue");
				// Streaming mode sends the headers without buffering the whole body first, which
				// the Expect header needs in order to take effect.
				connection.setFixedLengthStreamingMode(body.length());
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes());
			}
		}
		int status = connection.getResponseCode();
		// Any non-200 answer returns just the status code, which is what the 401 tests compare.
		if ( status != 200 ) {
			return String.valueOf(status);
		}
		// The \A delimiter makes next() return the whole response body as one token.
		try (Scanner scanner = new Scanner(connection.getInputStream()).useDelimiter("\\A")) {
			return status + " " + scanner.next();
		}
	}

}
