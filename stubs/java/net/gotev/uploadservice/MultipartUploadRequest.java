// Stand-in for net.gotev.uploadservice.MultipartUploadRequest (the upload library is not served):
// a real multipart/form-data POST of the added parameters and files to the given URL, made on a
// background thread and tried again up to the set number of retries.
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds and starts one multipart upload. Parameters are sent first, then the files, each in the
 * order added.
 */
public class MultipartUploadRequest {

    private static final String TAG = "MultipartUploadRequest";

    private final String uploadId;
    private final URL url;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();
    private UploadNotificationConfig notificationConfig;
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        this.uploadId = uploadId;
        this.url = new URL(serverUrl);
    }

    /**
     * @param path
     *            the path of a local file.
     * @param parameterName
     *            the form field the file is sent in.
     */
    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("File to upload not found: " + path);
        }
        files.add(new Object[] {parameterName, file});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[] {name, value});
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        this.notificationConfig = config;
        return this;
    }

    /**
     * @param maxRetries
     *            how many times a failed upload is tried again.
     */
    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * Starts the upload on a background thread and returns at once.
     *
     * @return the upload id.
     */
    public String startUpload() {
        new Thread(() -> {
            for (int attempt = 0; attempt <= maxRetries; attempt++) {
                try {
                    int code = post();
                    if (code >= 200 && code < 300) {
                        Log.i(TAG, "Upload " + uploadId + " done: " + code);
                        return;
                    }
                    Log.w(TAG, "Upload " + uploadId + " answered " + code);
                } catch (IOException e) {
                    Log.w(TAG, "Upload " + uploadId + " failed: " + e.getMessage());
                }
            }
            Log.e(TAG, "Upload " + uploadId + " given up after " + (maxRetries + 1) + " tries");
        }).start();
        return uploadId;
    }

    private int post() throws IOException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(0);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                for (String[] parameter : parameters) {
                    write(out, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + parameter[0] + "\"\r\n\r\n"
                            + parameter[1] + "\r\n");
                }
                for (Object[] entry : files) {
                    File file = (File) entry[1];
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(out, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry[0] + "\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    write(out, "\r\n");
                }
                write(out, "--" + boundary + "--\r\n");
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
