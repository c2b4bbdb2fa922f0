// Replacement of xUtils' HTTP part (com.lidroid.xutils), written from the app's callers; the
// requests themselves are real HTTP over java.net.HttpURLConnection.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Body parameters of a POST. Only strings: sent as application/x-www-form-urlencoded (UTF-8).
 * Any file among them: the whole body is sent as multipart/form-data.
 */
public class RequestParams {

    private static final String CRLF = "\r\n";

    /** One parameter: a string value, or a file with its MIME type. */
    private static class Param {
        final String name;
        final String value;
        final File file;
        final String mimeType;

        Param(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final List<Param> params = new ArrayList<Param>();
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        params.add(new Param(name, value, null, null));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        params.add(new Param(name, null, file, mimeType));
        hasFile = true;
    }

    /**
     * Writes the encoded body into out and returns its Content-Type. A missing file throws.
     */
    String writeBody(ByteArrayOutputStream out) throws IOException {
        if (!hasFile) {
            StringBuilder sb = new StringBuilder();
            for (Param p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.name, "UTF-8"));
                // A null value is sent as the bare name, as the form encoding allows.
                if (p.value != null) {
                    sb.append('=').append(URLEncoder.encode(p.value, "UTF-8"));
                }
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        String boundary = "----Boundary" + Long.toHexString(System.nanoTime())
                + Long.toHexString(Double.doubleToLongBits(Math.random()));
        for (Param p : params) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append(CRLF);
            head.append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
            if (p.file != null) {
                head.append("; filename=\"").append(p.file.getName()).append('"').append(CRLF);
                head.append("Content-Type: ")
                        .append(p.mimeType != null ? p.mimeType : "application/octet-stream");
            } else {
                head.append(CRLF).append("Content-Type: text/plain; charset=UTF-8");
            }
            head.append(CRLF).append(CRLF);
            out.write(head.toString().getBytes("UTF-8"));
            if (p.file != null) {
                InputStream in = new FileInputStream(p.file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else if (p.value != null) {
                out.write(p.value.getBytes("UTF-8"));
            }
            out.write(CRLF.getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
        return "multipart/form-data; boundary=" + boundary;
    }
}
