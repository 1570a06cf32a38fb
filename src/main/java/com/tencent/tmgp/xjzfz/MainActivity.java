/*
 * Bridges Android callbacks to SDK. onCreate binds AFSDK to this activity and handler before
 * SDK.globalInit fills the name table. Every later callback is looked up in that table by name,
 * and a name not registered is only logged.
 */
package com.tencent.tmgp.xjzfz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenvenor.library.AFSDK;
import com.zenvenor.sdk.SDK;

/**
 * The launcher: sets AFSDK up with this activity and the game's handler, registers the SDK's
 * names, and hands each lifecycle event to the SDK by its registered name.
 */
public class MainActivity extends Activity {

	/**
	 * Receives each number that SDK sends through AFSDK.sendEmptyMessage. Because it is bound to
	 * the main looper, a message is handled only after that looper runs.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d("Cocos2dx", "!!! message " + msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AFSDK.getInstance().init(this, handler);
		SDK.globalInit();
		SDK.androidOnCreate();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Lifecycle callbacks run on the main thread, so runOnUiThread inside callFunction runs
		// the SDK method before this method returns.
		AFSDK.getInstance().callFunction("Fun_Android_On_Resume");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AFSDK.getInstance().callFunction("Fun_Android_On_Pause");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		AFSDK.getInstance().callFunction("Fun_Android_On_Stop");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AFSDK.getInstance().callFunction("Fun_Android_On_Destroy");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		AFSDK.getInstance().callFunction("Fun_Android_On_Restart");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		AFSDK.getInstance().callFunction("Fun_Android_On_New_Intent", intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// callFunction matches the SDK method by name and argument count only, so the registered
		// method must take three parameters. The two ints arrive boxed, and data may be null.
		AFSDK.getInstance().callFunction("Fun_Android_On_Activity_Result", requestCode, resultCode, data);
	}
}
