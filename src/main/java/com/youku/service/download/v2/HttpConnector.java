/*
 * Opens HTTP connections to a URL whose host is swapped for the DnsCache answer, while the Host
 * header and, for HTTPS, certificate checking keep using the original host name.
 */
package com.youku.service.download.v2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpConnector {
    private URL url;

    public HttpConnector(URL url) {
        this.url = url;
    }

    public HttpURLConnection openConnection3() throws IOException {
        return openConnection2(null);
    }

    public HttpURLConnection openConnection2(Map<String, String> headers) throws IOException {
        // replaceFirst treats the host as a regular expression and replaces its first match in the
        // full URL text.
        URL url2 = new URL(url.toString().replaceFirst(url.getHost(), DnsCache.resolveHost(url.getHost())));
        HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
        connection.addRequestProperty("Host", url.getHost());
        if (url.getProtocol().equals("https")) {
            final String originalHost = url.getHost();
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The connection's hostname is the resolved one, so verification is done
                    // against the original host with the platform default verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(originalHost, session);
                }
            });
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                // Caller headers are set last and replace any same-named value, Host included.
                connection.setRequestProperty(key, headers.get(key));
            }
        }
        return connection;
    }
}
