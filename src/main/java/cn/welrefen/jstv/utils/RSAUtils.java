/*
 * Decrypts data with an RSA public key. The key is Base64-decoded through Base64Utils into an
 * X.509 key spec, and the input is processed in blocks the size of the modulus, with the
 * plaintexts concatenated.
 */
package cn.welrefen.jstv.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 解密工具类
 */
public class RSAUtils {

	/**
	 * 用公钥解密（服务器用私钥加密的数据）
	 *
	 * @param encryptedData 已加密数据
	 * @param publicKey     公钥（X.509，Base64 编码）
	 */
	public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws Exception {
		byte[] keyBytes = Base64Utils.decode(publicKey);
		Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// 分段解密，每段为一个密钥长度
		int block = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < encryptedData.length; offset += block) {
			int length = Math.min(block, encryptedData.length - offset);
			// doFinal resets the cipher after each block, so one Cipher instance serves every
			// block, and PKCS#1 padding is stripped from each.
			out.write(cipher.doFinal(encryptedData, offset, length));
		}
		return out.toByteArray();
	}
}
