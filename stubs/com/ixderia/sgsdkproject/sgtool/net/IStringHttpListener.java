package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.VolleyError;

/** Stand-in for the tool library's string answer listener. */
public interface IStringHttpListener {
    void onResponse(String result);

    void onErrorResponse(VolleyError error);
}
