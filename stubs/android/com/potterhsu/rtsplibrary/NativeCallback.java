// Stand-in for the RTSP player's frame callback: LiveStreamingActivity implements onFrame and
// turns the RGB bytes (nChannel = 3, width x height) into a Bitmap for its preview.
package com.potterhsu.rtsplibrary;

public interface NativeCallback {
    void onFrame(byte[] frame, int nChannel, int width, int height);
}
