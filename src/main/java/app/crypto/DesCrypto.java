/*
 * Static helpers that build a new DesCipher keyed by pwd on every call and return one of its
 * hex-string conversions.
 */
package app.crypto;

public class DesCrypto {

	public static String encrypt(String encryptString, String pwd) throws Exception {
		return new DesCipher(pwd).decryptHex(encryptString);
	}

	public static String decrypt(String decryptCryptString, String pwd) throws Exception {
		return new DesCipher(pwd).encryptHex(decryptCryptString);
	}

}
