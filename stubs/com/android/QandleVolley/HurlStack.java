/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * HurlStack: the fork's network stack for Volley, on HttpURLConnection. It writes request bodies in
 * pieces and reports upload progress, uses fixed-length streaming when a request asks for it, and reads
 * the server setting: when the system property calnonex.server.url is set, a request to a host under
 * .portal.example or .hrportal.example goes to that base URL instead, with the same path and query and
 * the header X-Forwarded-Host naming the original host.
 */
package com.android.QandleVolley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HurlStack extends BaseHttpStack {

    static final String SERVER_URL_PROPERTY = "calnonex.server.url";
    private static final String[] PORTAL_HOST_SUFFIXES = {".portal.example", ".hrportal.example"};
    private static final int CHUNK_SIZE = 4096;

    @Override
    public HttpResponse executeRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = openConnection(new URL(request.getUrl()));
        boolean keepConnection = false;
        try {
            int timeoutMs = request.getTimeoutMs();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            Map<String, String> headers = new HashMap<>(additionalHeaders);
            headers.putAll(request.getHeaders());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            setMethodAndBody(connection, request);

            int statusCode = connection.getResponseCode();
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            List<Header> responseHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        responseHeaders.add(new Header(field.getKey(), value));
                    }
                }
            }
            InputStream body = hasResponseBody(statusCode) ? bodyOf(connection) : null;
            if (body == null) {
                return new HttpResponse(statusCode, responseHeaders);
            }
            keepConnection = true;
            return new HttpResponse(statusCode, responseHeaders, connection.getContentLength(),
                    new ClosingInputStream(body, connection));
        } finally {
            if (!keepConnection) {
                connection.disconnect();
            }
        }
    }

    /** Opens the connection, pointing a portal host at the server setting when it is set. */
    private static HttpURLConnection openConnection(URL url) throws IOException {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        String host = url.getHost();
        if (server != null && !server.isEmpty() && isPortalHost(host)) {
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server + url.getFile()).openConnection();
            connection.setRequestProperty("X-Forwarded-Host", host);
            return connection;
        }
        return (HttpURLConnection) url.openConnection();
    }

    private static boolean isPortalHost(String host) {
        for (String suffix : PORTAL_HOST_SUFFIXES) {
            if (host.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasResponseBody(int statusCode) {
        return !(100 <= statusCode && statusCode < 200)
                && statusCode != HttpURLConnection.HTTP_NO_CONTENT
                && statusCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    private static void setMethodAndBody(HttpURLConnection connection, com.android.volley.Request<?> request)
            throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.GET:
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                writeBody(connection, request);
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                writeBody(connection, request);
                break;
            case Request.Method.PATCH:
                try {
                    connection.setRequestMethod("PATCH");
                } catch (ProtocolException e) {
                    // the JVM's HttpURLConnection knows no PATCH: a POST that names it
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                }
                writeBody(connection, request);
                break;
            // Only GET, DELETE, POST, PUT and PATCH are handled here. Volley's own HurlStack also
            // sends HEAD, OPTIONS, TRACE and its deprecated GET-or-POST method, which end in this
            // exception here.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void writeBody(HttpURLConnection connection, com.android.volley.Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            return;
        }
        connection.setDoOutput(true);
        if (connection.getRequestProperty("Content-Type") == null) {
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
        }
        Request<?> forkRequest = ((VolleyRequest<?>) request).mRequest;
        if (forkRequest.isFixedStreamingMode()) {
            connection.setFixedLengthStreamingMode(body.length);
        }
        Response.ProgressListener progressListener = forkRequest.getProgressListener();
        OutputStream out = connection.getOutputStream();
        try {
            for (int offset = 0; offset < body.length; offset += CHUNK_SIZE) {
                int length = Math.min(CHUNK_SIZE, body.length - offset);
                // Volley's own HurlStack writes the whole body in a single write and reports no
                // upload progress.
                out.write(body, offset, length);
                if (progressListener != null) {
                    progressListener.onProgress(offset + length, body.length);
                }
            }
        } finally {
            out.close();
        }
    }

    /** The answer's body; an error status has it in the error stream, which may be null. */
    private static InputStream bodyOf(HttpURLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            return connection.getErrorStream();
        }
    }

    /** Closing the body lets the connection go. */
    private static final class ClosingInputStream extends FilterInputStream {
        private final HttpURLConnection mConnection;

        ClosingInputStream(InputStream body, HttpURLConnection connection) {
            super(body);
            mConnection = connection;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                mConnection.disconnect();
            }
        }
    }
}
