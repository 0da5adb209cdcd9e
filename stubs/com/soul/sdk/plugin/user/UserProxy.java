package com.soul.sdk.plugin.user;

/** Stand-in for the game SDK framework's user proxy: whether the channel shows its own exit dialog. */
public class UserProxy {
    private static final UserProxy instance = new UserProxy();
    private boolean mHasExitDialog;

    public static UserProxy getInstance() {
        return instance;
    }

    public void setHasExitDialog(boolean hasExitDialog) {
        mHasExitDialog = hasExitDialog;
    }

    public boolean hasExitDialog() {
        return mHasExitDialog;
    }
}
