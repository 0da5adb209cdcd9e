package com.soul.sdk.game.channel;

/** Stand-in for the game SDK framework's account-binding callback. */
public interface ISGLoginCallback {
    void onCallback(boolean isSuccess, VoSGLoginData result, String errorMsg);
}
