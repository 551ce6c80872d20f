package app.crypto2;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密类
 * 
 * 
 */
class DesCipher {

	private final String keySeed = "speed";
	private Cipher decryptCipher = null;
	private Cipher encryptCipher = null;

	public DesCipher(String globalKey) throws Exception {

		Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
		Key k = padKey(globalKey.getBytes());
		/** 建立加密对象 */
		encryptCipher = javax.crypto.Cipher.getInstance("DES");
		encryptCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, k);
		/** 建立解密对象 */
		decryptCipher = javax.crypto.Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, k);
	}

	/**
	 * 生成一个 Key (不足8位用0补齐)
	 * 
	 * @return Key
	 * @throws Exception
	 */
	private Key padKey(byte[] keyBytes) throws Exception {
		byte[] combined = new byte[8];

		for (int i = 0; i < keyBytes.length && i < 8; i++)
			combined[i] = keyBytes[i];
		return new SecretKeySpec(combined, "DES");
	}

	/**
	 * 将 byte 转换为表示16进制值的字符串 如：byte[]{8,18}转换为：0812， 和
	 * hexToBytes(String hexStr)为逆过程
	 * 
	 * @param arrB
	 *            需要转换的 byte 数组
	 * @return 转换后的字符串
	 * @throws Exception
	 */
	public String toHex(byte[] arrB) throws Exception {
		int iLen = arrB.length;

		/**
		 * 每个 byte 用两个字符才能表示，所以字符串的长度是数组长度的两倍
		 */
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = arrB[i];
			/** 把负数转换为正数 */
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			/** 小于0F的数需要在前面补0 */
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	/**
	 * 从十六进制字符串转换成字节数组
	 * 
	 * @param hexStr
	 *            16进制
	 * @return byte[]
	 * @throws Exception
	 */
	public byte[] hexToBytes(String hexStr) throws Exception {
		byte[] bytes = hexStr.getBytes();
		int n = bytes.length;
		byte[] ret = new byte[n / 2];
		for (int i = 0; i < n; i += 2) {
			String item = new String(bytes, i, 2);
			ret[i / 2] = (byte) Integer.parseInt(item, 16);
		}

		return ret;
	}

	/**
	 * 解密
	 * 
	 * @param cypherText
	 *            密文
	 * @return 明文
	 * @throws Exception
	 */
	public String decrypt(String cypherText) throws Exception {
		byte[] cypherBytes = hexToBytes(cypherText);
		return new String(decryptBytes(cypherBytes));
	}

	/**
	 * 解密
	 * 
	 * @param cypherBytes
	 *            密文
	 * @return 明文 byte[]
	 * @throws Exception
	 */
	public byte[] decryptBytes(byte[] cypherBytes) throws Exception {

		return (decryptCipher.doFinal(cypherBytes));
	}

	/**
	 * 加密
	 * 
	 * @param clearText
	 *            明文
	 * @return 密文
	 * @throws Exception
	 */
	public String encrypt(String clearText) throws Exception {
		byte[] encrypted = encryptBytes(clearText.getBytes());
		return toHex(encrypted);
	}

	/**
	 * 加密
	 * 
	 * @param clearBytes
	 *            明文byte[]
	 * @return 密文byte[]
	 * @throws Exception
	 */
	public byte[] encryptBytes(byte[] clearBytes) throws Exception {

		return (encryptCipher.doFinal(clearBytes));
	}
}
