// Stand-in for the vivo union SDK (a sign-in and billing service that can't be had here).
// Login signs in the account that setAccount gave (none: login cancelled). Pay answers unpaid
// unless setPaid(true) was called; a paid order gets a transaction number and stays missed until
// reportOrderComplete names it. Every call is logged under the tag "VivoUnionSDK".
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";

    private static String[] account;
    private static boolean paid;
    private static int transCount;
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    /** Paid orders not reported complete, with the openid that paid each. */
    private static final Map<OrderResultInfo, String> missed = new LinkedHashMap<OrderResultInfo, String>();

    public static boolean privacyAgreed;
    public static VivoPayInfo lastPayInfo;
    public static String lastMissOrderQuery;
    public static final List<String> roles = new ArrayList<String>();
    public static final List<String> completedOrders = new ArrayList<String>();

    /** The account that the next login signs in; null makes login cancel. */
    public static void setAccount(String username, String openid, String authToken) {
        account = username == null ? null : new String[] {username, openid, authToken};
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Forgets accounts, orders and reports; the app's missed-order handler stays registered. */
    public static void reset() {
        account = null;
        paid = false;
        transCount = 0;
        accountCallback = null;
        missed.clear();
        privacyAgreed = false;
        lastPayInfo = null;
        lastMissOrderQuery = null;
        roles.clear();
        completedOrders.clear();
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        Log.i(TAG, "registerMissOrderEventHandler");
        missOrderHandler = handler;
    }

    public static void onPrivacyAgreed(Activity activity) {
        Log.i(TAG, "onPrivacyAgreed");
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        Log.i(TAG, "registerAccountCallback");
        accountCallback = callback;
    }

    /**
     * The vivo SDK shows its own sign-in screen and reports later; this stub answers at once, from
     * setAccount, before login returns.
     */
    public static void login(Activity activity) {
        Log.i(TAG, "login: " + (account == null ? "no account, cancelled" : account[0]));
        if (accountCallback == null) {
            return;
        }
        if (account == null) {
            accountCallback.onVivoAccountLoginCancel();
        } else {
            accountCallback.onVivoAccountLogin(account[0], account[1], account[2]);
        }
    }

    /**
     * The vivo SDK opens its own payment screen and reports when the player finishes; this stub
     * answers at once, from setPaid, before payV2 returns.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i(TAG, "payV2 " + (paid ? "paid: " : "unpaid: ") + payInfo);
        lastPayInfo = payInfo;
        OrderResultInfo order = new OrderResultInfo(payInfo.get("CpOrderNo"), paid ? "T" + (++transCount) : "");
        if (paid) {
            missed.put(order, payInfo.get("ExtUid"));
        }
        callback.onVivoPayResult(paid ? 0 : -1, order);
    }

    public static void queryMissOrderResult(String openid) {
        Log.i(TAG, "queryMissOrderResult " + openid);
        lastMissOrderQuery = openid;
        List<OrderResultInfo> list = new ArrayList<OrderResultInfo>();
        for (Map.Entry<OrderResultInfo, String> e : missed.entrySet()) {
            if (e.getValue().equals(openid)) {
                list.add(e.getKey());
            }
        }
        if (missOrderHandler != null && !list.isEmpty()) {
            missOrderHandler.process(list);
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean auto) {
        Log.i(TAG, "reportOrderComplete " + transNos);
        completedOrders.addAll(transNos);
        for (Iterator<OrderResultInfo> it = missed.keySet().iterator(); it.hasNext(); ) {
            if (transNos.contains(it.next().getTransNo())) {
                it.remove();
            }
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
        roles.add(roleInfo.toString());
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        Log.i(TAG, "exit dialog");
        new AlertDialog.Builder(activity).setMessage("确定退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
