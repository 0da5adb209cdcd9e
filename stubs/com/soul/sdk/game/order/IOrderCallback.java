package com.soul.sdk.game.order;

/** Stand-in for the game SDK framework's order callback: whether the server took the order. */
public interface IOrderCallback {
    void onCallback(boolean isSendingOrderSuccess);
}
