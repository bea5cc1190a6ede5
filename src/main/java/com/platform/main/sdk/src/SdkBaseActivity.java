/*
 * Connects a Lua game layer to the vivo union SDK for login, payment, role reporting and exit.
 * initSDK stores the app settings and registers the login callback, which records the openid and
 * user name. recharge sends a pay request; when the SDK returns a result, checkToken asks the game
 * server to confirm the order and, on a "success" reply, tells the SDK the order is complete. JSON
 * messages from Lua reach handleInfonFromLua and are dispatched by a numeric type. initSDK must
 * run before accountLogin, and login must finish before recharge so that the openid is set.
 */
package com.platform.main.sdk.src;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bt.http.HttpParams;
import com.example.vivo.https.HttpRequest;
import com.example.vivo.https.HttpRequestListener;
import com.example.vivo.https.HttpRequestParamManager;
import com.example.vivo.https.HttpResult;
import com.myapplication.PayApplication;
import com.platform.main.sdk.base.InterfaceAndroid;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply receiveInformationFromLua; the rest of the SDK flow is handled here.
 */
public abstract class SdkBaseActivity extends InterfaceAndroid{
    private static final String TAG = "MainActivity";
    private String userName = null;
    private String uid =null;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    /**
     * These strings match the ordinals of fanctionType up to index 5, the form in which Lua sends
     * the "type" field.
     */
    protected static String K_ENTER_GAMESERVE = "0";
    protected static String K_CREATE_NEWROLE = "1";
    protected static String K_ENTER_THEGAMEHALL = "2";
    protected static String K_OUTOF_STORYLINE = "3";
    protected static String K_ROLE_LEVEL = "4";
    protected static String K_FB_FEED = "5";

    public static final String KEY_OPENID = "openid";
    public static final String KEY_NAME = "name";
    public static final String KEY_AUTHTOKEN = "authtoken";
    public static final String KEY_SWITCH_ACCOUNT = "switchAccount";
    public static final String KEY_LOGIN_RESULT = "LoginResult";


    //初始化参数
    private String appid ="";
    private String appkey = "";
    private String checkOrderUrl = "";
    private String platformKey = "";


    /**
     * Holds an empty string until the login callback fills it; recharge passes it to the pay
     * request as the external uid.
     */
    String openID = "";

    /**
     * The numeric "type" from Lua is used as an index into values(), so the declaration order of
     * these constants matters.
     */
    public enum fanctionType
    {
        kEnterGameServer,
        kCreateNewRole,
        kEnterTheGameHall,
        kOutOfStoryLine,
        kRoleLevelInfo,
        kShareButtonClick,
        kComeInMainLayer,
        kNewPlatformAccount,
        kLeaveTheGameHall
    };
    /**
     * Per-instance flag that limits createNewRole to one role report while this activity lives.
     */
    private Boolean isNewRole = false;

    /**
     * 初始化SDK，保存参数并注册账号回调
     */
    protected void initSDK(String appid, String appKey, String checkUrl, String vivoPlatformKey) {
        this.appid = appid;
        this.appkey = appKey;
        this.checkOrderUrl = checkUrl;
        this.platformKey = vivoPlatformKey;
        // Copies the check URL and key into static fields so that code outside this activity can
        // read them.
        PayApplication.APPCheckOrderUrl = checkUrl;
        PayApplication.platformKey = vivoPlatformKey;

        // Privacy consent is given to the SDK before the account callback is registered and any
        // login is started.
        VivoUnionSDK.onPrivacyAgreed(this);
        Log.d(TAG,"------initSDK"+vivoPlatformKey+"----APPCheckOrderUrl-"+checkUrl);

        // Only a login does anything here; the logout and cancel callbacks are empty.
        VivoUnionSDK.registerAccountCallback(this, new VivoAccountCallback() {

            //登陆回调的接口
            public void onVivoAccountLogin(String username, String openid, String authToken) {
                // The login callback passes the token and user name up through
                // onGotAuthorizationCode, then asks the SDK about orders that were not yet
                // confirmed for this openid.
                openID = openid;
                setUserName(username);
                onGotAuthorizationCode(authToken,username);
                VivoUnionSDK.queryMissOrderResult(openid);
            }
            //退出回调接口
            public void onVivoAccountLogout(int statusCode) {
            }
            //取消登陆回调接口
            public void onVivoAccountLoginCancel() {
            }
        });
    }
    /*
     * 调用vivo账户中心
     */
    protected void accountLogin() {
        // Needs initSDK first, because only the callback registered there handles the login
        // result.
        Log.d(TAG, "------accountLogin");
        VivoUnionSDK.login(this);
    }


    /**
     * 充值接口，这是游戏充值的接口
     *
     * @param payType 支付类型:00,金币;01,月卡;02,福袋;03,超级月卡;其他为道具
     */
    protected void recharge(int coins, String time, String groupId, String rid, String vivoOrder, String vivoSignature,
                            String payType, String amount, String otherInfo, String productName, String productDes,
                            String pid, String notifyUrl, String extInfo) {
        String productTitle;
        // Every payType overwrites the caller's productDes except "03" with a coin count other
        // than 400 or 840; for example, "00" with 60 coins gives "60金币".
        if ("00".equals(payType)) {
            // 充值金币
            productTitle = "金币";
            productDes = coins + "金币";
        } else if ("01".equals(payType)) {
            // 月卡
            productTitle = "月卡";
            productDes = "月卡";
        } else if ("02".equals(payType)) {
            // 福袋
            productTitle = "福袋";
            productDes = "福袋";
        } else if ("03".equals(payType)) {
            // vip月卡
            productTitle = "超级月卡";
            if (coins == 400) {
                productDes = "30天超级月卡";
            } else if (coins == 840) {
                productDes = "90天超级月卡";
            }
        } else {
            productTitle = "道具";
            productDes = "道具";
        }

        try {
            // The order amount is coins times ten as a string, so 400 coins sends "4000". Role and
            // balance fields are left blank.
            VivoPayInfo mVivoPayInfo = new VivoPayInfo.Builder()
                    .setAppId(this.appid)
                    .setCpOrderNo(vivoOrder)
                    .setExtInfo(extInfo)
                    .setNotifyUrl(notifyUrl)
                    .setOrderAmount("" + coins * 10)
                    .setProductDesc(productDes)
                    .setProductName(productTitle)
                    .setBalance("")
                    .setVipLevel("")
                    .setRoleLevel("")
                    .setParty("")
                    .setRoleId("")
                    .setRoleName("")
                    .setServerName("")
                    .setVivoSignature(vivoSignature)
                    .setExtUid(openID)
                    .build();
            // Every pay result goes to server verification, whatever the result code i.
            VivoUnionSDK.payV2(this, mVivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int i, OrderResultInfo orderResultInfo) {
                    Log.i(TAG, "base onVivoPayResult: " + orderResultInfo.getTransNo());
                    Log.i(TAG, "base CpOrderNumber: " + orderResultInfo.getCpOrderNumber() + " i = " + i);
                    checkToken(orderResultInfo.getTransNo(),orderResultInfo.getCpOrderNumber());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkToken(final String transNo, final String no) {
        // With an empty transaction number there is nothing to verify, so no request is sent.
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        HttpParams httpParams = new HttpParams();
        // 签名与请求使用同一时间戳
        String time = "" + getTime();

        // The same three values go into both containers: httpParams feeds getSign, and
        // requestParam is sent along with the sign, so the server can rebuild the signature.
        httpParams.put("qd_order_id", transNo);
        httpParams.put("ly_order_id", no);
        httpParams.put("time", time);
        String sign = getSign(httpParams,platformKey);

        requestParam.add("qd_order_id", transNo);
        requestParam.add("ly_order_id", no);
        requestParam.add("time", time);
        requestParam.add("sign", sign);

        HttpRequest httpRequest = new HttpRequest(new HttpRequestListener() {
            @Override
            public void onResult(HttpResult httpResult) {
                // Only the exact body "success" reports the order complete, using the vivo
                // transaction number. Exceptions are caught and printed, and a failed request is
                // just printed.
                if (httpResult.code == HttpResult.TASK_RESULT_OK) {
                    try {
                        if(httpResult.obj.equals("success")) {
                            List<String> list = new ArrayList<>();
                            list.add(transNo);
                            VivoUnionSDK.reportOrderComplete(list, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (httpResult.code == HttpResult.TASK_RESULT_FAILED) {
                    System.out.println("request failed：" + httpResult.msg);
                }
            }
        });
        // Sent as a POST to the URL given to initSDK; the result comes back through the listener
        // above.
        httpRequest.execute(checkOrderUrl, requestParam, "POST");

    }
    /**
     * 进入用户中心
     * */
    protected void enterUserCenter() {

    }
    /**
     * 登出登陆
     */
    @Override
    public void logout() {
    }

    @Override
    public void preExit() {

    }
    /*
     * 退出游戏
     */
    @Override
    public void doExit() {
        // On confirm, preExit runs before exitGame so subclasses can clean up first. On cancel,
        // nothing happens.
        VivoUnionSDK.exit(this, new VivoExitCallback() {
            public void onExitConfirm() {
                preExit();
                exitGame();
            }
            public void onExitCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public abstract void receiveInformationFromLua(JSONObject prms);

    //处理lua传来的信息，按type分发
    @Override
    public void handleInfonFromLua(JSONObject prms)
    {
        System.out.println("android logcat handleInfonFromLua prms=" + prms);
        // If "type" is missing or not a number, the error is printed and mtypeInt stays 0, which
        // dispatches as kEnterGameServer.
        int mtypeInt  = 0;

        try{
            String mtype  = prms.getString("type");
            mtypeInt = Integer.valueOf(mtype);

        }catch(JSONException e){
            e.printStackTrace();
        }
        // For example, type "1" gives kCreateNewRole and "4" gives kRoleLevelInfo; every other
        // type falls through to default and does nothing.
        fanctionType num = fanctionType.values()[mtypeInt];
        switch (num){
            case kCreateNewRole:
                createNewRole(prms);
                break;

            case kRoleLevelInfo:
                roleLevel(prms);
                break;

            default:
                break;

        }
    }

    //新角色，仅首次上报角色信息
    protected void createNewRole(JSONObject prms) {
        try {
            String roleId = prms.getString("appUid");
            String roleName = prms.getString("appUname");
            String groupId = prms.getString("groupId");
            String groupName = prms.getString("groupName");

            String userInfo = "roleId:"   + roleId
                    + "|roleName:" + roleName
                    + "|userName:" + userName
                    + "|groupId:"  + groupId
                    + "|groupName:"+ groupName;
            System.out.println(userInfo);
            // Later calls still log the role but skip the SDK report.
            if(! isNewRole){
                isNewRole = true;
                VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId,"1", roleName, groupId, groupName));
            }
            Log.v("统计游戏中创建角色的量", "创建新角色"+roleName);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    //等级变化
    protected void roleLevel(JSONObject prms) {
        try {
            String roleId = prms.getString("appUid");
            String roleName = prms.getString("appUname");
            String groupId = prms.getString("groupId");
            String groupName = prms.getString("groupName");
            String level = prms.getString("level");
            String userInfo = "roleId:"   + roleId
                    + "|roleName:" + roleName
                    + "|userName:" + userName
                    + "|groupId:"  + groupId
                    + "|groupName:"+ groupName
                    + "|level:"    + level;
            // Unlike createNewRole, this reports on every call, always with the fixed "1". A
            // missing key throws JSONException before the report and skips it.
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, "1", roleName, groupId, groupName));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    // 签名：参数按key排序后拼接为key=value，末尾加上平台key，再计算md5
    private String getSign(HttpParams params, String secretKey) {
        // Stays null for empty params, so the method returns null.
        StringBuilder sb = null;
        if (params.size() > 0) {
            sb = new StringBuilder();
            Set<String> keySet = params.keySet();
            List<String> keyChain = new ArrayList<>(keySet);
            Collections.sort(keyChain);//排序

            // Pairs are joined with no separator, so the keys here give
            // "ly_order_id=…qd_order_id=…time=…" followed by the secret key.
            for (String key : keyChain) {
                sb.append(key);
                sb.append("=");
                sb.append(params.get(key));
            }
            sb.append(secretKey);
        }
        if (sb != null) {
            return MD5(sb.toString());
        }
        return null;
    }


    private int getTime() {
        // Seconds since the epoch, cast to int, sent as the "time" parameter and signed.
        return (int) (System.currentTimeMillis() / 1000);// 转化为秒
    }


    public static String MD5(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // Uses the platform's default charset, so the digest depends on how non-ASCII text is
            // encoded.
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");// 获得MD5摘要算法的 MessageDigest 对象
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, but masking with 0xf after the shift still
                // gives the high nibble; for example, byte 0xAB becomes "ab". A 16-byte digest
                // gives 32 hex characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];//用字节表示消息摘要的每个字节
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String (str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
