/*
 * Turns a plain password into a fixed-format digest string: the inherited param is hashed with SHA
 * to form an HmacMD5 key, that key signs the text "param_pwd", and the signature bytes are written
 * out after the "[EncodePWD]" prefix.
 */
package com.ixbeto.mis2.util;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncodePassword extends EncodePWD {
    public String encodePWD(String pwd) {
        String result = null;
        try {
            /*------------生成密钥-------------*/
            String str = (new StringBuilder()).append(param).append("_").append(pwd).toString();
            byte[] data = str.getBytes();
            MessageDigest sha = MessageDigest.getInstance("SHA");
            sha.update(param.getBytes());
            SecretKey secretKey = new SecretKeySpec(sha.digest(), "HmacMD5");
            //对密码计算HmacMD5摘要
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] resultdata = mac.doFinal(data);
            result = "[EncodePWD]";
            for (int i = 0; i < resultdata.length; i++) {
                // Each byte is masked to 0..255 and appended in decimal with no separator, so
                // bytes 0x0A, 0xFF add "10255".
                result = result + (resultdata[i] & 0xff);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
