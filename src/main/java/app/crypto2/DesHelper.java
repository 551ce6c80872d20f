package app.crypto2;

/**
 * 加密解密帮助类
 * 
 * 
 */
public class DesHelper {

	/**
	 * 解密串
	 * 
	 * @param cypherText
	 *            待解密的密文
	 * @param globalKey
	 *            密钥
	 * @return 解密后的明文
	 * @throws Exception
	 */
	public static String decrypt(String cypherText, String globalKey)
			throws Exception {
		return new DesCipher(globalKey).decrypt(cypherText);
	}

	/**
	 * 加密串
	 * 
	 * @param clearText
	 *            待加密的明文
	 * @param globalKey
	 *            密钥
	 * @return 加密后的密文
	 * @throws Exception
	 */
	public static String encrypt(String clearText, String globalKey)
			throws Exception {
		return new DesCipher(globalKey).encrypt(clearText);
	}
}
