package com.soul.sdk.game.order;

/** Stand-in for the game SDK framework's order helper: the pay type and the notify address. */
public class OrderEventUtils {
    private static final String URL_PAY_CALLBACK = "https://notify.sdkroot.example/pay/";
    private static String sPayType = "";

    public static void setPayType(String payType) {
        sPayType = payType;
    }

    public static String getPayCallbackUrl(String urlNickname) {
        return URL_PAY_CALLBACK + sPayType + "/" + urlNickname;
    }
}
