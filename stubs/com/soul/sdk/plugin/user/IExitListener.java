package com.soul.sdk.plugin.user;

import java.util.Map;

/** Stand-in for the game SDK framework's exit listener. */
public interface IExitListener {
    void onExit(Map<String, String> extraParams);
}
