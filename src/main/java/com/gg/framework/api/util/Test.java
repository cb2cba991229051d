/*
 * Runs the whole login-and-request handshake in one process and prints each intermediate value.
 * The steps depend on this order: the server checks the login header against the password MD5 and
 * then encrypts an identity with that MD5. The client decrypts the identity with the plain
 * password, which AuthClient hashes when 是md5 is true. The server then checks the request header
 * built from it against the identity MD5. The keys on the two sides match only when the 是md5
 * preference is true.
 */
package com.gg.framework.api.util;

public class Test {
    public static void main(String[] args) throws Exception {
        // 登录时
        
        // 1。用户输入密码
        String password = "123456";
        // 如果不是md5密码，就进行md5处理，获得md5密码，用于储存
        String passwordMd5 = AuthHelper.md5(password);
        System.out.println("passwordMd5: " + passwordMd5);
        
        // 2。用户名和用户密码作为 loginno 和 password 传到 客户端 登录
        String loginno = "19900000001";
        
        // 3。客户端获取 loginno 和 password，获得 timestamp
        String timestamp = "20160103121212";
        
        // 客户端获得 authorizationHeader，传到服务器
        String loginAuthorizationHeader = AuthClient.getLoginAuthorizationHeader(loginno, password, timestamp);
        // The header reads "UA password=" followed by the Base64 ciphertext.
        System.out.println("client loginAuthorizationHeader: " + loginAuthorizationHeader);
        
        // 4。服务器端用 passwordMd5 和 authorizationHeader，得到其信息 loginAuthInfo
        AuthServer.AuthInfo loginAuthInfo = AuthServer.parserLoginAuthorizationHeader(passwordMd5, loginAuthorizationHeader);
        // Prints null when the server cannot split the decrypted value into three parts.
        System.out.println("server loginAuthInfo: " + loginAuthInfo);
        
        
        String identityValue = "1234567890";
        
        // 5。 通过identityValue 创建 identityMd5
        String identityMd5 = AuthHelper.md5(identityValue);
        System.out.println("loginIdentityMd5: " + identityMd5);
        
        // 6。根据密码，创建 loginIdentityEncryptedValue，返回给客户端，保存
        String loginIdentityEncryptedValue = AuthServer.getLoginIdentityEncryptedValue(passwordMd5, identityValue);
        System.out.println("server loginIdentityEncryptedValue: " + loginIdentityEncryptedValue);
        
        
        
        // 以后的请求时
        
        // 7。客户端通过 password 解码 loginIdentityEncryptedValue，得到 clientLoginIdentityValue
        String clientLoginIdentityValue = AuthClient.parserLoginIdentity(password, loginIdentityEncryptedValue);
        System.out.println("client clientLoginIdentityValue: " + clientLoginIdentityValue);
        
        // 8。根据 clientLoginIdentityValue 创建请求 authorization header
        String requestAuthorizationHeader = AuthClient.getRequestAuthorizationHeader(loginno, clientLoginIdentityValue, timestamp);
        System.out.println("client requestAuthorizationHeader: " + requestAuthorizationHeader);
        
        // 9。服务器端通过 identityMd5 解码出 requestAuthInfo
        AuthServer.AuthInfo requestAuthInfo = AuthServer.parserRequestAuthorizationHeader(identityMd5, requestAuthorizationHeader);
        System.out.println("server requestAuthInfo: " + requestAuthInfo);
        
        // requestAuthInfo.authMd5 == identityMd5
    }

}
