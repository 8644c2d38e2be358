/*
 * Keeps the order-service base address, the app key sent with every request, and the public key
 * used to check signed order content. Each URL getter appends a fixed path to HOST. verify is what
 * callers use to check server content before using it.
 */
package oms.mmc.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 旧支付模块的订单服务地址、应用 key 和订单签名校验。服务端的订单内容（content）带着用服务端私钥做的
 * SHA1withRSA 签名（sign），用这里的公钥校验；公钥只是占位，校验不过的内容一律不用。
 */
public class MMCKeyUtil {
    public static final String HOST = "https://order.service.example";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String PAY_PUBLIC_KEY = "YOUR_PAY_PUBLIC_KEY";
    /**
     * Public and mutable at run time; isTestUrl only reads it back.
     */
    public static boolean testUrl = false;

    public static boolean isTestUrl() {
        return testUrl;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAddOrderUrl() {
        return HOST + "/order/add";
    }

    public static String getGoogleResultUrl() {
        return HOST + "/order/google/verify";
    }

    public static String getGoodInfoUrl() {
        return HOST + "/goods/info";
    }

    public static String getOnlineGoodInfoUrl() {
        return HOST + "/goods/online-info";
    }

    public static String getPrizeUrl() {
        return HOST + "/prize/list";
    }

    public static String getPrizeOverUrl() {
        return HOST + "/prize/over";
    }

    public static String getRecoverUrl() {
        return HOST + "/order/recover";
    }

    public static String getCheckOrderUrl(boolean isWxPayV3) {
        // The flag picks between two check endpoints on the same host.
        return HOST + (isWxPayV3 ? "/order/check-v3" : "/order/check");
    }

    /**
     * true only when sign is a valid signature of content under the pay public key.
     */
    public static boolean verify(String content, String sign) {
        try {
            // The key is decoded from Base64 on every call; any exception, such as bad Base64, an
            // invalid key or a null argument, is caught below and reported as false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PAY_PUBLIC_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            // content is checked as UTF-8 bytes, so the signature only matches if it was made over
            // the same encoding.
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
