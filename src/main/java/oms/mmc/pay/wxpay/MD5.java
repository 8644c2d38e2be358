/*
 * Hashes bytes with MD5 and returns 32 lowercase hex characters, or null on any failure.
 */
package oms.mmc.pay.wxpay;

import java.security.MessageDigest;

/**
 * 微信支付签名用的 MD5（小写十六进制）
 */
public class MD5 {
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes at two digits, so -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
