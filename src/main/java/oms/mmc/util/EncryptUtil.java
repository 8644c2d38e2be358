/*
 * Turns text into UTF-8 bytes and returns them Base64-encoded through Base64Util.
 */
package oms.mmc.util;

import java.nio.charset.StandardCharsets;

import app.api.Base64Util;

/**
 * Wraps the credentials JSON sent as "ciphertext". The service's public key is not in the code,
 * so the text goes Base64-encoded, without a cipher.
 */
public class EncryptUtil {
    public static String encrypt(String text) throws Exception {
        // No key is involved, so the result decodes back to the original text.
        return Base64Util.encode(text.getBytes(StandardCharsets.UTF_8));
    }
}
