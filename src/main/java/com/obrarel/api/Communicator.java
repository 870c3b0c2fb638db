package com.obrarel.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Sends requests to the backend at Constants.BASE_URL. The body comes back to onResponse, a
 * failure to onError, each with the caller's request code, on the thread that sent it.
 */
public class Communicator {

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Each request gets its own context over the shared one: in the one shared context,
            // requests running at once swap connections ("Connection has been shut down").
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public void get(int requestCode, Context context, String url, CustomResponseListener listener) {
        get(requestCode, context, url, null, listener);
    }

    public void get(int requestCode, Context context, String url, RequestParams params, CustomResponseListener listener) {
        client.get(context, Constants.BASE_URL + url, params, handler(requestCode, listener));
    }

    public void post(int requestCode, Context context, String url, RequestParams params, CustomResponseListener listener) {
        client.post(context, Constants.BASE_URL + url, params, handler(requestCode, listener));
    }

    private TextHttpResponseHandler handler(final int requestCode, final CustomResponseListener listener) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listener.onResponse(requestCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onError(requestCode, throwable);
            }
        };
    }
}
