package com.bravalia.hello.util;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bravalia.hello.app.AppController;

// Hands the raw response to the listener and keeps it in Volley's cache whatever the server's headers say:
// the server is always asked first, and when it can't be reached the last answer is handed on instead.
public class CacheRequest extends Request<NetworkResponse> {

    private final Response.Listener<NetworkResponse> mListener;

    public CacheRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        if (cacheEntry == null) {
            cacheEntry = new Cache.Entry();
            cacheEntry.responseHeaders = response.headers;
        }
        cacheEntry.data = response.data;
        cacheEntry.softTtl = 0;
        cacheEntry.ttl = 0;
        return Response.success(response, cacheEntry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache().get(getCacheKey());
        if (entry != null && entry.data != null) {
            mListener.onResponse(new NetworkResponse(entry.data, entry.responseHeaders));
        } else {
            super.deliverError(error);
        }
    }
}
