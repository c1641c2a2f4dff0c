/*
 * Holds only an encoder, a read timeout and two plain request and response records; unlike the
 * library backend, nothing here sends.
 */
package app.dispatch;

import java.net.URL;

import b4.d_2;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;

/**
 * Stands in for datatransport's CctTransportBackend as CallbackDispatcher.sendRequest (its doSend) uses it:
 * a = the JSON encoder of the request body, g = the read timeout in ms; a_2 is one HTTP request (URL, body,
 * API key), b_2 one response (status, redirect URL, next request wait in ms).
 */
public final class c_2 {
    public final d_2 a;
    public final int g;

    public c_2(d_2 encoder, int readTimeout) {
        this.a = encoder;
        this.g = readTimeout;
    }

    public static final class a_2 {
        public final URL a;
        public final BatchedLogRequest b;
        public final String c;

        public a_2(URL url, BatchedLogRequest requestBody, String apiKey) {
            this.a = url;
            this.b = requestBody;
            this.c = apiKey;
        }
    }

    public static final class b_2 {
        public final int a;
        public final URL b;
        public final long c;

        public b_2(int code, URL redirectUrl, long nextRequestMillis) {
            this.a = code;
            this.b = redirectUrl;
            this.c = nextRequestMillis;
        }
    }
}
