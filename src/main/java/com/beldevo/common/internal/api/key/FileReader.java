/*
 * Loads service-code-to-key pairs once at bean initialisation and answers lookups from memory.
 * loadProperty reads the file at internal.api.key.filepath line by line and passes each line not
 * starting with # to setProperty. setProperty decrypts the line with the default AES key into a
 * serviceCode:key pair and stores it in keys.
 */
package com.beldevo.common.internal.api.key;

import com.beldevo.common.cipher.Enigma;
import com.beldevo.common.cipher.method.AESCryptography;
import com.beldevo.common.cipher.rotor.AESRotor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class FileReader implements InternalAPIKeyReader {
	private static final Logger LOGGER = LoggerFactory.getLogger(FileReader.class);

	@Value("${internal.api.key.filepath}")
	private String filePath = null;
	/**
	 * The map is filled only during loadProperty. getInternalAPIKey returns null for a code that
	 * is not in it.
	 */
	private Map<String, AuthKey> keys = new HashMap<String, AuthKey>();
	
	@Autowired
	private Enigma enigma;
	
	@PostConstruct
	private void loadProperty() {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
				fis = new FileInputStream(filePath);
				isr = new InputStreamReader(fis);
				reader = new BufferedReader(isr);
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (!line.startsWith("#")) {
						setProperty(line);
					}
				}
		} catch (Exception e) {
			// A failure on any line aborts the whole load and bean creation, and pairs read before
			// it stay in the map.
			LOGGER.info(e.getMessage());
			throw new IllegalStateException("Failed to load the internal API keys from " + filePath, e);
		} finally {
			// The streams are closed as reader, then isr, then fis. Close errors are swallowed so
			// one failing close does not skip the others.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
				reader = null;
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
				isr = null;
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
				fis = null;
			}
		}

	}

	private void setProperty(String encrypted) throws Exception{
			AESCryptography cryptography = new AESCryptography(AESRotor.USE_DEFAULT_KEY, encrypted);
			String decrypted = enigma.decrypt(cryptography);
			if(decrypted == null) {
				throw new IllegalStateException("Wrong Encrypted String(service code and key).");
			}
			// The decrypted text must split into exactly two parts. For example, svc:k gives [svc,
			// k] and is accepted. svc:k:x gives three parts, and svc: gives one because split
			// drops trailing empty strings, so both are rejected.
			String[] split = decrypted.split(":");
			if(split == null || split.length != 2) {
				throw new IllegalStateException("Wrong Encrypted String(service code and key).");
			}
			String serviceCode = split[0];
			AuthKey authKey = AuthKey.newInstance(split[1]);
			// 중복된 service code는 먼저 읽은 값을 유지한다.
			if(!keys.containsKey(serviceCode))
				keys.put(serviceCode, authKey);
	}

	@Override
	public AuthKey getInternalAPIKey(String serviceCode) {
		return keys.get(serviceCode);
	}
}
