package com.zenvenor.library;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenvenor.sdk.SDK;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * The game's side of the bridge: the values the game sets, the names it calls SDK's public static
 * methods by, and the messages, toasts and requests that SDK sends back to it.
 */
public class AFSDK {
	private static AFSDK instance=null;

	private Activity mActivity=null;
	private Handler mHandler=null;
	private HashMap<String, String> values=new HashMap<String, String>();
	private HashMap<String, String> functions=new HashMap<String, String>();

	public static AFSDK getInstance()
	{
		if(instance==null)instance=new AFSDK();
		return instance;
	}

	public void init(Activity activity, Handler handler)
	{
		mActivity=activity;
		mHandler=handler;
	}

	public Context getContext()
	{
		return mActivity;
	}

	public String getValue(String key)
	{
		return values.get(key);
	}

	public void setValue(String key, String value)
	{
		values.put(key, value);
	}

	public void registerFunction(String funName, String methodName)
	{
		functions.put(funName, methodName);
	}

	/**
	 * Runs, on the UI thread, the public static method of SDK registered for funName that takes
	 * as many arguments as are given. An unregistered name is only logged.
	 */
	public void callFunction(final String funName, final Object... args)
	{
		final String methodName=functions.get(funName);
		if(methodName==null){
			Log.d("Cocos2dx", "!!! callFunction: nothing registered for " + funName);
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try
				{
					for(Method method : SDK.class.getMethods()){
						if(method.getName().equals(methodName) && method.getParameterTypes().length==args.length){
							method.invoke(null, args);
							return;
						}
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(funName, e);
				}
			}
		});
	}

	public void sendEmptyMessage(int what)
	{
		mHandler.sendEmptyMessage(what);
	}

	public void ToastMessage(final String msg)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends the device id to Client_Url for the current server and player. The answer is ignored.
	 */
	public void sendImei()
	{
		TelephonyManager tm=(TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);

		RequestParams params = new RequestParams();
		params.put("operation", "SEND_IMEI");
		params.put("imei", tm.getDeviceId());
		params.put("zoneId", getValue("Game_Server_Id"));
		params.put("paytouser", getValue("Game_Used_Uid"));

		HttpUtil.get(getValue("Client_Url"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d("Cocos2dx", "!!! sendImei onFailure " + error);
			}
		});
	}
}
