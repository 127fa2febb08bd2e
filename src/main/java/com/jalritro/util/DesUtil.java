/*
 * Encrypts text with DES in CBC mode and returns Base64, so the result can travel as a text
 * parameter; it pairs with the ivstr value that Common.getDate makes.
 */
package com.jalritro.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of the token request.
 */
public class DesUtil {

	/**
	 * DES/CBC/PKCS5Padding with the UTF-8 bytes of key (8 bytes) and of iv as the IV; returns the
	 * cipher text in Base64 without line breaks.
	 */
	public static String desEncrypt(String plainText, String key, String iv) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and throws if there are fewer. For CBC, init
		// throws unless the IV is exactly 8 bytes, so iv must be 8 ASCII characters.
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
