/*
 * Builds an OkHttpClient whose TLS socket factory trusts the platform's default certificate store.
 */
package unnamed;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslConfigurator {
    /**
     * Assigned as a side effect of createSocketFactory and read by configure.
     */
    private X509TrustManager trustManager;

    public SslConfigurator() {

    }

    /**
     * On any failure, prints the stack trace and returns null.
     */
    private SSLSocketFactory createSocketFactory() {
        SSLSocketFactory sf = null;
        try {
            // Use the platform's default certificate validation
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sf = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sf;
    }


    public OkHttpClient configure(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }

        // Java evaluates arguments left to right, so createSocketFactory has assigned trustManager
        // before the field is passed.
        return builder.sslSocketFactory(createSocketFactory(), trustManager)
                .build();
    }

}
