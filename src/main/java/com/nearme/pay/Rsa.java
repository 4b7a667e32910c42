/*
 * RSA helpers that work on Base64 text. Keys arrive as Base64 of an X.509 (public) or PKCS#8
 * (private) encoding and become key objects through KeyFactory. They are then used for SHA1withRSA
 * signing and verification or for PKCS#1 encryption and decryption done in chunks, with the
 * results returned as Base64. The public crypto methods catch every exception, print it and return
 * null (false for doCheck), so callers must test the return value instead of catching.
 */
package com.nearme.pay;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
	private static final String ALGORITHM = "RSA";

	/**
	 * sign and doCheck both use this, so signer and verifier must agree on SHA-1 with RSA.
	 */
	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static PublicKey getPublicKeyFromX509(String algorithm,
			String bysKey) throws NoSuchAlgorithmException, Exception {
		byte[] decodedKey = Base64.decode(bysKey, Base64.DEFAULT);
		X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePublic(x509);
	}

	/**
	 * Generates a private key from the original key string.
	 * 
	 */
	public static PrivateKey getPrivateKey(String algorithm, String key)
			throws Exception {
		byte[] keyBytes;
		keyBytes = Base64.decode(key, Base64.DEFAULT);

		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
		return privateKey;
	}

	/**
	 * Generates string representation of key.
	 * 
	 */
	public static String getKeyString(Key key) throws Exception {
		byte[] keyBytes = key.getEncoded();
		String s = Base64.encodeToString(keyBytes, Base64.DEFAULT);
		return s;
	}

	private static byte[] crypt(byte[] in, Cipher cipher) throws IOException,
			GeneralSecurityException {
		// Splits the input into blockSize pieces and runs doFinal on each, writing the outputs at
		// a fixed outputSize stride. If blockSize and outputSize were both 128, a 300-byte input
		// would give chunks of 128, 128 and 44 bytes and a 384-byte result.
		int blockSize = cipher.getBlockSize();
		int outputSize = cipher.getOutputSize(blockSize);
		int in_length = in.length;
		int encryptedChunkNum;
		// Rounds up, because a partial last block still needs its own output slot.
		if (in_length % blockSize == 0) {
			encryptedChunkNum = in_length / blockSize;
		} else {
			encryptedChunkNum = in_length / blockSize + 1;
		}
		// Sized for whole output blocks; a shorter final output leaves trailing zero bytes, which
		// decrypt removes with trim.
		byte[] result = new byte[encryptedChunkNum * outputSize];

		int i = 0;

		while (in_length >= blockSize) {
			// i is the chunk index for both the input offset (i * blockSize) and the output offset
			// (i * outputSize).
			cipher.doFinal(in, i * blockSize, blockSize, result, i * outputSize);
			in_length -= blockSize;
			i++;
		}

		if (in_length > 0) {
			cipher.doFinal(in, i * blockSize, in_length, result, i * outputSize);
		}

		return result;
	}

	public static String decrypt(String enctryptedBase64, String privateKey) {
		if (null == enctryptedBase64) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			PrivateKey pk = getPrivateKey(ALGORITHM, privateKey);
			cipher.init(Cipher.DECRYPT_MODE, pk);

			byte[] encrypted = Base64.decode(enctryptedBase64, Base64.DEFAULT);

			byte[] decrypted = crypt(encrypted, cipher);
			String s = new String(decrypted);

			// Removes the unused zero bytes from the fixed-size buffer, and also any leading or
			// trailing whitespace in the plaintext itself.
			s = s.trim();
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 加密
	 */
	public static String encrypt(String str, String publicKey) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			PublicKey pubkey = getPublicKeyFromX509(ALGORITHM, publicKey);

			cipher.init(Cipher.ENCRYPT_MODE, pubkey);

			// The plaintext is encoded as UTF-8 before chunking.
			byte[] plainText = str.getBytes("UTF-8");

			byte[] encrypted = crypt(plainText, cipher);
			String b64str = Base64.encodeToString(encrypted, Base64.DEFAULT);
			return b64str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String sign(String content, String privateKey) {
		String charset = "utf-8";
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// The content is hashed as UTF-8 bytes, so a verifier must hash the same encoding of
			// the same string, here the one RequestModel.getContent builds.
			signature.update(content.getBytes(charset));
			byte[] signed = signature.sign();
			// Android's Base64.DEFAULT inserts line breaks into long output, so the returned
			// signature may contain newline characters.
			return android.util.Base64.encodeToString(signed, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Verifies a Base64 signature of the content with the given Base64 public key.
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey pubKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(encodedKey));

			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);

			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));

			// Returns false both for a signature that does not match and, through the catch, for
			// any error such as an undecodable key.
			boolean bverify = signature.verify(Base64.decode(sign,
					Base64.DEFAULT));
			return bverify;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
