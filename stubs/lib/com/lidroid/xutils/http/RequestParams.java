// Stand-in for xUtils 2 (not served by any registry): POST body fields. Text fields only: a URL-encoded
// UTF-8 form; with a file among them: multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RequestParams {

    private final List<Map.Entry<String, Object>> mParams = new ArrayList<Map.Entry<String, Object>>();
    private final String mBoundary = "----xutils" + Long.toHexString(System.nanoTime());
    private boolean mHasFile;

    public void addBodyParameter(String name, String value) {
        mParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value == null ? "" : value));
    }

    public void addBodyParameter(String name, File file) {
        mParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
        mHasFile = true;
    }

    public String getContentType() {
        return mHasFile ? "multipart/form-data; boundary=" + mBoundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeTo(OutputStream out) throws IOException {
        if (!mHasFile) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> p : mParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) p.getValue(), "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return;
        }
        for (Map.Entry<String, Object> p : mParams) {
            String head = "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"";
            if (p.getValue() instanceof File) {
                File file = (File) p.getValue();
                String lower = file.getName().toLowerCase(Locale.US);
                String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
                out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + p.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
    }
}
