/*
 * Builds a TLS socket factory and the X509 trust manager it uses, both from the platform's default
 * trust store. It also exposes the platform's default host name verifier. getSslConfig returns the
 * same as getSslSocketConfig, and each call makes a new pair.
 */
package ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up of the HTTP clients: the platform's trusted certificates and host name check.
 */
public class SslConfigProvider {
    public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public static class SslSocketConfig {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SslSocketConfig getSslSocketConfig() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    // If several X509 managers are offered, the last one is kept.
                    trustManager = (X509TrustManager) tm;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate, and null randomness uses the default
            // source.
            context.init(null, new TrustManager[]{trustManager}, null);
            SslSocketConfig config = new SslSocketConfig();
            config.trustManager = trustManager;
            config.sslSocketFactory = context.getSocketFactory();
            return config;
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a failed init is rethrown unchecked, so callers need no
            // checked handling.
            throw new IllegalStateException(e);
        }
    }

    public static SslSocketConfig getSslConfig() {
        return getSslSocketConfig();
    }
}
