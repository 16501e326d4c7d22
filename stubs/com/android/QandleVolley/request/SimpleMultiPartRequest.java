/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * SimpleMultiPartRequest: sends string parts and files as multipart/form-data (in the order added; a
 * name may repeat), reports upload progress to its ProgressListener and reads the answer as text.
 */
package com.android.QandleVolley.request;

import com.android.QandleVolley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SimpleMultiPartRequest extends StringRequest {

    private static final String CRLF = "\r\n";

    private final String mBoundary = "----QandleVolley" + UUID.randomUUID().toString().replace("-", "");
    private final List<String[]> mStringParts = new ArrayList<>();
    private final List<String[]> mFileParts = new ArrayList<>();
    private boolean mFixedStreamingMode;
    private Response.ProgressListener mProgressListener;

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void addStringParam(String name, String value) {
        mStringParts.add(new String[]{name, value});
    }

    public void addFile(String name, String filePath) {
        mFileParts.add(new String[]{name, filePath});
    }

    public void setFixedStreamingMode(boolean fixedStreamingMode) {
        mFixedStreamingMode = fixedStreamingMode;
    }

    public void setOnProgressListener(Response.ProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    protected boolean isFixedStreamingMode() {
        return mFixedStreamingMode;
    }

    @Override
    protected Response.ProgressListener getProgressListener() {
        return mProgressListener;
    }

    @Override
    protected String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /** The parts, read when the request is sent; a file that cannot be read fails the request. */
    @Override
    protected byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (String[] part : mStringParts) {
                write(body, "--" + mBoundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + part[0] + "\"" + CRLF
                        + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                        + part[1] + CRLF);
            }
            for (String[] part : mFileParts) {
                File file = new File(part[1]);
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                write(body, "--" + mBoundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + part[0] + "\"; filename=\"" + file.getName() + "\"" + CRLF
                        + "Content-Type: " + (contentType == null ? "application/octet-stream" : contentType) + CRLF + CRLF);
                body.write(Files.readAllBytes(file.toPath()));
                write(body, CRLF);
            }
            write(body, "--" + mBoundary + "--" + CRLF);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
