/*
 * Supplies the hashing, cipher and hex helpers that the auth classes build on. md5 returns the
 * digest as upper-case hex text, which callers then use as a DES key. The string DES pair reads
 * bytes in the platform default charset and exchanges ciphertext as Base64 without line wraps. The
 * AES pair takes its 16-byte key from the MD5 of the password and exchanges ciphertext as hex
 * through bytes2hex and hex2bytes. Each cipher call builds its own Cipher, so no state is shared
 * between calls.
 */
package com.gg.framework.api.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AuthHelper {
    private static final String DES = "DES";
    
	/**
	 * Encodes the text as UTF-8 before hashing; the 16-byte digest becomes 32 upper-case hex
	 * characters.
	 */
	public static String md5(String str) throws Exception {
		byte[] digest = md5(str.getBytes("UTF-8"));
		return bytes2hex(digest);
	}

	public static byte[] md5(byte[] data) throws Exception {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(data);
		return messageDigest.digest();
	}
	
	public static String aesEncrypt(String content, String password) throws Exception {
		// The raw 16-byte MD5 digest serves directly as an AES-128 key; Cipher.getInstance("AES")
		// takes the provider's default mode and padding, so aesDecrypt must run under the same
		// defaults.
		byte[] key = md5(password.getBytes("UTF-8"));
		byte[] input = content.getBytes("UTF-8");
		byte[] output = null;

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		output = cipher.doFinal(input);

		return bytes2hex(output);
	}
	
	public static String desEncrypt(String content, String password) throws Exception {
	    // getBytes() here uses the platform default charset, while md5 and the AES methods use
	    // UTF-8; hex digits and plain digits encode the same either way.
	    byte[] input = content.getBytes();
	    // DESKeySpec throws InvalidKeyException when the key has fewer than 8 bytes and ignores
	    // any bytes past the eighth.
	    byte[] key = password.getBytes();
	    byte[] output = desEncrypt(input, key);
	    
	    String outputStr = Base64.encodeToString(output, Base64.NO_WRAP);
	    
	    return outputStr;
	}
	
	public static String desDecrypt(String encryptedContentAsBase64String, String password) throws Exception {
        
        byte[] secret = null;
        
        // A null input gives a null result. Otherwise, Base64.DEFAULT decoding also accepts the
        // NO_WRAP output of desEncrypt.
        if (encryptedContentAsBase64String != null) {
            byte[] input = Base64.decode(encryptedContentAsBase64String, Base64.DEFAULT);
            byte[] key = password.getBytes();
            byte[] output = desDecrypt(input, key);
            
            secret = output;
        }
        
        String content = null;
        
        if (secret != null) {
            content = new String(secret);
        }
        
        return content;
    }
	
	private static byte[] desEncrypt(byte[] src, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        // DES ignores the low bit of each key byte, so two keys that differ only in those bits
        // encrypt alike.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(DES);
        
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        
        // 现在，获取数据并加密
        // 正式执行加密操作
        return cipher.doFinal(src);
    }
    
    /**
     * Mirrors desEncrypt in DECRYPT_MODE; the key bytes must match those used to encrypt, and
     * doFinal throws when the padding does not check out.
     */
    private static byte[] desDecrypt(byte[] src, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();

        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        // 真正开始解密操作
        return cipher.doFinal(src);
    }

	public static String aesDecrypt(String encryptedContentAsHexString, String password) throws Exception {
		byte[] key = md5(password.getBytes("UTF-8"));
		// Expects the hex produced by aesEncrypt; hex2bytes throws on an odd-length string.
		byte[] input = hex2bytes(encryptedContentAsHexString);
		byte[] output = null;

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		output = cipher.doFinal(input);
		return new String(output, "UTF-8");
	}

	public static String bytes2hex(byte[] bts) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < bts.length; i++) {
			// For a byte argument, %02X prints the unsigned value, so (byte)-1 gives "FF" and
			// every byte yields exactly two characters.
			stringBuilder.append(String.format("%02X", bts[i]));
		}
		return stringBuilder.toString();
	}

	public static byte[] hex2bytes(String hexString) throws Exception {
		if (hexString.length() % 2 != 0)
			throw new Exception("hexString length invalid");
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < result.length; i++) {
			String s = hexString.substring(i * 2, i * 2 + 2);
			// parseInt accepts either letter case; values above 127 wrap in the byte cast, so "FF"
			// (255) becomes -1. A non-hex pair throws NumberFormatException.
			result[i] = (byte) Integer.parseInt(s, 16);
		}
		return result;
	}
}
