/*
 * Reverses the client headers on the server side. Each header parser pulls one named argument out
 * of the header through Authorization and DES-decrypts it with a key from the caller: the stored
 * password MD5 for login, or the identity MD5 for later requests. It then splits the plaintext on
 * ':' into an AuthInfo. getLoginIdentityEncryptedValue works the other way, encrypting the
 * identity with the password MD5 so that a client holding the password can recover it. A parser
 * returns null when the argument is missing or the plaintext does not split into exactly three
 * parts.
 */
package com.gg.framework.api.util;

import java.util.Map;

public class AuthServer {
    /**
     * Holds the three fields decoded from a header; authMd5 carries the password MD5 or the
     * identity MD5, depending on which header was parsed.
     */
    public static class AuthInfo {
        public String loginno;
        public String authMd5;
        public String timestamp;

        public AuthInfo(String loginno, String authMd5, String timestamp) {
            this.loginno = loginno;
            this.authMd5 = authMd5;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();

            // Each line ends with %n, the platform line separator.
            stringBuilder.append(String.format("[AuthInfo]%n"));
            stringBuilder.append(String.format("loginno: %s%n", this.loginno));
            stringBuilder.append(String.format("authMd5: %s%n", this.authMd5));
            stringBuilder.append(String.format("timestamp: %s%n", this.timestamp));

            return stringBuilder.toString();
        }
    }
    
    /**
     * 
     * @param passwordMd5
     * @param authorizationString
     * @return 成功则返回认证信息，否则返回null
     * @throws Exception
     */
    public static AuthInfo parserLoginAuthorizationHeader(String passwordMd5, String authorizationString) throws Exception {
    	AuthInfo authInfo = null;
    	
        Map<String, String> map = Authorization.parseAuthorizationHeaderArguments(authorizationString);
        
        // TreeMap keys compare case-sensitively, so only an argument named exactly "password"
        // counts here.
        String encryptedValue = map.get(Authorization.ArgumentPasswordName);
        
        if(encryptedValue != null) {
            authInfo = parserAuthEncryptedValue(passwordMd5, encryptedValue);
        }
        
        return authInfo;
    }

    /**
     * 获取 IdentityEncryptedValue，用于作为登录认证信息给客户端
     * @param passwordMd5
     * @param identityValue
     * @return
     * @throws Exception
     */
    public static String getLoginIdentityEncryptedValue(String passwordMd5, String identityValue) throws Exception {
    	String encryptedValue = AuthHelper.desEncrypt(identityValue, passwordMd5);
    	
    	return encryptedValue;
    }
    
    /**
     * 
     * @param identityMd5
     * @param authorizationString
     * @return  成功则返回认证信息，否则返回null
     * @throws Exception
     */
    public static AuthInfo parserRequestAuthorizationHeader(String identityMd5, String authorizationString) throws Exception {
    	AuthInfo authInfo = null;
    	
        Map<String, String> map = Authorization.parseAuthorizationHeaderArguments(authorizationString);
        
        String encryptedValue = map.get(Authorization.ArgumentTokenName);
        
        if(encryptedValue != null) {
            authInfo = parserAuthEncryptedValue(identityMd5, encryptedValue);
        }
        
        return authInfo;
    }
    
    /**
     * 
     * @param key      passwordMd5 或 identityMd5
     * @param encryptedValue
     * @return
     * @throws Exception
     */
    public static AuthInfo parserAuthEncryptedValue(String key, String encryptedValue) throws Exception {
        AuthInfo authInfo = null;
        
        // content = "字符串:字符串:字符串"
        String content = AuthHelper.desDecrypt(encryptedValue, key);
        
        // content_array = ["字符串","字符串","字符串"]
        String[] content_array = content.split(":");
        
        // A colon inside loginno or the key gives more than three parts, and split drops trailing
        // empty strings ("a:b:" gives 2 parts), so both cases return null.
        if(content_array.length == 3) {
        	String loginno = content_array[0].trim();
        	String authMd5 = content_array[1].trim();
        	String timestamp = content_array[2].trim();
            
            authInfo = new AuthInfo(loginno, authMd5, timestamp);
        }
        
        return authInfo;
    }

    
    /**
     * Parses a fixed login header with a fixed password MD5 and prints the resulting AuthInfo, or
     * null when parsing fails.
     */
    public static void main(String[] args) throws Exception {
        AuthInfo ai = parserLoginAuthorizationHeader("E1786865F3D7024B76DFD51F520D51DF", "UA password=nx/ODVqmFu3LKDchLD9Uk9UPolqFUy0+E1Wbv1QRKoH0lQM4vao/Eq6hcma2vncCoYI+Cdln8u1=");
        
        System.out.println(ai);
    }

	
}
