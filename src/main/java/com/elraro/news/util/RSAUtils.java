/*
 * Each public entry point calls crypt with a mode and a key choice. crypt parses the chosen Base64
 * key on every call and feeds the input through the cipher in chunks no larger than one RSA block.
 * It joins the per-chunk outputs in order. Encryption takes UTF-8 text and returns lowercase hex,
 * and decryption takes hex and returns UTF-8 text; any exception gives "".
 */
package com.elraro.news.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (1024 bit, PKCS#1 padding) for the values the server exchanges encrypted; cipher text travels as hex.
 */
public class RSAUtils {

	/**
	 * Base64 of an X.509 SubjectPublicKeyInfo, the form X509EncodedKeySpec expects.
	 */
	private static final String PUBLIC_KEY =
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7UxEVh1VT1vSmn8riW8FnrgXCKWyjAB2wTAlF"
			+ "3nScjoMAliE0p3v2/PV92J3PaMdsuPMkLEcsjHrls3U8pc2d45iPzBFicDGePN4M+g32gjX05a33"
			+ "REPBzkeaohOyYsO0UktALZk5mYZvZClpZp9VwTDdo7D805mxF9DkDGJ+iwIDAQAB";

	/**
	 * Base64 of a PKCS#8 private key, the form PKCS8EncodedKeySpec expects.
	 */
	private static final String PRIVATE_KEY =
			"MIITsDNIFYYDBjlckuoF5d7IDNROBHWSByWutgUqSkGJFvNQGBiDBCXRYKMV4FnhvhSfhXszLpAi"
			+ "bKMJZgLDKIXjlVbGeaQLVJAlj/h94J8Dmt2ay6l71mNyAkoMdrFhaUxucC2vdT/CIYEuTV517ap4"
			+ "DfaQSwSxdocHQ4MWE2ksN2Epr4HZF3CxfQqWiu6kTStjs7QPQN4rmTwJelOH6QVQEa8RLoASRWHQ"
			+ "gYEQgvwcX6i5tMThCoNvxGd/DsPj33PowzJnJQ+R+us50Q4ntHX8OLjQ5gl43V7S6a5BD90ll9iq"
			+ "brKVbHvAZY3ZuJqmOssS2u+3jyGeHbg0jwljWQoX2hEdVAcxBZ0s8TdKXel+L4PO1foqXbFDm7UB"
			+ "u2WviltzrKktNI3JDAW+L5tNXYTvY77t9OLmnppClJR2AW02pwpfPSHM2EeGixhvzxk/c6xS54of"
			+ "ZCJftiEQnvVwqSoWJdxTaNRy03RgdVTJk2RNEcENchbN6rIzXagx7bBpETSMTgujTV8/mR4tE82B"
			+ "32WZhcQ3sltrgtdCZtWYSEDHEh2CdUUUKN41BOGwhvYLRk6U9aFAMEAzKxaYLDpwpNDnuWGRdZQB"
			+ "qdD2Xr6AK5lWgkHy2MG7pgbEatCRt0BEI/O5xZxwPW947ojHATizAUYpgG0Br3AXBRBEsuLZlwUk"
			+ "9upcBeFT8H34ritfSSS5OrXAtN4tE0TiAKg1b8h4JPEp8mXZwOOl42H6e/8LQFufF6oc3w5d9qBR"
			+ "QQDCpBV0Llkmx8TpJz6RtPZmvyExohqqlAWeQwczBadUxd+jD9lm76T5RTimSP5JcuKEdrgz0xNl"
			+ "99B/U/g3QAhP";

	/** Encrypts with the public key. */
	public static String encrypt(String data) {
		return crypt(data, Cipher.ENCRYPT_MODE, false);
	}

	/** Encrypts with the private key (the server decrypts with the public key). */
	public static String encryptWithPrivateKey(String data) {
		return crypt(data, Cipher.ENCRYPT_MODE, true);
	}

	/** Decrypts with the private key what was encrypted with the public key; "" when it cannot. */
	public static String decrypt(String data) {
		return crypt(data, Cipher.DECRYPT_MODE, true);
	}

	private static String crypt(String data, int mode, boolean usePrivate) {
		try {
			// The key is rebuilt from its Base64 text on every call; nothing is cached.
			KeyFactory factory = KeyFactory.getInstance("RSA");
			Key key = usePrivate
					? factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)))
					: factory.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			// ECB here only means each chunk is encrypted independently with the same key.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(mode, key);
			boolean encrypt = mode == Cipher.ENCRYPT_MODE;
			// A null data value throws here and ends in "".
			byte[] in = encrypt ? data.getBytes("UTF-8") : fromHex(data);
			// With a 128-byte modulus, PKCS#1 v1.5 padding takes at least 11 bytes, leaving 117
			// bytes of plain text per block, while each cipher block is 128 bytes.
			int block = encrypt ? 117 : 128;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// For example, 300 bytes of input become chunks of 117, 117 and 66 bytes, which give
			// 384 cipher bytes or 768 hex characters; decryption splits those 384 bytes into three
			// blocks of 128.
			for (int i = 0; i < in.length; i += block) {
				out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
			}
			// Decrypted chunks are joined before the UTF-8 decode because a multibyte character
			// can straddle a 117-byte boundary.
			return encrypt ? toHex(out.toByteArray()) : out.toString("UTF-8");
		} catch (Exception e) {
			// Bad hex, a wrong key or a block of the wrong length all end here.
			return "";
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask stops a negative byte from widening with a sign, so -1 gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// Integer division drops a trailing hex digit when the length is odd.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// A pair that is not hex throws NumberFormatException, which crypt turns into "".
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
