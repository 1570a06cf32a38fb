// Stand-in for YSDK, which no registry serves: only the members this project calls. Lifecycle
// calls are logged under the tag YSDK, logins succeed with a new record of the asked platform,
// and payments answer unpaid unless a test sets another answer.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
	private static final String TAG = "YSDK";

	private static UserListener userListener;
	private static UserLoginRet record;
	private static int loginFlag = 0;
	private static int payRet = 0;
	private static int payFlag = 0;
	private static int payState = 1;

	/** For tests only: the flag that the next logins answer with; 0 is a success. */
	public static void setLoginFlag(int flag) {
		loginFlag = flag;
	}

	/** For tests only: the answer of the next payments; (0, 0, 1), unpaid, is the default. */
	public static void setPayAnswer(int ret, int flag, int state) {
		payRet = ret;
		payFlag = flag;
		payState = state;
	}

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void handleIntent(Intent intent) {
		Log.d(TAG, "handleIntent " + intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
	}

	public static void queryUserInfo(ePlatform platform) {
		Log.d(TAG, "queryUserInfo " + platform);
	}

	/** Answers OnLoginNotify on the main looper; a success becomes the stored record. */
	public static void login(ePlatform platform) {
		Log.d(TAG, "login " + platform);
		final UserLoginRet ret = new UserLoginRet();
		ret.flag = loginFlag;
		ret.platform = platform.ordinal();
		if (loginFlag == 0) {
			ret.open_id = UUID.randomUUID().toString();
			ret.pay_token = UUID.randomUUID().toString();
			ret.access_token = UUID.randomUUID().toString();
			ret.pf = "desktop_m_" + platform.name().toLowerCase();
			ret.pf_key = UUID.randomUUID().toString();
			record = ret;
		} else {
			ret.ret = 1;
			ret.msg = "login failed, flag " + loginFlag;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				userListener.OnLoginNotify(ret);
			}
		});
	}

	/** Copies the stored record into ret and returns its platform, or sets ret.ret to 1 and returns 0. */
	public static int getLoginRecord(UserLoginRet ret) {
		if (record == null) {
			ret.ret = 1;
			return 0;
		}
		ret.ret = 0;
		ret.flag = record.flag;
		ret.msg = record.msg;
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.pf = record.pf;
		ret.pf_key = record.pf_key;
		ret.pay_token = record.pay_token;
		ret.access_token = record.access_token;
		return record.platform;
	}

	public static void logout() {
		Log.d(TAG, "logout");
		record = null;
	}

	/** Answers OnPayNotify on the main looper; a paid answer carries saveValue as realSaveNum. */
	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
			String ysdkExt, final PayListener listener) {
		Log.d(TAG, "recharge zoneId=" + zoneId + " saveValue=" + saveValue + " icon " + appResData.length + " bytes");
		final PayRet ret = new PayRet();
		ret.ret = payRet;
		ret.flag = payFlag;
		ret.payState = payState;
		if (payRet == 0 && payState == 0) {
			ret.realSaveNum = Integer.parseInt(saveValue);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.OnPayNotify(ret);
			}
		});
	}
}
