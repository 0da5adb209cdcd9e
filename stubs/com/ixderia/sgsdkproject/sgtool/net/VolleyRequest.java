package com.ixderia.sgsdkproject.sgtool.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the tool library's Volley helper: form posts on one queue, each tagged with its
 * context so that the context's requests can be stopped.
 */
public class VolleyRequest {
    private static RequestQueue sQueue;

    private static synchronized RequestQueue queue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    public static void sendPostStringRequest(Context context, String url, Map<String, String> params,
                                             final IStringHttpListener listener) {
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // a form post is neither answered from the cache nor held back behind another to the same url
        request.setShouldCache(false);
        request.setTag(context);
        queue(context).add(request);
    }

    public static void stopRequest(Context context) {
        if (sQueue != null) {
            sQueue.cancelAll(context);
        }
    }
}
