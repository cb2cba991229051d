/*
 * Builds client-side Authorization header values and recovers the login identity sent by the
 * server. Both login steps first read the stored 是md5 preference; when it is true, the password is
 * hashed to upper-case hex MD5 before use. The login header encrypts "loginno:password:timestamp"
 * with DES keyed by that password. Request headers are keyed instead with the MD5 of the identity,
 * so parserLoginIdentity has to supply that identity before getRequestAuthorizationHeader can run.
 */
package com.gg.framework.api.util;

import android.util.Log;

import com.galtaren.util.XTHPreferenceUtils;

public class AuthClient {
    /**
     * 登录时的Authorization header
     * @param loginno
     * @param password  当[是md5]为true时，明文密码非md5，当[是md5]为false时，密码为md5格式
     * @param timestamp
     * @return
     * @throws Exception
     */
	public static String getLoginAuthorizationHeader(String loginno, String password, String timestamp) throws Exception {
		boolean 是md5 = XTHPreferenceUtils.getInstance().getPWisMD5();
		
		Log.d("AuthClient", "getLoginAuthorizationHeader: " + "pWisMD5-" + 是md5);
		
		if (是md5) {
		    // 明文密码转换成md5密码
		    password = AuthHelper.md5(password);
		}
		
		// The password is both a field of the plaintext and the DES key; DESKeySpec uses only its
		// first 8 bytes, so for a 32-character hex MD5 only the first 8 hex characters act as the
		// key.
		String authorization = Authorization.generateAuthorizationHeader(Authorization.AlgorithmName, 
		        Authorization.ArgumentPasswordName, AuthHelper.desEncrypt(String.format("%s:%s:%s", loginno, password, timestamp), password));
		
		return authorization;
	}

	/**
	 * 登录时，解析登录得到的 IdentityEncryptedValue，得到 IdentityMd5，即登录验证Id
	 * @param password  当[是md5]为true时，明文密码非md5，当[是md5]为false时，密码为md5格式
	 * @param identityEncryptedValue
	 * @return    认证成功，返回md5值作为认证Id；否则，返回null
	 * @throws Exception
	 */
	public static String parserLoginIdentity(String password, String identityEncryptedValue) throws Exception {
	    boolean 是md5 = XTHPreferenceUtils.getInstance().getPWisMD5();
	    
        if (是md5) {
            // 明文密码转换成md5密码
            password = AuthHelper.md5(password);
        }
        
        // Returns null only when identityEncryptedValue is null; a wrong key usually ends in an
        // exception from decryption rather than a null result.
        String identityValue = AuthHelper.desDecrypt(identityEncryptedValue, password);
        
        return identityValue;
	}
	
	/**
	 * 请求时的Authorization header
	 * @param loginno
	 * @param identity 登录时保存的 IdentityValue值，即登录验证Id
	 * @param timestamp
	 * @return
	 * @throws Exception
	 */
	public static String getRequestAuthorizationHeader(String loginno, String identity, String timestamp) throws Exception {
		// The identity is hashed here rather than at login, so the caller keeps the raw identity;
		// the server checks the header with this same MD5.
		String identityMd5 = AuthHelper.md5(identity);
		
		String authorization = Authorization.generateAuthorizationHeader(Authorization.AlgorithmName, 
		        Authorization.ArgumentTokenName, AuthHelper.desEncrypt(String.format("%s:%s:%s", loginno, identityMd5, timestamp), identityMd5));
		
		return authorization;
	}
}
