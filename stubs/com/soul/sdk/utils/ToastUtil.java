package com.soul.sdk.utils;

import android.widget.Toast;

import com.soul.sdk.SGProxy;

/** Stand-in for the game SDK framework's toast helper: a real Toast on SGProxy's activity. */
public class ToastUtil {
    public static void showShort(String msg) {
        Toast.makeText(SGProxy.getInstance().getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
