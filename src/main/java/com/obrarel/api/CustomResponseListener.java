package com.obrarel.api;

/**
 * Receives the answer of a Communicator request, tagged with the caller's request code.
 */
public interface CustomResponseListener {

    void onResponse(int requestCode, String response);

    void onError(int requestCode, Throwable error);
}
