/*
 * Checks, one name or lifecycle event at a time, what SDK does as seen from outside. The evidence
 * is the YSDK stub's log lines, the handler's log, dialogs, toasts, the saveUser preferences and
 * the requests GameServer records. The stub keeps its record and answers in static fields, and
 * AFSDK is one shared instance. So setUp resets the stub, clears the log, builds a fresh server
 * and activity, then sets the game values again. Work posted to the main looper needs idle(), and
 * HTTP answers need waitFor.
 */
package com.tencent.tmgp.xjzfz;

import static com.tencent.tmgp.xjzfz.GameExample.idle;
import static com.tencent.tmgp.xjzfz.GameExample.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zenvenor.library.AFSDK;

import gameserver.GameServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
	private final AFSDK sdk = AFSDK.getInstance();
	private GameServer server;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		// logout clears the stub's record. The "logout" line it adds is removed by ShadowLog.clear
		// below.
		YSDKApi.logout();
		YSDKApi.setLoginFlag(0);
		// (0, 0, 1) is the unpaid answer. Tests that need a paid or failed charge override it.
		YSDKApi.setPayAnswer(0, 0, 1);
		ShadowLog.clear();
		server = new GameServer();
		server.start();
		// Building a new activity runs onCreate again, which rebinds the shared AFSDK to this
		// activity and its handler.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Setting the values again each time keeps one test's changes, such as Rate 1.5, from
		// carrying over.
		GameExample.setGameValues(sdk, server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static List<String> logs(String tag) {
		// Only the message texts, in the order they were logged.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static Dialog latestDialog() {
		// ShadowDialog sees AlertDialogs and ProgressDialogs alike, so this is whichever dialog
		// was shown last.
		return ShadowDialog.getLatestDialog();
	}

	private static UserLoginRet record() {
		// A fresh object for each call. With no stored record it comes back with ret 1 and null
		// fields.
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret;
	}

	/** Fun_Login, then a click on the chooser's button. */
	private void loginWith(int buttonId) {
		sdk.callFunction("Fun_Login");
		latestDialog().getWindow().findViewById(buttonId).performClick();
		// The stub posts OnLoginNotify to the main looper, so the login completes only after this
		// idle.
		idle();
	}

	@Test
	public void startRegistersTheLifecycleNames() {
		// Of the three calls that setup() drives, only onCreate and onResume reach YSDK. The log
		// was cleared before the activity was built, so these are the only lines.
		assertEquals(List.of("onCreate", "onResume"), logs("YSDK"));
	}

	@Test
	public void activityEventsReachYsdk() {
		controller.newIntent(new Intent("wakeup"));
		// RESULT_OK is -1, and a null Intent prints as "null", which gives the expected line.
		controller.get().onActivityResult(7, Activity.RESULT_OK, null);
		assertTrue(logs("YSDK").stream().anyMatch(l -> l.startsWith("handleIntent Intent { act=wakeup")));
		assertTrue(logs("YSDK").contains("onActivityResult 7 -1 null"));
		ShadowLog.clear();
		// Only onRestart is expected between the two onStop lines.
		controller.pause().stop().restart().stop().destroy();
		assertEquals(List.of("onPause", "onStop", "onRestart", "onStop", "onDestroy"),
				logs("YSDK"));
	}

	@Test
	public void initSendsMessage1000() {
		sdk.callFunction("Fun_Init");
		idle();
		// Message 1000 goes through the main-looper handler, so it is logged only after idling.
		assertTrue(logs("Cocos2dx").contains("!!! message 1000"));
	}

	@Test
	public void loginThroughTheChooserThenWithoutIt() {
		sdk.callFunction("Fun_Login");
		Dialog chooser = latestDialog();
		chooser.getWindow().findViewById(R.id.btn_qq).performClick();
		idle();
		assertFalse(chooser.isShowing());
		assertFalse(latestDialog().isShowing());
		// The uid the game sees is the stub record's open_id. Platform 1 is QQ's ordinal in the
		// stub's ePlatform.
		assertEquals(record().open_id, sdk.getValue("Game_Sdk_Uid"));
		assertEquals(1, record().platform);
		assertTrue(logs("Cocos2dx").contains("!!! message 1002"));
		assertEquals("QQ", controller.get().getSharedPreferences("saveUser", Context.MODE_PRIVATE)
				.getString("user_type", ""));

		// With QQ saved, a second Fun_Login shows exactly one more dialog. It is a ProgressDialog
		// rather than the chooser, and it is already closed without any idle.
		int shown = ShadowDialog.getShownDialogs().size();
		sdk.callFunction("Fun_Login");
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertTrue(latestDialog() instanceof ProgressDialog);
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void checkSessionReusesTheRecordOrLogsInAgain() {
		loginWith(R.id.btn_wx);
		// WX is ordinal 2.
		assertEquals(2, record().platform);
		String openId = sdk.getValue("Game_Sdk_Uid");
		sdk.callFunction("Fun_CheckSession");
		idle();
		// With a record present, CheckSession does not log in again, since there is still one
		// "login WX". It still sends message 1002 a second time and keeps the same uid.
		assertEquals(1, logs("YSDK").stream().filter(l -> l.equals("login WX")).count());
		assertEquals(2, logs("Cocos2dx").stream().filter(l -> l.equals("!!! message 1002")).count());
		assertEquals(openId, sdk.getValue("Game_Sdk_Uid"));

		// Without a record, CheckSession logs in again with WX. The new random open_id then
		// replaces the uid.
		YSDKApi.logout();
		sdk.callFunction("Fun_CheckSession");
		idle();
		assertEquals(2, logs("YSDK").stream().filter(l -> l.equals("login WX")).count());
		assertEquals(record().open_id, sdk.getValue("Game_Sdk_Uid"));
		assertFalse(openId.equals(sdk.getValue("Game_Sdk_Uid")));
	}

	@Test
	public void switchAccountForgetsThePlatformAndOpensTheChooser() {
		loginWith(R.id.btn_qq);
		sdk.callFunction("Fun_SwitchAccount");
		// ret 1 means the stub holds no record, so logout ran. The saved platform becomes None,
		// and the dialog showing is the chooser, not a wait dialog.
		assertEquals(1, record().ret);
		assertEquals("None", controller.get().getSharedPreferences("saveUser", Context.MODE_PRIVATE)
				.getString("user_type", ""));
		assertFalse(latestDialog() instanceof ProgressDialog);
		assertTrue(latestDialog().isShowing());
		assertTrue(logs("YSDK").contains("logout"));
	}

	@Test
	public void userCenterQueriesTheLoggedInPlatformOnly() {
		// Switching first leaves no record, so the user center queries nothing until the QQ button
		// logs in.
		sdk.callFunction("Fun_SwitchAccount");
		sdk.callFunction("Fun_EnterUserCenter");
		assertTrue(logs("YSDK").stream().noneMatch(l -> l.startsWith("queryUserInfo")));
		latestDialog().getWindow().findViewById(R.id.btn_qq).performClick();
		idle();
		sdk.callFunction("Fun_EnterUserCenter");
		assertTrue(logs("YSDK").contains("queryUserInfo QQ"));
	}

	@Test
	public void paidChargeIsReportedToThePayCallback() throws Exception {
		loginWith(R.id.btn_qq);
		// A paid answer, for which the stub sets realSaveNum from saveValue.
		YSDKApi.setPayAnswer(0, 0, 0);
		sdk.setValue("Game_Charge_Money", "7");
		// Money 7 at rate 1.5 is 10.5, and the test expects coinNum 10.
		sdk.setValue("Rate", "1.5");
		sdk.callFunction("Fun_Charge");
		idle();
		Dialog wait = latestDialog();
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		// The wait dialog stays open until /pay answers. The next assertion fails if waitFor timed
		// out.
		waitFor(() -> !wait.isShowing());
		assertFalse(wait.isShowing());
		GameServer.Request pay = server.requests.get(0);
		assertEquals("/pay", pay.path());
		assertEquals("10", pay.params().get("coinNum"));
		// identityId joins Sdk "ysdk", Game_Server_Id "3" and the open_id. openkey is the record's
		// pay token.
		assertEquals("ysdk_3_" + record().open_id, pay.params().get("identityId"));
		assertEquals("qq", pay.params().get("platform"));
		assertEquals(record().getPayToken(), pay.params().get("openkey"));
	}

	@Test
	public void enterGameSendsTheImeiAndShowsTheBalance() throws Exception {
		loginWith(R.id.btn_qq);
		TelephonyManager tm = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		sdk.callFunction("Fun_OnEnterGame");
		// Entering the game sends two requests. The test waits for both and for the balance toast.
		waitFor(() -> ShadowToast.shownToastCount() > 0 && server.requests.size() == 2);
		// This server is new, so the openid has no balance and the answer is 0.
		assertEquals("余额: 0", ShadowToast.getTextOfLatestToast());
		// The two requests may arrive in either order, so they are sorted. SEND_IMEI is keyed by
		// its imei and CHECK_MONEY by its openid.
		List<String> operations = server.requests.stream()
				.map(r -> r.params().get("operation") + " " + r.params().get(r.params().containsKey("imei") ? "imei" : "openid"))
				.sorted().collect(Collectors.toList());
		assertEquals(List.of("CHECK_MONEY " + record().open_id, "SEND_IMEI 860000000000001"), operations);
	}

	@Test
	public void quitDialogCancelCloses() {
		sdk.callFunction("Fun_QuitDialog");
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(quit.isShowing());
		// Cancel only dismisses the dialog, and the activity is not finishing.
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void failedLoginShowsItsToastAndClosesTheWaitDialog() {
		// A non-zero flag makes the stub answer ret 1 and store no record.
		YSDKApi.setLoginFlag(1002);
		loginWith(R.id.btn_qq);
		assertEquals("QQ登陆失败", ShadowToast.getTextOfLatestToast());
		assertFalse(latestDialog().isShowing());
		// Message 1002 is sent only after a successful login.
		assertFalse(logs("Cocos2dx").contains("!!! message 1002"));
	}

	@Test
	public void unpaidOrFailedChargeShowsItsToastAndSendsNothing() {
		loginWith(R.id.btn_qq);
		sdk.callFunction("Fun_Charge");
		idle();
		// The default answer (0, 0, 1) is unpaid and gives the cancel toast.
		assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
		// ret 1 with flag 4002 gives the parameter-error toast. Neither charge reaches the server.
		YSDKApi.setPayAnswer(1, 4002, 0);
		sdk.callFunction("Fun_Charge");
		idle();
		assertEquals("支付失败，参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void unregisteredNameDoesNothing() {
		sdk.callFunction("Fun_Unknown");
		idle();
		// An unregistered name is logged and callFunction returns before posting anything, so no
		// toast appears.
		assertTrue(logs("Cocos2dx").contains("!!! callFunction: nothing registered for Fun_Unknown"));
		assertNull(ShadowToast.getLatestToast());
	}
}
