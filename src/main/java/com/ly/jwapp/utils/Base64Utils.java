/*
 * Converts bytes to Base64 text with no line breaks and decodes such text back; nothing is
 * encrypted.
 */
package com.ly.jwapp.utils;

import android.util.Base64;

public class Base64Utils {

	/** BASE64 编码 */
	public static String encryptBASE64(byte[] key) {
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}

	/** BASE64 解码 */
	public static byte[] decryptBASE64(String key) {
		return Base64.decode(key, Base64.NO_WRAP);
	}
}
