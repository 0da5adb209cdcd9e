/*
 * Reports packet capture when the active network has a proxy set or carries a VPN transport; with
 * no active network it reports false. One eagerly created instance is shared through getInstance.
 */
package com.ixnora.bridge.slither;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * 抓包环境检测：网络走代理或 VPN 时视为抓包环境
 */
public class Slither {
    private static final Slither instance = new Slither();

    public static Slither getInstance() {
        return instance;
    }

    public boolean isSliter(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        return manager.getProxyForNetwork(network) != null
                || (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
    }
}
