/*
 * Shows a user-agreement screen before the game's main activity. onCreate reads gn and host from
 * the bundled platform/game_config.json to build the version-query URL. If the launching intent
 * carries agreeVersion, the agreement is shown at once; otherwise the server is asked for the
 * current version, with the manifest's pl meta-data value as a parameter. The server's answer is
 * compared with the version saved in files/sdk/agreement, and the dialog appears only when the
 * server status is non-zero and the two versions differ; otherwise startToMain opens MainActivity.
 * Accepting saves the version and a privacy flag, then either reports back to the game and closes,
 * or continues to MainActivity, depending on startupFlow.
 */
package com.platform.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.vivo.HttpCallback;
import com.bt.http.HttpClient;
import com.bt.http.HttpParams;
import com.easyndk.classes.AndroidNDKHelper;
import com.platform.main.sdk.haina.HainaRecord;
import com.platform.sdklib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import newsdk.base.BTLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAgreementActivity extends Activity implements View.OnClickListener {
    protected static Handler handler = new Handler();

    /**
     * Built in onCreate from host in game_config.json; stays empty if that file cannot be read.
     */
    public String agreement_url = "";
    private FrameLayout rootView;
    private Button refuse;
    private Button accept;

    private View dialogView;

    private String agreeVersion;
    private String user;
    private String agreeUrl;
    /**
     * True while this activity acts as the startup gate. It becomes false when the activity is
     * opened with a known agreeVersion, and that changes what the accept button does.
     */
    private boolean startupFlow = true;
    private Dialog loddingDialog = null;
    private TextView txtUser;
    private TextView txtPrivacy;
    private TextView txtChild;
    /**
     * Read from game_config.json; it selects both the query path and the button background.
     */
    public String gn = "";


    String userUrl = "https://cdn.example/service/game/service_zx.html";//用户用户协议
    String privacyUrl = "https://cdn.example/service/game/privacy_ZX.html";//用户隐私政策
    String childRuleUrl = "";//用户儿童规则


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime through findLayoutID rather than through a
        // generated R constant.
        this.setContentView("activity_sdkagreement");
        agreeUrl = getIntent().getStringExtra("agreeUrl"); //获取用户协议的链接地址
        agreeVersion = getIntent().getStringExtra("agreeVersion"); //获取用户协议的版本号

        //赋值url需要配置中读出来的 gn 和 host
        try {
            InputStream is = getAssets().open("platform/game_config.json");
            byte[] buff = new byte[is.available()];
            is.read(buff);
            JSONObject jo = new JSONObject(new String(buff));
            gn = jo.getString("gn");
            String host = jo.getString("host");
            //特殊处理
            if (gn.equals("sanguo")) {
                // For gn "sanguo" the path differs: host "h" gives
                // "h/phone/getagreeversion/getagreeversion", while any other gn gives
                // "h/phone/helper/getagreeversion".
                agreement_url = host + "/phone/getagreeversion/getagreeversion";
            } else {
                agreement_url = host + "/phone/helper/getagreeversion";
            }

            is.close();
        } catch (Exception e) {
            // If reading fails, agreement_url stays "" and gn keeps whatever was read before the
            // failure; the later request is still sent.
            BTLog.w("useragreement", "unable to open game_config.json file");
            e.printStackTrace();
        }

        // setViews must run after gn is known, because it picks the button background from gn. The
        // dialog starts hidden until the version check decides.
        setViews();
        dialogView.setVisibility(View.GONE);
        // 如果有传入本地的协议版本,则直接显示用户协议
        if (agreeVersion != null) {
            // Inflating the layout again and rebinding replaces the views bound above, so the GONE
            // just set applies only to the old dialogView.
            this.setContentView("activity_sdkagreement");
            setViews();
            ((View) accept.getParent()).setVisibility(View.VISIBLE);
            accept.setEnabled(true);
            startupFlow = false;
        } else {
            //没有本地协议，则联网请求服务器获取最新的协议信息
            JSONObject js = new JSONObject();
            try {
                ApplicationInfo appInfo = getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA); //获取包信息meta
                // pl comes from the application's manifest meta-data. If the lookup fails, js has
                // no pl, and getUserAgreement sends an empty value.
                String plfm = appInfo.metaData.getString("pl");
                BTLog.d("useragreement", " pl == " + plfm);
                js.put("pl", plfm);
            } catch (JSONException | PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            getUserAgreement(js);
        }
    }

    /**
     * Binds views by resource name and wires their clicks. The accept button is disabled here and
     * enabled only by the paths that show the agreement.
     */
    protected void setViews() {
        dialogView = findViewById("gamesdk_agreement_dialogview");
        rootView = (FrameLayout) findViewById("gamesdk_agreementdialog");
        refuse = (Button) findViewById("gamesdk_agreement_refuse");
        accept = (Button) findViewById("gamesdk_agreement_accept");

        //设置背景
        if (gn.equals("sanguo") || gn.equals("cp") || gn.equals("xsg") || gn.equals("rd")) {
            refuse.setBackgroundResource(findDrawableID("gamesdk_selector_btn"));
            accept.setBackgroundResource(findDrawableID("gamesdk_selector_btn"));
        } else {
            refuse.setBackgroundResource(R.drawable.gamesdk_shape_delete_button);
            accept.setBackgroundResource(R.drawable.gamesdk_shape_delete_button);
        }

        accept.setEnabled(false);

        //设置屏幕的宽度
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Landscape fixes the dialog at 400dp, converted with dip2px, and portrait fills the
        // width. Any other orientation keeps WRAP_CONTENT.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            params.width = dip2px(this, 400);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        rootView.setLayoutParams(params);

        refuse.setOnClickListener(this);
        accept.setOnClickListener(this);

        txtUser = (TextView) findViewById("gamesdk_user_protocol");
        txtPrivacy = (TextView) findViewById("gamesdk_privacy_protocal");
        txtChild = (TextView) findViewById("gamesdk_child_rule");
        txtUser.setOnClickListener(this);
        txtPrivacy.setOnClickListener(this);
        txtChild.setOnClickListener(this);
    }

    /**
     * Overload that takes a layout name and resolves it through findLayoutID; an unknown name
     * resolves to 0.
     */
    public void setContentView(String resName) {
        super.setContentView(findLayoutID(this, resName));
    }

    public View findViewById(String resName) {
        return super.findViewById(findID(resName));
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity, so only those bound by the latest setViews call match
        // here.
        if (view == refuse) {
            HainaRecord.record("UserAgreement", "refuse");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("是否退出游戏?");
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Confirming exit finishes this activity and then ends the whole process with
                    // System.exit(0); the negative button only closes the dialog.
                    SDKAgreementActivity.this.finish();
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            // Back and outside touches cannot dismiss the prompt, so one of the two buttons must
            // be chosen.
            builder.setCancelable(false);
            builder.show();

        } else if (view == accept) {
            HainaRecord.record("UserAgreement", "accept");
            //隐私政策同意标志为true
            saveSp(this, "isPassPrivacy", true);
            saveAgreement(agreeVersion); //保存同意的协议的版本号
            if (!startupFlow) {
                //来自lua调用
                JSONObject jsonObject = new JSONObject(); //json对象
                //做成一个拼装对象
                try {
                    jsonObject.put("functionName", "getUserAgreement");
                    jsonObject.put("result", 1);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Reports acceptance to the game as result 1, then closes only this activity.
                AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", jsonObject);
                finish();
            } else {
                // During startup, accepting continues to the main activity.
                startToMain();
            }
        } else if (view == txtUser) {
            jumpWebBrower(userUrl);
            return;
        } else if (view == txtPrivacy) {
            jumpWebBrower(privacyUrl);
            return;
        } else if (view == txtChild) {
            jumpWebBrower(childRuleUrl);
            return;
        }
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW. If no such app exists, the exception is
     * printed and nothing else happens.
     */
    private void jumpWebBrower(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty body means pressing back does nothing, so this screen is not closed that way.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Resolves a resource id by name and type within this package. getIdentifier returns 0 when
     * nothing matches, and 0 is also returned if the lookup throws.
     */
    public static int findResID(Context context, String name, String type) {
        try {
            return context.getResources()
                    .getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            BTLog.i("useragreement", "can't find resource");
        }
        return 0;

    }

    public static int findLayoutID(Context context, String name) {
        return findResID(context, name, "layout");
    }

    public static int findStyleID(Context context, String name) {
        return findResID(context, name, "style");
    }

    public int findDrawableID(String name) {
        return findResID(SDKAgreementActivity.this, name, "drawable");
    }

    protected int findID(String name) {
        return findResID(this, name, "id");
    }

    public void saveAgreement(String version) {
        //保存协议
        SDKAgreementActivity.setAgreementVersion(getApplicationContext(), version);
    }


    /**
     * 设置协议版本号
     * @param context
     * @param value 版本号
     */
    public static void setAgreementVersion(Context context, String value) {
        // Overwrites files/sdk/agreement under the app's private files directory with the
        // version's bytes in the default charset. A null version throws inside the try and is
        // caught, so nothing is written.
        File agreeFilePath = new File(context.getFilesDir() + "/sdk/agreement"); //用户协议存储
        BTLog.d("useragreement", String.valueOf(agreeFilePath));
        //写入输出流
        try {
            OutputStream os = new FileOutputStream(agreeFilePath);
            os.write(value.getBytes());
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户协议内容
     * @param prms
     */
    public void getUserAgreement(JSONObject prms) {

        //加载库
        try {
            // A load failure, including UnsatisfiedLinkError, is swallowed, so the request goes
            // ahead either way.
            System.loadLibrary("new_sdk");
        } catch (Throwable e) {
        }

        HainaRecord.record("UserAgreement", "get");
        //支付渠道信息存储
        String pl = prms.optString("pl");
        BTLog.d("useragreement", "getpl:" + pl);
        HttpParams params = new HttpParams();
        params.put("pl", pl);
        params.put("os", "android");
        //开始net异步获取数据
        HttpClient.defaultClient().httpGetInMainThread(agreement_url, params, new HttpCallback() {
            @Override
            public void onResponse(int code, String msg) {
                //请求成功时 code 为 0
                if (code == 0) {
                    try {
                        // The data field holds JSON text, so it is parsed a second time to get
                        // status, version and agreeUrl.
                        String agreeString = new JSONObject(msg).getString("data");
                        JSONObject data = new JSONObject(agreeString);
                        int status = data.optInt("status");
                        // These overwrite the fields, so a later accept saves the server's
                        // version.
                        agreeVersion = data.optString("version");
                        agreeUrl = data.optString("agreeUrl");

                        //获取本地协议版本
                        String localAgreeVersion = SDKAgreementActivity.getAgreementVersion(getApplicationContext());

                        BTLog.d("useragreement", "status:" + status + "version:" + agreeVersion);

                        //状态不为0
                        //并且
                        //服务器的协议版本不等于本地同意的协议版本时显示协议
                        if ((status != 0) && (!agreeVersion.equals(localAgreeVersion))) {
                            HainaRecord.record("UserAgreement", "open");
                            dialogView.setVisibility(View.VISIBLE);
                            ((View) accept.getParent()).setVisibility(View.VISIBLE);
                            accept.setEnabled(true);
                        } else {
                            startToMain();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure skips the agreement and continues to the main
                        // activity.
                        startToMain();
                    }
                } else {
                    //联网不成功 再次尝试循环访问
                    BTLog.d("useragreement", "code:" + code + ",msg:" + msg + ",url:" + agreement_url);
                    // Any non-zero code re-sends the same request at once with the same
                    // parameters.
                    getUserAgreement(prms);
                }
            }
        });

    }

    /**
     * 获取系统本地同意的协议版本号
     * @param context
     * @return
     */
    public static String getAgreementVersion(Context context) {
        // Returns the whole file content as the saved version. If the file is missing, it creates
        // the directory and an empty file and returns ""; a read error also yields "".
        File agreeFilePath = new File(context.getFilesDir() + "/sdk/agreement"); //用户协议存储
        BTLog.d("useragreement", String.valueOf(agreeFilePath));
        //判断文件是否存在，如果存在的话则读取文件信息
        if (agreeFilePath.exists()) {
            try {
                InputStream is = new FileInputStream(agreeFilePath);
                byte[] buff = new byte[is.available()];
                is.read(buff);
                is.close();
                return new String(buff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //不存在则创建新的目录和文件
            try {
                File sdkDir = agreeFilePath.getParentFile();
                if (!sdkDir.exists()) {
                    sdkDir.mkdirs(); //创建目录
                }
                agreeFilePath.createNewFile(); //创建新的文件
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return "";
    }

    /**
     * Loads MainActivity by class name, starts it and finishes this screen, so it is no longer on
     * the back stack.
     */
    public void startToMain() {
        try {
            //通过类名获取class类
            Class clz = Class.forName("com.platform.main.MainActivity");
            Intent intent = new Intent(this, clz);
            //启动主程序
            this.startActivity(intent);
            this.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.0, so the result is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void saveSp(Context context, String key, boolean state) {
        //将一些信息存入默认的sp文件中
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit(); //获得编辑器
        editor.putBoolean(key, state); //赋值
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }
}
