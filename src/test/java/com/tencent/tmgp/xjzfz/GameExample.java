/*
 * Plays one whole session as the game would. The Robolectric test thread is also the main thread,
 * so callFunction runs SDK methods at once. Handler messages and the stub's login and pay answers
 * are posted to the main looper and wait for idle(), while HTTP answers wait for waitFor. The game
 * values are set once the activity exists and before the first name is called, and the device id
 * is set before Fun_OnEnterGame sends it.
 */
package com.tencent.tmgp.xjzfz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zenvenor.library.AFSDK;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the game's part against MainActivity, with the game server's stand-in, and
 * prints the log, each toast and each server request. Run it with `mvn test -Dtest=GameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/** Lets HTTP answers arrive on the main looper, for at most five seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about five seconds. On a timeout it returns quietly, so
		// callers must check the condition again themselves.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		// Robolectric's main looper runs posted work only when it is idled here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The values the game sets, with its server's URLs. */
	public static void setGameValues(AFSDK sdk, GameServer server) {
		// AFSDK is a single shared instance, so these values stay set. Both URLs carry the
		// server's free port, so this must run after server.start().
		sdk.setValue("Client_Url", server.url("/client"));
		sdk.setValue("Pay_Callback_Url", server.url("/pay"));
		sdk.setValue("Game_Server_Id", "3");
		sdk.setValue("Game_Used_Uid", "10001");
		sdk.setValue("Game_Role_Name", "player");
		sdk.setValue("Game_Charge_Money", "6");
		sdk.setValue("Rate", "10");
		sdk.setValue("Sdk", "ysdk");
		sdk.setValue("Game_Charge_Cpid", "order-1");
	}

	private static void printToast() {
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void play() throws Exception {
		// Prints every android.util.Log line, including the YSDK stub's and the handler's.
		ShadowLog.stream = System.out;
		GameServer server = new GameServer();
		server.start();
		// setup() runs create, start and resume, so onCreate has already bound AFSDK and
		// registered the names called below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TelephonyManager tm = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");

		AFSDK sdk = AFSDK.getInstance();
		setGameValues(sdk, server);

		sdk.callFunction("Fun_Init");
		idle();

		sdk.callFunction("Fun_Login");
		// The chooser is showing without idling, because callFunction from the main thread runs
		// the SDK method at once.
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("the player clicks QQ登录");
		chooser.getWindow().findViewById(R.id.btn_qq).performClick();
		// The stub posts its login answer to the main looper, and idling delivers it.
		idle();

		sdk.callFunction("Fun_OnEnterGame");
		// Entering the game sends a balance check and the IMEI and shows the balance as a toast.
		// Both requests and the toast must arrive before printing.
		waitFor(() -> ShadowToast.shownToastCount() > 0 && server.requests.size() == 2);
		printToast();

		sdk.callFunction("Fun_Charge");
		idle();
		// No pay answer is set here, so the stub's default answer is unpaid. That prints the
		// cancel toast and sends nothing to /pay.
		printToast();

		sdk.callFunction("Fun_EnterUserCenter");
		sdk.callFunction("Fun_CheckSession");
		idle();
		sdk.callFunction("Fun_SwitchAccount");
		// Switching account logs out and reopens the chooser, so this prints true.
		System.out.println("chooser open again: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());

		sdk.callFunction("Fun_QuitDialog");
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("quit dialog: " + shadowOf(quit).getMessage() + "; the player clicks 取消");
		// The negative button only closes the dialog, and the activity keeps running.
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		// These steps send the pause, stop and destroy names to SDK.
		controller.pause().stop().destroy();
		System.out.println("server requests: " + server.requests);
		server.stop();
	}
}
