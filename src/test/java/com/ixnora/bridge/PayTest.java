/*
 * Runs the channel's pay flow against the server held by the base class and a scripted YSDK
 * purchase. The tests check the code and message that reach the game's pay callback and the order
 * statuses the server recorded. Each test starts the game, usually logs in, and may script
 * YSDKApi.purchase to return a chosen PayRet and record what it was asked. It then pays and waits
 * for the callback. The callback writes payCode and payMsg for the tests to read after polling,
 * and payCode is reset to 0 before each pay so that waiting for a nonzero code sees only the
 * latest answer.
 */
package com.ixnora.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soul.sdk.plugin.pay.IPayCallBack;
import com.soul.sdk.plugin.pay.PayParams;
import com.soul.sdk.utils.json.KJSONObject;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import game.GameExample;

import org.junit.Test;

import java.util.List;

public class PayTest extends BridgeTestBase {
    /**
     * Last code the pay callback gave; 0 means no answer yet, which the waits in pay and the
     * token-failure test rely on.
     */
    private int payCode;
    private String payMsg;
    /**
     * The goods string and extension the scripted purchase was last called with; only the lambda
     * from recordPurchases sets them.
     */
    private String purchased;
    private String purchaseExt;

    /**
     * Polls through GameExample.waitFor, bounded by 5000, until the callback has set payCode;
     * callers then assert on payCode themselves.
     */
    private PayParams pay(String productId, String price) {
        PayParams order = startPay(productId, price);
        GameExample.waitFor(5000, () -> payCode != 0);
        return order;
    }

    /**
     * Returns without waiting, so a test can act between starting the pay and its answer;
     * System.nanoTime gives each pay in one test its own app order id.
     */
    private PayParams startPay(String productId, String price) {
        PayParams order = new PayParams();
        order.setProductId(productId);
        order.setPrice(price);
        order.setAppOrderId("app-" + System.nanoTime());
        // Reset before calling pay, so that an answer given before pay returns is not wiped out.
        payCode = 0;
        ChannelSdk.getInstance().pay(activity, order, new IPayCallBack() {
            // Success and failure are stored alike; the tests tell them apart only by the code.
            @Override
            public void onSuccess(int code, String msg, PayParams payParams) {
                payCode = code;
                payMsg = msg;
            }

            @Override
            public void onFail(int code, String msg, PayParams payParams) {
                payCode = code;
                payMsg = msg;
            }
        });
        return order;
    }

    /** The order statuses the server recorded for the order, sorted, once it has count of them. */
    private List<String> statuses(PayParams order, int count) {
        // Waits until at least count statuses are recorded, reads them again and sorts them, so
        // the comparison does not depend on the order the posts were recorded in: records of 3
        // then 0 still equal [0, 3].
        GameExample.waitFor(5000, () -> GameExample.statuses(server, order).size() >= count);
        List<String> statuses = GameExample.statuses(server, order);
        statuses.sort(null);
        return statuses;
    }

    private static PayRet answer(int ret, int payState, int flag) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.payState = payState;
        payRet.flag = flag;
        return payRet;
    }

    private void recordPurchases(PayRet answer) {
        // The lambda checks that an image was passed, records goods and extension and returns the
        // given answer; it stays in place until the next call replaces it.
        YSDKApi.purchase = (goods, image, ysdkExt) -> {
            assertNotNull(image);
            purchased = goods;
            purchaseExt = ysdkExt;
            return answer;
        };
    }

    @Test
    public void payFillsTheOrderSignsItAndBuysWithTheToken() throws Exception {
        startGame();
        login("weixin");
        recordPurchases(answer(0, 1, 0));
        // The order comes in with price 0, and the checks below expect pay to have filled in
        // price, name and notify url. They also expect the token url to carry the login record's
        // open id and the SDK order id, with that same id as the purchase extension.
        PayParams order = pay("gold_60", "0");
        assertEquals(303, payCode);
        assertEquals("60", order.getPrice());
        assertEquals("60 gold", order.getProductName());
        assertEquals("https://notify.sdkroot.example/pay/tencent/bumper", order.getPayNotifyUrl());
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals("https://pay.tokenroot.example/buy?product=gold_60&amount=6&openid=" + record.open_id
                + "&app_metadata=" + order.getSdkOrderId(), purchased);
        assertEquals(order.getSdkOrderId(), purchaseExt);
        assertEquals(List.of("0", "3"), statuses(order, 2));
    }

    @Test
    public void payWithoutALoginRecordFailsAndLogsInOnWeChat() throws Exception {
        startGame();
        // No login first: the pay fails with 302, and the test then expects the base class's user
        // to be set and recordPlatform to give 2.
        pay("gold_60", "60");
        assertEquals(302, payCode);
        assertEquals("尚未登录,请先登录", payMsg);
        GameExample.waitFor(5000, () -> user != null);
        assertEquals(2, recordPlatform());
    }

    @Test
    public void eachPayAnswerGivesItsCodeAndOrderStatus() throws Exception {
        startGame();
        login("qq");
        // Each row holds a scripted answer, the code the callback must get and the second status
        // the server must hold. Read the first row: ret 0 with payState 0 gives 301 and status 1,
        // while ret 1 with flag 4001 gives 303 and status 3.
        Object[][] cases = {{answer(0, 0, 0), 301, "1"}, {answer(0, 2, 0), 302, "2"}, {answer(0, -1, 0), 301, "1"},
                {answer(1, 0, 4001), 303, "3"}, {answer(1, 0, 4002), 302, "2"}, {answer(1, 0, 1234), 302, "2"},
                {answer(1, 0, 3100), 302, "2"}};
        for (Object[] c : cases) {
            recordPurchases((PayRet) c[0]);
            PayParams order = pay("gold_300", null);
            // The answer's toString is the assertion message, so a failing row can be told apart.
            assertEquals(c[0].toString(), c[1], payCode);
            assertEquals(List.of("0", c[2]), statuses(order, 2));
        }
        // Clears user and expects it to be set again after these answers, with record platform 2.
        user = null;
        GameExample.waitFor(5000, () -> user != null);
        assertEquals(2, recordPlatform());
    }

    @Test
    public void serverNotifyModeOrdersFirstAndPaysOnlyWhenTheOrderIsTaken() throws Exception {
        startGame("isServerNotifyDeliverGoods", true);
        login("qq");
        PayParams order = pay("gold_60", null);
        assertEquals(303, payCode);
        assertEquals(List.of("0", "3"), statuses(order, 2));

        // Restarting with an empty payEventUrl makes the same pay fail with the ordering message.
        startGame("isServerNotifyDeliverGoods", true, "payEventUrl", "");
        login("qq");
        pay("gold_60", null);
        assertEquals(302, payCode);
        assertEquals("支付下单失败", payMsg);
    }

    @Test
    public void aTokenFailureFailsThePaymentWithStatusTwo() throws Exception {
        startGame("isServerNotifyDeliverGoods", true);
        login("qq");
        PayParams order = startPay("gold_60", null);
        // The logout comes after the pay call and before its answer is awaited; the token request
        // then fails and the order ends with status 2.
        YSDKApi.logout();
        GameExample.waitFor(5000, () -> payCode != 0);
        assertEquals(302, payCode);
        assertEquals("获取TokenUrl失败", payMsg);
        assertEquals(List.of("0", "2"), statuses(order, 2));
    }

    @Test
    public void aPacketCaptureEnvironmentOrdersThroughSlitherAndSignsTheAppOrder() throws Exception {
        enterPacketCaptureEnvironment();
        startGame();
        login("qq");
        recordPurchases(answer(0, 1, 0));
        PayParams order = pay("gold_60", null);
        assertEquals(303, payCode);
        assertTrue(server.recorded("slither_order").stream().anyMatch(o -> order.getAppOrderId().equals(o.get("app_order_id"))));
        assertTrue(purchased.endsWith("&app_metadata=" + order.getAppOrderId()));
        assertEquals(order.getAppOrderId(), purchaseExt);
    }

    @Test
    public void signingAnswersAnEmptyTokenOnAnotherCodeOrANetworkError() throws Exception {
        startGame("isQP", true);
        PayParams order = new PayParams();
        order.setProductId("gold_60");
        order.setPrice("60");
        String[] token = new String[1];
        // isQP is on and no login has happened yet: the answer must be an empty string rather than
        // null, since null is what the wait reads as no answer.
        PayTask.newInstance().requestTokenUrl(activity, order, "bumper", t -> token[0] = t);
        GameExample.waitFor(5000, () -> token[0] != null);
        assertEquals("", token[0]);

        login("qq");
        String port = System.getProperty("http.proxyPort");
        // Port 9 makes the request fail at the network; the finally block restores the old port so
        // later requests in this JVM use it again.
        System.setProperty("http.proxyPort", "9");
        try {
            token[0] = null;
            PayTask.newInstance().requestTokenUrl(activity, order, "bumper", t -> token[0] = t);
            // A longer bound of 15000 leaves room for the failed connection to report.
            GameExample.waitFor(15000, () -> token[0] != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("", token[0]);
    }

    @Test
    public void payParamsFallBackToDefaultsAndIstestChoosesTheMidasKey() throws Exception {
        // Built from null, VoPayParam falls back to empty strings and a price of "0".
        VoPayParam empty = new VoPayParam(null);
        assertEquals("", empty.getUrlNickname());
        assertEquals("0", empty.getPayPrice("gold_60"));
        assertEquals("", empty.getPayProductName("gold_60"));
        assertEquals("", empty.getMidasAppkey());

        KJSONObject params = new KJSONObject("{\"tencent\":{\"istest\":\"true\",\"midasappkey\":\"live\",\"midasappkeytest\":\"test\"},"
                + "\"payData\":{\"gold_60\":{\"name\":\"60 gold\"}}}");
        assertEquals("test", new VoPayParam(params).getMidasAppkey());
        assertEquals("0", new VoPayParam(params).getPayPrice("gold_60"));
        // The string "true" picked midasappkeytest, while "TRUE" picks midasappkey, so the istest
        // match is case-sensitive.
        params.getJSONObject("tencent").put("istest", "TRUE");
        assertEquals("live", new VoPayParam(params).getMidasAppkey());
    }
}
