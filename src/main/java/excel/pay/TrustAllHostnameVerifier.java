/*
 * Delegates each hostname check to the default HttpsURLConnection verifier captured at
 * construction; holder is only stored.
 */
package excel.pay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier
{
	final TrustManagerHolder holder;
	// 在可能替换默认校验器之前保存系统默认的主机名校验器
	private final HostnameVerifier defaultVerifier;
	TrustAllHostnameVerifier(TrustManagerHolder _holder)
	{
		holder = _holder;
		// Captured here, so a later change of the default verifier does not affect verify.
		defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	}
    public boolean verify(String hostname, SSLSession session) {
        return defaultVerifier.verify(hostname, session);
    }
}
