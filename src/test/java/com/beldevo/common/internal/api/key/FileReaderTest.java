/*
 * Tests the file-based InternalAPIKeyReader. Known service codes map to their keys, an unknown one
 * gives null, and a missing key file stops context startup. It also checks that AuthKey.main
 * decrypts one line of the key file and prints it.
 */
package com.beldevo.common.internal.api.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beldevo.common.cipher.Enigma;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:example-context.xml")
public class FileReaderTest {

	@Autowired
	private InternalAPIKeyReader keyReader;

	@Test
	public void answersKnownServiceCodeWithItsKey() {
		assertEquals("chatKey_16_chars", keyReader.getInternalAPIKey("chat").toString());
		assertEquals("mailKey_16_chars", keyReader.getInternalAPIKey("mail").toString());
		// An unknown code gives null rather than an exception, which InternalAPIKeyManager checks
		// to report the missing key.
		assertNull(keyReader.getInternalAPIKey("unknown"));
	}

	@Test(expected = BeanCreationException.class)
	public void missingKeyFileStopsTheContext() {
		// A fresh context holding only Enigma and FileReader, with the key file path pointing at a
		// file that does not exist; refresh must then fail with BeanCreationException.
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("keys",
				Collections.<String, Object>singletonMap("internal.api.key.filepath", "missing.keys")));
		context.register(Enigma.class, FileReader.class);
		context.refresh();
	}

	@Test
	public void mainPrintsThePlaintext() throws Exception {
		// Index 1 is the file's second line; the assertion expects it to decrypt to the chat
		// entry, 'chat:' followed by its key.
		String line = Files.readAllLines(Paths.get("src/test/resources/internal-api.keys")).get(1);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture what main prints, and it is restored in finally even if
		// main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			AuthKey.main(new String[] {"DefaultKey", line});
		} finally {
			System.setOut(out);
		}
		assertEquals("chat:chatKey_16_chars", printed.toString().trim());
	}

}
