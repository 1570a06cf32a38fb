/*
 * Connects the game's AFSDK function registry to YSDKApi login and recharge, keeping the login
 * session in static fields. androidOnCreate must run before anything else: it captures the
 * context, opens the saveUser preferences and installs the login listener. Login runs SDK_Login,
 * then Login_Show, which shows a QQ/WeChat chooser or reuses the stored user_type, then Do_Login,
 * which reuses a matching login record or asks YSDKApi to log in. Either way tryLogin stores the
 * tokens and closes the progress dialog. A successful pay notification from SDK_ChargeCoin calls
 * notify_backgroud to report the order with those tokens, and SDK_OnEnterGame queues a coin check
 * through the main-thread handler.
 */
package com.zenvenor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zenvenor.library.AFSDK;
import com.zenvenor.library.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tmgp.xjzfz.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK {
	public static void runBaiduFlashScreen(Context mContext) {
	}
	
	/**
	 * Set by androidOnCreate from AFSDK; the methods that cast it to Activity, build dialogs or
	 * read resources need that call to have happened first.
	 */
	static Context mContext=null;
	public static boolean isRunFlashScreen=true;
	
	/**
	 * 刷新金币数量
	 */
	private static int _lastCoinNum=0;
	
	/**
	 * Created by Do_Login and closed by tryLogin or by any non-zero flag in OnLoginNotify.
	 */
	private static ProgressDialog progress=null;//登录login等待
	/**
	 * Opened only after a payState 0 notification and dismissed only when the pay callback answers
	 * with status 1.
	 */
	private static ProgressDialog progressRecharge=null;//充值等待
	/**
	 * Message code that the main-thread handler maps to doRefreshCoin; SDK_OnEnterGame posts it.
	 */
	public static final int REFRESH_COIN = 1006;//刷新金币

	/**
	 * Copied from the last UserLoginRet in tryLogin and sent with coin checks and pay callbacks;
	 * they stay null until a login completes.
	 */
	private static String _pay_token;
	private static String _access_token;
	private static String _openId;
	private static String _pf;
	private static String _pfKey;
	private static int _flag;
	private static String _msg;
	private static int _platform;
	
	private static String _wxAccessToken;
	private static String _wxRefreshToken;
		
	/**
	 * Cleared by SDK_Login and set by Login_Show when it builds the chooser, so tryLogin dismisses
	 * loginDialog only for a chooser from the current login round.
	 */
	private static boolean loginDialogShown=false;
	private static AlertDialog loginDialog;
	
	/**
	 * Login_Show stores these constant names under user_type and compares the stored text with the
	 * literals "QQ" and "WEIXIN", so renaming a constant breaks that match.
	 */
	public static enum LoginType{
		QQ,
		WEIXIN,
		None 
	}
	
	/**
	 * Picks the queryUserInfo platform and the platform/openkey pair sent by notify_backgroud;
	 * None makes both skip their platform-specific step.
	 */
	private static LoginType _loginPlatform = LoginType.None;
	
	/**
	 * Preferences file saveUser, opened in androidOnCreate; only the user_type key is read or
	 * written here.
	 */
	private static SharedPreferences sp=null;
	private static String user_type="";
		
	/**
	 * Bound to the main looper, so doRefreshCoin runs on the UI thread whichever thread posts
	 * REFRESH_COIN; other message codes are ignored.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper())
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case REFRESH_COIN:
				doRefreshCoin();
				break;
			}
		}

	};

	/**
	 * Sends a CHECK_MONEY GET to Client_Url with the login tokens, the server id, the uid and the
	 * role name, and toasts the server's msg when status is 1; coinNum carries _lastCoinNum, which
	 * starts at 0.
	 */
	private static void doRefreshCoin()
	{
		String zoneId = AFSDK.getInstance().getValue("Game_Server_Id");
		String uid = AFSDK.getInstance().getValue("Game_Used_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String url = AFSDK.getInstance().getValue("Client_Url");
		
		RequestParams params = new RequestParams();
		params.put("operation", "CHECK_MONEY");
	
		params.put("openid", _openId);
		params.put("pay_token", _pay_token);
		params.put("pf", _pf);
		params.put("pfkey", _pfKey);
		params.put("access_token", _access_token);

		params.put("zoneId", zoneId);
		params.put("paytouser", uid);

		params.put("chrname", roleName);
		params.put("coinNum", String.valueOf(_lastCoinNum));

		HttpUtil.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
			  
				try
				{
					
					// A reply without status, or with status 1 but no msg, throws a JSONException
					// that is caught below, so no toast is shown.
					int status = response.getInt("status");
							 
					if (status == 1) {
						String msg = response.getString("msg");
						AFSDK.getInstance().ToastMessage(msg);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Only logs; the user sees nothing when the check fails.
				Log.d("Cocos2dx","!!! doRefreshCoin onFailure response = " + errorResponse);
			}});
			
	}

 
	/**
	 * Must run before every other method here, because it sets mContext and sp. Each
	 * registerFunction below pairs a key with a method name of this class, so keep the two in step
	 * when renaming a forwarder.
	 */
	public static void androidOnCreate()
	{		
		Log.d("Cocos2dx", "!!! androidOnCreate");
		
		mContext = AFSDK.getInstance().getContext();
		sp = mContext.getSharedPreferences("saveUser", Context.MODE_PRIVATE);
		
		// The cast assumes AFSDK's context is an Activity; any other Context would throw
		// ClassCastException here and in each forwarder.
		YSDKApi.onCreate((Activity) mContext);
		
		AFSDK.getInstance().registerFunction("Fun_Android_On_Resume", "onResume");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Pause", "onPause");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Stop", "onStop");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Destroy", "onDestroy");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Restart", "onRestart");
		AFSDK.getInstance().registerFunction("Fun_Android_On_New_Intent", "onNewIntent");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Activity_Result", "onActivityResult");
		
		// 设置登录回调
		YSDKApi.setUserListener(new UserListener() {
			@Override
			public void OnWakeupNotify(WakeupRet ret) {
			}
			@Override
			public void OnRelationNotify(UserRelationRet relationRet) {
			}
			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				
				// Flag 0 hands the result to tryLogin; every other flag closes the progress dialog
				// that Do_Login opened, most of them with a toast naming the reason.
				switch (ret.flag) {
				case 0:
					System.out.println("!!! OnLoginNotify tryLogin");
					tryLogin(ret);
					break;
				case 1001:
					AFSDK.getInstance().ToastMessage( "用户取消授权，请重试");
					progress.dismiss();
					break;
				case 1002:
					AFSDK.getInstance().ToastMessage( "QQ登陆失败");
					progress.dismiss();
					break;
				case 1004:
					AFSDK.getInstance().ToastMessage( "QQ未安装");
					progress.dismiss();
					break;
				case 1005:
					AFSDK.getInstance().ToastMessage( "手机QQ版本太低，请升级后重试");
					progress.dismiss();
					break;
				case 2000:
					AFSDK.getInstance().ToastMessage( "微信未安装");
					progress.dismiss();
					break;
				case 2001:
					AFSDK.getInstance().ToastMessage( "手机微信版本太低，请升级后重试");
					progress.dismiss();
					break;
			     case 2002:
					AFSDK.getInstance().ToastMessage( "用户取消授权，请重试");
					progress.dismiss();
					break;
			    case 2003:
					AFSDK.getInstance().ToastMessage( "用户拒绝了授权，请重试");
					progress.dismiss();
					break;
				case 2004:
					AFSDK.getInstance().ToastMessage( "微信登陆失败");
					progress.dismiss();
					break;
				case 3100:
					AFSDK.getInstance().ToastMessage( "您尚未登录或者之前的登录已过期，请重试");
					progress.dismiss();
					break;
				case 3101:
					AFSDK.getInstance().ToastMessage( "您的账号没有进行实名认证，请实名认证后重试");
					progress.dismiss();
					break;
				default:
					progress.dismiss();
					break;
				}
			}
		});
    
		
		YSDKApi.setBuglyListener(new BuglyListener() {
			
			@Override
			public String OnCrashExtMessageNotify() {
				return null;
			}
			
			@Override
			public byte[] OnCrashExtDataNotify() {
				return null;
			}
		});
	}

	/**
	 * Each forwarder from here down to onActivityResult passes the stored activity or the given
	 * arguments to the matching YSDKApi call, reached through the keys registered in
	 * androidOnCreate.
	 */
	public static void onResume()
	{
		YSDKApi.onResume((Activity) mContext);
	}

	public static void onPause()
	{
		YSDKApi.onPause((Activity) mContext);
	}

	public static void onStop()
	{
		YSDKApi.onStop((Activity) mContext);
	}

	public static void onDestroy()
	{
		YSDKApi.onDestroy((Activity) mContext);
	}

	public static void onRestart()
	{
		YSDKApi.onRestart((Activity) mContext);
	}

	public static void onNewIntent(Intent intent)
	{
		YSDKApi.handleIntent(intent);
	}

	public static void onActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Registers the entry points the game calls through AFSDK; as in androidOnCreate, each second
	 * argument is the name of a method in this class.
	 */
	public static void globalInit(){
		Log.d("Cocos2dx", "!!! globalInit");
		AFSDK.getInstance().registerFunction("Fun_Init", "SDK_Init");
		AFSDK.getInstance().registerFunction("Fun_Login", "SDK_Login");
		AFSDK.getInstance().registerFunction("Fun_CheckSession", "SDK_CheckSession");
		AFSDK.getInstance().registerFunction("Fun_SwitchAccount", "SDK_SwitchAccount");
		AFSDK.getInstance().registerFunction("Fun_QuitDialog", "SDK_QuitDialog");
		AFSDK.getInstance().registerFunction("Fun_EnterUserCenter", "SDK_EnterUserCenter");
		AFSDK.getInstance().registerFunction("Fun_Charge", "SDK_ChargeCoin");
		AFSDK.getInstance().registerFunction("Fun_OnEnterGame", "SDK_OnEnterGame");
	}

	private static String mSid=null;
	 
	/**
	 * Only posts message 1000 through AFSDK; no YSDKApi call happens here.
	 */
	public static void SDK_Init(){
		AFSDK.getInstance().sendEmptyMessage(1000);
	}

    public static void SDK_Login(){
      
        System.out.println("!!! SDK_Login()");
    	// Cleared before Login_Show so that a chooser from an earlier round is not treated as
    	// open.
    	loginDialogShown=false;
    	Login_Show();
       
    }

    /**
     * Runs the full login flow instead of a separate check, so a stored user_type logs in again
     * without showing the chooser.
     */
    public static void SDK_CheckSession(){
    	SDK_Login();
    }

    /**
     * Calls AFSDK.sendImei, then queues the coin check so it runs on the main thread.
     */
    public static void SDK_OnEnterGame(){
		AFSDK.getInstance().sendImei();
		handler.sendEmptyMessage(REFRESH_COIN);
    }

	public static void setChargeCoinParams(RequestParams params)
	{


	}

	public static void getChargeCoinParams(JSONObject coinParams){
		
 	}

	/*充值，支付回调在PayListener里*/
	public static void SDK_ChargeCoin(){ 
		System.out.println("!!!SDK_ChargeCoin  star");
		// The recharge zone is the fixed "1", while notify_backgroud sends Game_Server_Id as
		// zoneId.
		String zoneId="1";
		int game_money=0;
		
    	// A missing or non-numeric Game_Charge_Money or Rate throws before any payment starts. The
    	// amount is truncated: money 6 at rate 10 gives 60, while money 5 at rate 0.5 gives 2.5,
    	// cast to 2.
    	int charge_money = Integer.parseInt(AFSDK.getInstance().getValue("Game_Charge_Money"));
    	float rate = Float.parseFloat(AFSDK.getInstance().getValue("Rate"));
    	game_money = (int) (charge_money * rate);
 	
    	
    	boolean bCanChange=false;//是否能改变价格修改
		//资源数据
    	Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), 
    		      R.drawable.diamond);//R.drawable.diamond购买图标
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		 bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		 byte[] appResData = baos.toByteArray();    
		 String ysdkExt="ysdkExt";//应用宝预留字段
		 System.out.println("!!!SDK_ChargeCoin  end");
		
	   	// Returns as soon as the request is started; the outcome arrives later in OnPayNotify.
	   	YSDKApi.recharge(zoneId,String.valueOf(game_money) ,bCanChange,appResData,ysdkExt, 
	         	
	    	new PayListener()	{
	         	   public void  OnPayNotify(PayRet ret) {
	         		   System.out.println("!!!!PayRet="+ret.toString());
	         		    // With ret 0, payState decides the outcome; only payState 0 opens
	         		    // progressRecharge and calls notify_backgroud, whose status-1 reply closes
	         		    // that dialog.
	         		    if (ret.ret == 0) {
	         		    	switch (ret.payState) {
	         				case 0:
	         					System.out.println("!!! 用户支付成功，支付金额"+ret.realSaveNum+";使用渠道："+ret.payChannel+";发货状态："+ret.provideState+";业务类型："+ ret.extendInfo+";建议查询余额："+ret.toString());		

	         					progressRecharge = ProgressDialog.show(mContext, "", "请稍后...", true, true);
	         					notify_backgroud();
	         					break;
	         				case -1:
	         					AFSDK.getInstance().ToastMessage("用户支付结果未知，建议查询余额");
	         					break;
	         				case 1:
	         					AFSDK.getInstance().ToastMessage("用户取消支付");
	         					break;
	         				case 2:
	         					AFSDK.getInstance().ToastMessage("支付异常");
	         					break;
	         				default:
	         					break;
	         				}	
	         			} else {
	         				// Otherwise the flag picks the toast, and any flag not listed shows
	         				// the generic payment error.
	         				switch (ret.flag) {
	         				
	         				case 3100:
	         					AFSDK.getInstance().ToastMessage("登陆态过期，请重新登陆");
	         					break;
	         				case 4002:
	         					AFSDK.getInstance().ToastMessage("支付失败，参数错误");
	         					break;
	         				 
	         				case 4001:
	         					AFSDK.getInstance().ToastMessage("用户取消支付");
	         					break;
	         				default:
	         					AFSDK.getInstance().ToastMessage("支付异常");
	         					break;
	         				}
	         			}
	         	    }//onPayNotify 
	            }
	    	);
		
	} 
 
	/**
	 * Stores user_type None so that Login_Show treats it like an empty value and shows the chooser
	 * again, then logs out of YSDKApi before starting a new login.
	 */
	public static void  SDK_SwitchAccount() {
		//切换账号
		SharedPreferences.Editor editor = sp.edit();
    	editor.putString("user_type", "None");		    	
    	editor.commit();
    	
    	_loginPlatform = LoginType.None;
		YSDKApi.logout();
		SDK_Login();
	}
	
	
	//用户信息
	public static void  SDK_EnterUserCenter() {
		// With None nothing is queried, so before any login this has no effect.
		if (_loginPlatform == LoginType.QQ){
			YSDKApi.queryUserInfo(ePlatform.QQ);
		}
		else if (_loginPlatform == LoginType.WEIXIN)
		{
			YSDKApi.queryUserInfo(ePlatform.WX);
		}
	}

	//退出提示
	public static void  SDK_QuitDialog(){
		((Activity) mContext).runOnUiThread(new Runnable() {  
            public void run() {  
                 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
                 builder.setTitle("退出");  
                 builder.setMessage("是否退出游戏？");  
                 builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){  
                  
                     @Override  
                     public void onClick(DialogInterface dialog, int which) {  
                    	 ((Activity) mContext).finish();
                    	 // finish alone would leave the process running; System.exit ends it right
                    	 // after.
                    	 System.exit(0);
                     }  
                 });  
                 builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){  
                  
                     @Override  
                     public void onClick(DialogInterface dialog, int which) {  
                         dialog.dismiss();  
                     }  
                 });  
                 AlertDialog dialog = builder.create(); 
                 // Touching outside the dialog does not close it; the Cancel button dismisses it.
                 dialog.setCanceledOnTouchOutside(false);  
                 dialog.show();                      
            } 
       });            
	}
	
	
	//登录后自发调用
	public static void tryLogin(UserLoginRet ret){
		
		System.out.println("!!!　tryLogin(UserLoginRet ret)");
		_platform =YSDKApi.getLoginRecord(ret);
		_pay_token=ret.getPayToken();  
		_access_token =ret.getAccessToken();  
		_openId=ret.open_id;
		_pf=ret.pf;
		_pfKey=ret.pf_key;
		_flag=ret.flag;
		_msg=ret.msg;
		
		// notify_backgroud later reads Game_Sdk_Uid as the last part of identityId.
		AFSDK.getInstance().setValue("Game_Sdk_Uid", _openId);
		AFSDK.getInstance().sendEmptyMessage(1002);
		
		
		// True only while a chooser opened by Login_Show exists.
		if(loginDialogShown)loginDialog.dismiss();
     
		System.out.println("_platform="+_platform+
				" _openId="+_openId+
				" _pf="+_pf+
				" _flag="+_flag+
				" _msg"+_msg);

		progress.dismiss();
	}
	
	

	//游戏登录选择
	public static void Login_Show(){
		// An empty or None user_type shows the chooser, while QQ or WEIXIN skips it and logs in
		// directly. Any other stored text matches neither branch and nothing happens.
		user_type=sp.getString("user_type", "");
		System.out.println("!!! user_type="+user_type);
		
		if(user_type.equals("None")||user_type.equals("")){
			// The editor is final so the button listeners can save the choice before Do_Login;
			// later calls then skip the chooser until SDK_SwitchAccount stores None.
			final SharedPreferences.Editor editor = sp.edit();
	    	loginDialog = new AlertDialog.Builder(mContext).create();
	    	loginDialog.setCanceledOnTouchOutside(false);
	    	loginDialog.show();

	    	//标记登录选择框已显示
	    	loginDialogShown=true;

	    	Window window = loginDialog.getWindow();
	    	// login_dialog must contain btn_qq and btn_wx; otherwise findViewById returns null and
	    	// setting the listener throws.
	    	window.setContentView(R.layout.login_dialog);

	    	Button btn_qq = window.findViewById(R.id.btn_qq);
	    	btn_qq.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					
					// The chooser stays open here; tryLogin closes it once the login result
					// arrives.
					editor.putString("user_type", LoginType.QQ.name());		    	
			    	editor.commit();
			    	_loginPlatform = LoginType.QQ;
					Do_Login(_loginPlatform);
				}
	    	});
	    	Button btn_wx = window.findViewById(R.id.btn_wx);
	    	btn_wx.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					
					editor.putString("user_type", LoginType.WEIXIN.name());		    	
			    	editor.commit();
			    	
			    	_loginPlatform = LoginType.WEIXIN;
					Do_Login(_loginPlatform);
			    	
				}
	    	});
		}
		else{
			if(user_type.equals("QQ")){
				_loginPlatform = LoginType.QQ;
				Do_Login(_loginPlatform);
			}
			else if(user_type.equals("WEIXIN")){
				_loginPlatform = LoginType.WEIXIN;
				Do_Login(_loginPlatform);
			}
		}
    	
	}
	
	/**
	 * Only the argument decides the branch. Any value other than QQ, including None, takes the
	 * WeChat branch.
	 */
	public static void Do_Login(LoginType loginType){
		// Opened before anything else so that tryLogin or a failing OnLoginNotify has a dialog to
		// close; created cancelable, so the user can dismiss it with back.
		progress = ProgressDialog.show(mContext, "", "请稍后...", true, true);
 
		UserLoginRet ret = new UserLoginRet();

		// A stored record with ret 0 and the matching platform is reused through tryLogin without
		// a new login; otherwise YSDKApi.login starts one and its answer arrives in OnLoginNotify.
		YSDKApi.getLoginRecord(ret);
		
 
		if(loginType==LoginType.QQ)
		{
			// platform 1 为QQ
			if (ret.ret == 0 && ret.platform == 1)
			{
						System.out.println("!!!　QQ_Login tryLogin");
						tryLogin(ret);
			}
			else
			{
				System.out.println("!!!　 ePlatform.QQ");
				YSDKApi.login(ePlatform.QQ);
			}
		}
		else // wx
		{
			// platform 2 为微信
			if (ret.ret == 0 && ret.platform == 2)
			{
						System.out.println("!!!　 WX_Login tryLogin");
						tryLogin(ret);
			}
			else
			{
				Log.d("Cocos2dx", "!!! WX_Login ePlatform.WX");
				YSDKApi.login(ePlatform.WX);
			}
			
		}
		
		
	}
	
    /**
     * Reports a completed payment to Pay_Callback_Url with the login tokens, the Game_Charge_Cpid
     * order id and the coin amount. game_money follows the same rule as SDK_ChargeCoin, so
     * Game_Charge_Money and Rate must still hold the values used for the purchase.
     */
    public static void notify_backgroud() {
    	Log.i("notify_backgroud", "!!! notify_backgroud");
    	String zoneId = AFSDK.getInstance().getValue("Game_Server_Id");
    	int charge_money = Integer.parseInt(AFSDK.getInstance().getValue("Game_Charge_Money"));
    	
    	float rate = Float.parseFloat(AFSDK.getInstance().getValue("Rate"));
    	int game_money = (int) (charge_money * rate);
 	
    	String url = AFSDK.getInstance().getValue("Pay_Callback_Url");
    	Log.d("Cocos2dx","!!! url = " + url);
    	
    	RequestParams params = new RequestParams();
    	
    	String sdkName = AFSDK.getInstance().getValue("Sdk");
    	String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
    	String userId = AFSDK.getInstance().getValue("Game_Sdk_Uid");
    	// For example Sdk "ysdk", server "3" and uid "abc" give "ysdk_3_abc".
    	String identityId = sdkName+"_"+serverId+"_"+userId;
    	
    	
    	params.add("openid", _openId);
    	params.add("cporderid", AFSDK.getInstance().getValue("Game_Charge_Cpid"));
    	params.add("pay_token", _pay_token);
    	params.add("pf", _pf);
    	params.add("pfkey", _pfKey);
    	params.add("access_token", _access_token);
    	params.add("zoneId", zoneId);
    	params.add("coinNum", String.valueOf(game_money));
    	params.add("identityId", identityId);
    
    	System.out.println("!!! game_money = "+game_money);
    	
    	// QQ sends pay_token as openkey and WeChat sends access_token; with None, neither platform
    	// nor openkey is added.
    	if(_loginPlatform==LoginType.QQ){
    		params.add("platform", "qq");
    		params.add("openkey", _pay_token);
    	}
    	else if(_loginPlatform==LoginType.WEIXIN){
    		params.add("platform", "weixin");
    		params.add("openkey", _access_token);
    	}
    		
    	Log.d("Cocos2dx","!!! ppp  identityId = " + identityId);
    	JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
    	    	try
    	        {
    	    		Log.d("Cocos2dx","!!! resObj = " + obj);
    	    		int status = obj.getInt("status");
    	    		 
    	    		Log.d("Cocos2dx","!!!notify_backgroud status = " + status);
 				// Only status 1 dismisses progressRecharge; for any other reply the cancelable
 				// dialog stays until the user closes it.
 				if(status == 1)
 				{
 					progressRecharge.dismiss();
 				}
    	    	
    	        }
    	        catch (JSONException e)
    	        {
    	        }
    	    }
    	  
    	}; 

    	// The local handler hides the static main-thread handler field inside this method, so this
    	// request never touches the coin-refresh handler.
    	HttpUtil.get(url, params, handler);
    }
    
}
