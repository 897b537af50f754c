/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, using a key derived from
 * a fixed static password. The public string methods turn the password into an 8-byte key and run
 * the private byte-array cipher methods. Ciphertext travels as Base64 text through NetBase64. Any
 * failure makes the public methods return null instead of throwing.
 */
package com.ss.baselib.base.stat.retrofit.encrypt;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Function  DES加密解密算法工具
 */
public final class DESUtils {

	/**
	 * Both public methods derive their key from this value. Only its first 8 bytes in the default
	 * charset count, so changing it beyond byte 8 has no effect. Changing any of the first 8 bytes
	 * makes earlier ciphertext undecryptable.
	 */
	private static String DES_PASSWORD = "DES_KEY_PLACEHOLDER";

	/**
	 * 解密。
	 * 
	 * @param data 解密数据。
	 * @param key 解密密码。
	 * @return 返回解密后的数据。
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	private static byte[] decrypt(byte[] data, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		
		// Null input fails fast with IllegalArgumentException. Through the public decrypt(String),
		// this is caught and turned into null.
		if (data == null)
			throw new IllegalArgumentException("Specified data must not be null");

		if (key == null)
			throw new IllegalArgumentException("Specified key must not be null");

		// A new Cipher is created per call, so no cipher state is shared between calls or threads.
		final Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		// doFinal throws BadPaddingException when the key differs from the one used to encrypt or
		// the data was altered. It throws IllegalBlockSizeException when the length is not a
		// multiple of 8.
		return cipher.doFinal(data);
	}

	/**
	 * 加密。
	 * 
	 * @param data 加密数据。
	 * @param key 加密密码。
	 * @return 返回加密后的数据。
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	private static byte[] encrypt(byte[] data, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		if (data == null)
			throw new IllegalArgumentException("Specified data must not be null");

		if (key == null)
			throw new IllegalArgumentException("Specified key must not be null");

		// PKCS5 padding always adds 1 to 8 bytes, so output is input rounded up to the next
		// multiple of 8. For example, 5 bytes become 8 and 8 bytes become 16.
		final Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		return cipher.doFinal(data);
	}

	public static String decrypt(String value) {
		try {
			// The key must be derived exactly as in encrypt(String). Any difference makes the
			// padding check fail and this method return null.
			byte[] key = getKeyBytes(DES_PASSWORD.getBytes(Charset.defaultCharset()));
			byte[] decrypted = decrypt(NetBase64.decodeBase64(value), key);
			if (decrypted == null) {
				return null;
			}
			// Decoding uses the default charset, which must match the charset used when
			// encrypting.
			return new String(decrypted, Charset.defaultCharset());
		} catch (Exception e) {
			// Malformed Base64, a wrong key and bad padding all collapse into null here.
			return null;
		}

	}

	public static String encrypt(String value) {
		try {
			byte[] key = getKeyBytes(DES_PASSWORD.getBytes(Charset.defaultCharset()));
			// A null value throws NullPointerException here, which is caught below, so the method
			// returns null.
			byte[] bytes = value.getBytes(Charset.defaultCharset());
			byte[] encrypt = encrypt(bytes, key);
			return StringUtils.newStringUtf8(NetBase64.encodeBase64(encrypt, false, true));
		} catch (Exception e) {
			return null;
		}
	}

	private static Key getKey(byte[] keyBytes) {
		return new SecretKeySpec(keyBytes, "DES");
	}

	private static byte[] getKeyBytes(byte[] source) {
        // copyOf cuts longer sources to 8 bytes and pads shorter ones with zero bytes, so a 5-byte
        // password gives those 5 bytes plus 3 zeros.
        return Arrays.copyOf(source, 8);
	}
}
