package com.hp.autopassj.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Computes the signature of a text.
 */
public final class SignatureCalculator {

	private SignatureCalculator() {
	}

	/**
	 * Computes the SHA-256 digest of the UTF-8 bytes of the text, as Base64 text.
	 *
	 * @param argText
	 * @return signature
	 * @throws NoSuchAlgorithmException
	 */
	public static String signature(String argText) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(argText.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(digest);
	}

}
