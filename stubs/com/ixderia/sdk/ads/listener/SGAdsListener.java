package com.ixderia.sdk.ads.listener;

/** Stand-in for the ads framework's listener: what an ad tells the game. */
public interface SGAdsListener {
    void onClicked();

    void onClosed();

    void onExposure();

    void onPrepared();

    void onPreparedFailed(int code);

    void onIncentived();
}
