/*
 * Encrypts and decrypts with DES through the JCE, keyed from the first eight bytes of a string,
 * and converts cipher bytes to and from lowercase hex. The constructor registers the Bouncy Castle
 * provider and builds an encrypting and a decrypting Cipher with one key, and every public method
 * reuses them. Output of encryptHex passed to decryptHex on an instance built from the same key
 * string gives the text back.
 */
package app.crypto;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

class DesCipher {
	private final String seed = "speed";

	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	public DesCipher(String uudid) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		Key key = buildKey(uudid.getBytes());
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);

		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	/**
	 * 生成加密密钥
	 *
	 * @throws Exception
	 */
	private Key buildKey(byte[] buf) throws Exception {

		// Bytes past the eighth are ignored, and a shorter input leaves the remaining key bytes
		// zero.
		byte bT[] = new byte[8];
		for (int i = 0; i < buf.length && i < bT.length; i++) {
			bT[i] = buf[i];
		}
		return new SecretKeySpec(bT, "DES");
	}

	/**
	 * 进行打印的处理
	 *
	 * @param b
	 *            byte[]
	 * @return String
	 * @throws Exception
	 */
	public String bytesToHex(byte[] b) throws Exception {
		int t;

		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {

			t = b[i];
			// Java bytes are signed, so -1 becomes 255 and is written as ff.
			while (t < 0) {
				t += 0x100;
			}
			if (t < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toString(t, 16));
		}
		return sb.toString();
	}

	/**
	 * 进行转换处理
	 *
	 * @param s
	 *            String
	 * @return byte[]
	 * @throws Exception
	 */
	public byte[] hexToBytes(String s) throws Exception {
		byte[] b = s.getBytes();
		int len = b.length;
		int ss;
		// Each pair of hex characters yields one byte, so "ff" gives 255, stored as -1. An odd
		// length throws on the last pair, and a non-hex pair throws NumberFormatException.
		byte[] d = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {

			String t = new String(b, i, 2);
			ss = Integer.parseInt(t, 16);
			d[i / 2] = (byte) ss;
		}
		return d;
	}

	/**
	 * 进行解密的操作
	 *
	 * @param src
	 *            byte[]
	 * @return byte[]
	 * @throws Exception
	 */
	public byte[] decrypt(byte[] src) throws Exception {
		return decryptCipher.doFinal(src);
	}

	/**
	 * 将读取到的内容进行解码的操作
	 *
	 * @throws Exception
	 */
	public String decryptHex(String s) throws Exception {
		return new String(decrypt(hexToBytes(s)));
	}

	public byte[] encrypt(byte[] src) throws Exception {
		return encryptCipher.doFinal(src);
	}

	public String encryptHex(String s) throws Exception {
		return bytesToHex(encrypt(s.getBytes()));
	}
}
