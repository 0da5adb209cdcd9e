package com.soul.sdk.game.channel;

/** Stand-in for the game SDK framework's binding result: the SDK user id and its token. */
public class VoSGLoginData {
    public String mid;
    public String token;
}
