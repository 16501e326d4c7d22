/*
 * Encrypts a string with DES in CBC mode and PKCS5 padding, using the token both as key material
 * and as IV, and returns the ciphertext as Base64 text via BASE64; decryptDES reverses this. A
 * round trip works only when both sides use the same token.
 */
package calnonex.android.uuid;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

	public static String encryptDES(String message, String token) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec keySpec = new DESKeySpec(token.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		// CBC needs an IV exactly one DES block long, so the token must give exactly eight bytes
		// or init fails.
		IvParameterSpec iv = new IvParameterSpec(token.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		byte[] plainTextBytes = message.getBytes("UTF-8");
		byte[] buf = cipher.doFinal(plainTextBytes);
		char[] base64Chars = calnonex.android.uuid.BASE64.encode(buf);

		return new String(base64Chars);

	}

	public static String decryptDES(String message, String token) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(token.getBytes());
		SecretKey secretKey = new SecretKeySpec(token.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] plainTextBytes = calnonex.android.uuid.BASE64.decode(message.toCharArray());
		byte[] buf = cipher.doFinal(plainTextBytes);
		return new String(buf);
	}
}
