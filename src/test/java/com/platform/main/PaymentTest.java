/*
 * Follows a purchase through MainActivity with a logged-in account and a local GameServer. pay
 * builds VivoPayInfo for the SDK. An order the SDK reports as paid is checked by a POST to
 * /checkorder, and only a check the server accepts completes the order with the SDK. A rejected
 * order is checked again at the next login.
 */
package com.platform.main;

import static com.platform.main.AppTestSupport.idleAfter;
import static com.platform.main.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.easyndk.classes.AndroidNDKHelper;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private MainActivity game;

    @Before
    public void loggedInGame() throws Exception {
        VivoUnionSDK.reset();
        // The server is created first so its host can go into checkOrderUrl. Orders are accepted
        // only when the platformKey sent by initialize matches this "pk".
        server = new GameServer(app, 1, "1", "pk");
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        game = (MainActivity) AndroidNDKHelper.receiver;
        initialize("pk");
        VivoUnionSDK.setAccount("player", "openid-1", "token-1");
        game.login(new JSONObject());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Re-initializes with this server's check-order URL and the given key. It is called again
     * mid-test to switch keys.
     */
    private void initialize(String platformKey) throws Exception {
        game.initialize(MainActivityTest.initParams().put("checkOrderUrl", server.host + "/checkorder")
                .put("platformKey", platformKey));
    }

    /**
     * coins and payType choose the title and description. Without vivoSignature, pay stops before
     * reaching the SDK.
     */
    private static JSONObject order(String coins, String payType) throws Exception {
        return new JSONObject().put("coins", coins).put("serverTime", "100").put("groupId", "g1")
                .put("appUid", "r1").put("vivoSignature", "vsig").put("vivoOrder", "order-1")
                .put("payType", payType).put("amount", "6").put("otherInfo", "").put("productDes", "given")
                .put("notifyUrl", "http://notify.example/pay").put("extInfo", "ext");
    }

    @Test
    public void paidOrderIsCheckedWithTheServerAndReportedComplete() throws Exception {
        VivoUnionSDK.setPaid(true);
        game.pay(order("60", "00"));
        VivoPayInfo sent = VivoUnionSDK.lastPayInfo;
        // Amount "6" is multiplied by 100 and sent as OrderAmount "600".
        assertEquals("600", sent.get("OrderAmount"));
        assertEquals("order-1", sent.get("CpOrderNo"));
        assertEquals("vsig", sent.get("VivoSignature"));
        assertEquals("http://notify.example/pay", sent.get("NotifyUrl"));
        assertEquals("ext", sent.get("ExtInfo"));
        assertEquals("openid-1", sent.get("ExtUid"));

        // The check runs on a background thread, so completion is polled. T1 is the order id that
        // the check sends as qd_order_id.
        waitFor(() -> !VivoUnionSDK.completedOrders.isEmpty());
        assertEquals(Arrays.asList("T1"), VivoUnionSDK.completedOrders);
        // The POST body holds qd_order_id, ly_order_id (the vivoOrder) and a time that differs on
        // each run, so only the prefix is compared.
        assertTrue(server.requests.get(0).startsWith("POST /checkorder qd_order_id=T1&ly_order_id=order-1&time="));
    }

    @Test
    public void titleAndDescriptionFollowThePayType() throws Exception {
        // Each row is payType, coins, title, description. 00 shows the coin count. 03 gives 30
        // days for 400 coins and 90 days for 840, and falls back to productDes for other amounts.
        String[][] cases = {
                {"00", "60", "金币", "60金币"}, {"01", "60", "月卡", "月卡"}, {"02", "60", "福袋", "福袋"},
                {"03", "400", "超级月卡", "30天超级月卡"}, {"03", "840", "超级月卡", "90天超级月卡"},
                {"03", "100", "超级月卡", "given"}, {"07", "60", "道具", "道具"}};
        for (String[] c : cases) {
            game.pay(order(c[1], c[0]));
            assertEquals(c[2], VivoUnionSDK.lastPayInfo.get("ProductName"));
            assertEquals(c[3], VivoUnionSDK.lastPayInfo.get("ProductDesc"));
        }
    }

    @Test
    public void unpaidOrMalformedOrdersReachNoServer() throws Exception {
        // Without vivoSignature, pay never reaches the SDK, so no pay info is recorded.
        JSONObject noSignature = order("60", "00");
        noSignature.remove("vivoSignature");
        game.pay(noSignature);
        assertNull(VivoUnionSDK.lastPayInfo);

        // A valid order that the SDK does not report as paid is never checked, so after 300 ms the
        // server has seen no request.
        game.pay(order("60", "00"));
        idleAfter(300);
        assertEquals(0, server.requests.size());
        assertEquals(Collections.emptyList(), VivoUnionSDK.completedOrders);
    }

    @Test
    public void rejectedOrderIsRecoveredByTheAppAtTheNextLogin() throws Exception {
        initialize("wrong-key");
        VivoUnionSDK.setPaid(true);
        game.pay(order("60", "00"));
        // The server receives the check signed with the wrong key, and the order stays incomplete.
        waitFor(() -> server.requests.size() == 1);
        idleAfter(300);
        assertEquals(Collections.emptyList(), VivoUnionSDK.completedOrders);

        initialize("pk");
        // With the right key back, the next login checks the same order as the second request and
        // completes it.
        game.login(new JSONObject());
        waitFor(() -> !VivoUnionSDK.completedOrders.isEmpty());
        assertEquals(Arrays.asList("T1"), VivoUnionSDK.completedOrders);
        assertTrue(server.requests.get(1).startsWith("POST /checkorder qd_order_id=T1&ly_order_id=order-1&time="));

        // A further login sends no third check, so a completed order is not checked again.
        game.login(new JSONObject());
        idleAfter(300);
        assertEquals(2, server.requests.size());
    }
}
