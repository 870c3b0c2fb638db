// Stand-in for the native RTSP player: the app makes RtspClient(NativeCallback), calls
// play(url) on its own thread, and stop() then dispose() when the screen stops. play blocks and,
// about once a second until stopped, fetches the URL over HTTP as a binary PPM picture (P6) and
// hands its RGB bytes to onFrame(bytes, 3, width, height). A failed read is logged and retried.
package com.potterhsu.rtsplibrary;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RtspClient {
    private static final String TAG = "RtspClient";
    private volatile NativeCallback callback;
    private volatile boolean stopped;

    public RtspClient(NativeCallback callback) {
        this.callback = callback;
    }

    public void play(String url) {
        while (!stopped) {
            try {
                readFrame(url);
            } catch (Exception e) {
                Log.w(TAG, "frame read failed from " + url + ": " + e);
            }
            for (int i = 0; i < 20 && !stopped; i++) { // ~1 s in small steps
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void stop() {
        stopped = true;
    }

    public void dispose() {
        stopped = true;
        callback = null;
    }

    private void readFrame(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = new BufferedInputStream(conn.getInputStream());
            if (!"P6".equals(token(in))) {
                throw new IOException("not a binary PPM (P6)");
            }
            int width = Integer.parseInt(token(in));
            int height = Integer.parseInt(token(in));
            int maxval = Integer.parseInt(token(in));
            if (width <= 0 || height <= 0 || maxval != 255) {
                throw new IOException("unsupported PPM " + width + "x" + height + " max " + maxval);
            }
            byte[] rgb = new byte[width * height * 3];
            new DataInputStream(in).readFully(rgb);
            NativeCallback cb = callback;
            if (cb != null && !stopped) {
                cb.onFrame(rgb, 3, width, height);
            }
        } finally {
            conn.disconnect();
        }
    }

    // Reads one whitespace-separated header token (skipping '#' comments); consumes the single
    // whitespace byte after it, as PPM requires before the pixel data.
    private static String token(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while (true) {
            c = in.read();
            if (c == -1) throw new IOException("truncated PPM header");
            if (c == '#') {
                while (c != '\n' && c != -1) c = in.read();
            } else if (!Character.isWhitespace(c)) {
                break;
            }
        }
        while (c != -1 && !Character.isWhitespace(c)) {
            sb.append((char) c);
            c = in.read();
        }
        return sb.toString();
    }
}
