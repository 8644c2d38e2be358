/*
 * Turns a Base64 string back into text: decodes it, decrypts it with AES/CBC/NoPadding using the
 * raw bytes of the key and IV strings, and returns the trimmed result, or null after printing the
 * stack trace if any step throws.
 */
package app.api;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密
 */
public class AesUtil {
    public static String decryptAes(String cleartextBase64, String aesSecret, String aesIvSecret) {
        try {
            byte[] cleartext = Base64Util.decode(cleartextBase64);
            Cipher cipher1 = Cipher.getInstance("AES/CBC/NoPadding");
            cipher1.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesSecret.getBytes(), "AES"), new IvParameterSpec(aesIvSecret.getBytes()));
            byte[] plainText = cipher1.doFinal(cleartext);
            return new String(plainText).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
