/*
 * Bridges the game's native layer to the platform SDK base class. onCreate stores the live
 * activity in a static field and registers it with AndroidNDKHelper as the receiver of calls from
 * the native side. Those calls arrive as JSONObject arguments, which are unpacked and passed to
 * inherited SDK methods such as initSDK, recharge, accountLogin and logout. SDK callbacks go the
 * other way: they are packed into JSONObject messages and sent by name, receiveLoginInfo or
 * receiveCallBack, back to the game.
 */
package com.platform.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easyndk.classes.AndroidNDKHelper;
import com.platform.main.sdk.src.SdkBaseActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SdkBaseActivity {
    /**
     * Set in onCreate, so static accessors such as getLoginName read through it and depend on
     * onCreate having run.
     */
    private static MainActivity instances = null;
    private String appId;
    private String appKey;
    private String checkOrderUrl;
    private String platformKey;
    /**
     * Becomes true once a non-empty session id arrives in onGotAuthorizationCode.
     */
    private boolean logined = false;


    public static void showToolBar() {
    }

    public static String getPlatformName() {
        return "Android_vivo"; // 平台标识符
    }

    public static boolean isLogin() {
        return false;
    }


    public void pause(JSONObject parms) {
        Log.v("SampleSelector", "传过来的参数是 : ");
    }

    public static String getLoginName() {

        return instances.getUserName();
    }


    /**
     * Keys read with getString are required, and if any one is missing the JSONException is caught
     * and printed and recharge is not called. The last five use optString and fall back to an
     * empty string when absent. coins arrives as a string and is parsed to an int before the call.
     */
    @Override
    public void pay(JSONObject params) {

        try {
            int coins = Integer.parseInt(params.getString("coins"));
            String time = params.getString("serverTime");
            String groupId = params.getString("groupId");
            String rid = params.getString("appUid");
            String vivoSignature = params.getString("vivoSignature");
            String vivoOrder = params.getString("vivoOrder");
            String payType = params.getString("payType");
            String amount = params.getString("amount");
            String otherInfo = params.getString("otherInfo");
            String productName = params.optString("productName");
            String productDes = params.optString("productDes");
            String pid = params.optString("uid");
            String notifyUrl = params.optString("notifyUrl");
            String extInfo = params.optString("extInfo");
            recharge(coins,time,groupId,rid,vivoOrder,vivoSignature,payType,amount,otherInfo,productName,productDes,pid,notifyUrl,extInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected MainActivity getInstances() {
        return instances;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instances = this; // sdk 需要一个 当前 的Activity 实例来和 游戏 的 Activity 做交互
        // Registers this activity as the receiver of calls from the native layer.
        AndroidNDKHelper.SetNDKReciever(this);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onGotAuthorizationCode(String sid, String username) {
        // A null or empty sid counts as a failed login and only shows a toast; nothing is sent to
        // the game.
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "登陆失败(2-201)", Toast.LENGTH_LONG).show();
        } else {
            // On success the game gets sid, username and state "0" under receiveLoginInfo, and the
            // login flag is set.
            JSONObject data = new JSONObject();
            try {
                data.put("sid", sid);   //user的sessionId -->  token
                data.put("username", username);
                data.put("state", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AndroidNDKHelper.SendMessageWithParameters("receiveLoginInfo", data);
            setLogined(true);
        }
    }

    @Override
    public void onGotError(int errCode) {
        // Failure uses the same message name as success but sends state "1" and an empty sid;
        // errCode itself is not passed on.
        JSONObject data = new JSONObject();
        try {
            data.put("sid", "");
            data.put("state", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveLoginInfo", data);
    }

    @Override
    public void exit(JSONObject parms){
        doExit();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void login(JSONObject info) {
        super.accountLogin();
    }

    /**
     * Both logout overloads notify the game through logoutCallBack first, then let the base class
     * perform the SDK logout.
     */
    @Override
    public void logout(){
        logoutCallBack();
        super.logout();
    }

    /**
     * This overload takes a JSON argument so the native side can call it; the argument is ignored.
     */
    public void logout(JSONObject jsonObject){
        logoutCallBack();
        super.logout();
    }

    /**
     * Only stores the value; it is handed to the SDK only when initialize calls initSDK.
     */
    public void setAppId(JSONObject jsonObject){
        try {
            this.appId = jsonObject.getString("appId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAppKey(JSONObject jsonObject){
        try {
            this.appKey = jsonObject.getString("appKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 初始化工作


    @Override
    public void initialize(JSONObject jsonObject) {
        // All four keys are required. If one is missing, initSDK is skipped, but any fields read
        // before the failure have already been overwritten.
        try {
            appId = jsonObject.getString("appId");
            appKey = jsonObject.getString("appKey");
            checkOrderUrl = jsonObject.getString("checkOrderUrl");
            platformKey = jsonObject.getString("platformKey");

            super.initSDK(appId,appKey,checkOrderUrl,platformKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logoutCallBack() {
        JSONObject data = new JSONObject();
        try {
            // The game is told about a logout through functionName "logout" on the receiveCallBack
            // channel.
            data.put("functionName", "logout");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", data);
    }

    public void enterPlatform(JSONObject jsonObject){

        super.enterUserCenter();
    }

    @Override
    public String getPlatform() {
        return "vivo";
    }

//    为兼容SDK 接入，假如需要从 lua 传一些值回原生 定义这个函数回调

    @Override
    public void receiveInformationFromLua(JSONObject jsonObject){
        super.handleInfonFromLua(jsonObject);
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
