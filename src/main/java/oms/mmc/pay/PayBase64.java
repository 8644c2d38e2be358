/*
 * Encodes order text as single-line UTF-8 Base64, and decodes the order service's Base64 content
 * back to raw bytes.
 */
package oms.mmc.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 订单内容的 Base64 编解码（UTF-8，不换行）
 */
public class PayBase64 {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
