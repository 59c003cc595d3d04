/*
 * Both check methods throw CertificateException unconditionally and the issuer list is an empty
 * array, so a TLS context initialised with this manager cannot complete any handshake that calls
 * these checks.
 */
package app.network.try_;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager without any trusted issuers: every certificate chain is rejected.
 */
public final class EmptyTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("No trusted issuers");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("No trusted issuers");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
