/*
 * Application subclass that, at startup, registers a handler with VivoUnionSDK for orders whose
 * outcome was missed, then checks each such order with the server at APPCheckOrderUrl. The check
 * posts the SDK transaction number, the number from getCpOrderNumber, a seconds timestamp and an
 * MD5 signature. A success reply makes it report that transaction complete to the SDK.
 * APPCheckOrderUrl and platformKey are static fields that start empty and are read each time a
 * check runs.
 */
package com.myapplication;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.bt.http.HttpParams;
import com.example.vivo.https.HttpRequest;
import com.example.vivo.https.HttpRequestListener;
import com.example.vivo.https.HttpRequestParamManager;
import com.example.vivo.https.HttpResult;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PayApplication extends Application{
	public static String APPCheckOrderUrl = "";
	public static String platformKey = "";
    @Override
    public void onCreate(){
        super.onCreate();

		// A missing SDK_INIT_APPID meta-data entry gives the default ""; the value is only logged
		// here.
		String sdkInitAppID = MetadataValueUtils.getApplicationMetaDataValue(getApplicationContext(), "SDK_INIT_APPID", "");
		Log.d("BTSDK_JAVA", sdkInitAppID);

		VivoUnionSDK.registerMissOrderEventHandler(this, new MissOrderEventHandler() {
			/** 根据itemList中的订单号向自己的服务器查询发货状态，达到补单的作用 **/
			@Override
			public void process(List list) {
				List<OrderResultInfo> itemList = list;
				for (int i = 0; i < itemList.size(); i++) {
					Log.e("tag","--application--------订单信息-"  + itemList.get(i).getTransNo());
					// Each missed order is checked with its own request.
					checkToken(itemList.get(i).getTransNo(), itemList.get(i).getCpOrderNumber());


				}
			}
		});
    }

	public void checkToken(final String transNo, final String no) {

		// An empty or null transaction number skips the check, so nothing is sent or reported.
		if (TextUtils.isEmpty(transNo)) {
			return;
		}

		HttpRequestParamManager requestParam = new HttpRequestParamManager();

		// MD5
		HttpParams httpParams = new HttpParams();
		String time = getTime() + "";
		httpParams.put("qd_order_id", transNo);
		httpParams.put("ly_order_id", no);
		httpParams.put("time", time);
		// The signature covers the same three values that are sent below; sign itself is not part
		// of the signed set.
		String sign = getSign(httpParams, platformKey);

		requestParam.add("qd_order_id", transNo);
		requestParam.add("ly_order_id", no);
		requestParam.add("time", time);
		requestParam.add("sign", sign);

		HttpRequest request = new HttpRequest(new HttpRequestListener() {
			public void onResult(HttpResult result) {
				if (result.code == HttpResult.TASK_RESULT_OK) {
					try {
						// Only an exact success body marks the order complete; any other body, and
						// any failure code other than TASK_RESULT_FAILED, is ignored silently.
						if (result.obj
								.equals("success")) {
							List<String> list=new ArrayList<String>();
							list.add(transNo);

							// Reports just this one transaction number, wrapped in a
							// single-element list.
							VivoUnionSDK.reportOrderComplete(list,true);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (result.code == HttpResult.TASK_RESULT_FAILED) {
					System.out.println("request failed：" + result.msg);
				}
			}
		});


		request.execute(APPCheckOrderUrl, requestParam, "POST");
	}
    public String getCurProcessName(Context context) {
		// Returns the name of the running process whose pid matches this one, or an empty string
		// when none matches.
		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}

	private String getSign(HttpParams params, String appKey) {
		StringBuilder sb = null;
		if (params.size() > 0) {
			sb = new StringBuilder();
			Set<String> keySet = params.keySet();
			// Keys are sorted and joined with no separators, then the key is appended, so
			// ly_order_id=L, qd_order_id=Q, time=T and key K give
			// ly_order_id=Lqd_order_id=Qtime=TK, which is then hashed.
			TreeSet<String> sortKeys = new TreeSet<String>(keySet);
			for (String key : sortKeys) {
				sb.append(key).append("=").append(params.get(key));
			}
			sb.append(appKey);
		}
		if (sb != null) {
			return MD5(sb.toString());
		}
		// With no parameters there is nothing to sign, so null is returned.
		return null;
	}
	private int getTime() {
		// Seconds since the epoch, cast to int.
		return (int) (System.currentTimeMillis() / 1000);
	}
	public final String MD5(String s) {
		//16进制转换
		final char hexDigits[] = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f'
		};
		try {
			//要处理的内容
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 完成哈希计算，产生128位的摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			// Each digest byte gives two lowercase hex digits, so the 16-byte MD5 digest yields 32
			// characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				// The & 0xf after >>> 4 discards the sign extension of negative bytes, so 0xAB
				// yields a and then b.
				byte byte0 = md[i];
				//转换成16进制
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as MD5 being unavailable, gives null.
			return null;
		}
	}

	public static boolean getSp(Context context, String key, boolean df){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns the boolean stored under key in the default shared preferences, or df when it is
		// absent.
		return sp.getBoolean(key, df);
	}



}
