/*
 * Robolectric tests of the NativeComm, NativeLogin and NativePay bridge classes, which report
 * results to Unity through UnityPlayer.UnitySendMessage. The UnityPlayer under stubs records every
 * message, and lastMessage parses the newest one's XML body into a map from child element name to
 * text. Before doing so it checks the message went to Main Camera through SDKExtension.METHOD.
 * setUp sets currentActivity, clears the recorded messages and runs initSDK, so each test starts
 * with the init message as the latest. Before each bridge call the tests call BDGameSDK methods
 * such as signIn, changeAccount and setPaid to choose what happens.
 */
package com.dorvafen.sg3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;
import com.dorvafen.sg3.sdk.NativeComm;
import com.dorvafen.sg3.sdk.NativeLogin;
import com.dorvafen.sg3.sdk.NativePay;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

	/**
	 * SDKConst.appKey is static, so tearDown puts this saved value back; otherwise the empty key
	 * one test sets would reach later tests.
	 */
	private final String appKey = SDKConst.appKey;
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		UnityPlayer.messages.clear();
		new NativeComm().initSDK(activity);
	}

	@After
	public void tearDown() {
		SDKConst.appKey = appKey;
	}

	/** 发给 Unity 的最后一条 XML 消息：各元素名到其文本 */
	private static Map<String, String> lastMessage() throws Exception {
		// With no recorded messages the index is -1, and ArrayList.get throws
		// IndexOutOfBoundsException.
		String[] sent = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		assertEquals("Main Camera", sent[0]);
		assertEquals(SDKExtension.METHOD, sent[1]);
		Map<String, String> map = new HashMap<String, String>();
		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(sent[2].getBytes("utf-8"))).getDocumentElement().getFirstChild();
		// Reads only the root's direct children. A repeated element name keeps the last text, and
		// any whitespace between elements would be stored under the key #text.
		for (; node != null; node = node.getNextSibling()) {
			map.put(node.getNodeName(), node.getTextContent());
		}
		return map;
	}

	private static void assertMessage(String module, String function, String result) throws Exception {
		Map<String, String> map = lastMessage();
		assertEquals(module, map.get("module"));
		assertEquals(function, map.get("function"));
		assertEquals(result, map.get("result"));
	}

	@Test
	public void initAcceptedThenRefusedAndLoginFails() throws Exception {
		assertMessage("Common", "initSDK", "true");
		SDKConst.appKey = "";
		new NativeComm().initSDK(activity);
		assertMessage("Common", "initSDK", "false");
		// The next test signs in the same way after an accepted init and gets true, so this false
		// follows from the refused init.
		BDGameSDK.signIn("10086", "token");
		new NativeLogin().accountLogin(activity);
		assertMessage("Login", "accountLogin", "false");
	}

	@Test
	public void loginSuccessCancelAndLogout() throws Exception {
		BDGameSDK.signIn(null, null);
		new NativeLogin().accountLogin(activity);
		// A sign-in without an account is reported under function exitLogin, not accountLogin.
		assertMessage("Login", "exitLogin", "false");

		BDGameSDK.signIn("10086", "abc");
		new NativeLogin().accountLogin(activity);
		Map<String, String> map = lastMessage();
		assertEquals("accountLogin", map.get("function"));
		assertEquals("true", map.get("result"));
		assertEquals("10086", map.get("sid"));
		assertEquals("3.0", map.get("sdkVersion"));
		assertEquals("{\"token\":\"abc\"}", map.get("expansion"));
		// After a successful login the float view is shown; the account-change checks below rely
		// on that.
		assertTrue(BDGameSDK.isFloatViewShown());

		// Code -20 reports accountLogout false and keeps the float view. Codes 0 and -21, and
		// sessionInvalid(0), report true and hide it. showFloatView shows the view again before
		// each of those, so each hide is due to the call that follows.
		BDGameSDK.changeAccount(-20);
		assertMessage("Login", "accountLogout", "false");
		assertTrue(BDGameSDK.isFloatViewShown());
		BDGameSDK.changeAccount(0);
		assertMessage("Login", "accountLogout", "true");
		assertFalse(BDGameSDK.isFloatViewShown());
		BDGameSDK.showFloatView(activity);
		BDGameSDK.changeAccount(-21);
		assertMessage("Login", "accountLogout", "true");
		assertFalse(BDGameSDK.isFloatViewShown());
		BDGameSDK.showFloatView(activity);
		BDGameSDK.sessionInvalid(0);
		assertMessage("Login", "accountLogout", "true");
		assertFalse(BDGameSDK.isFloatViewShown());
	}

	@Test
	public void payUnpaidThenPaid() throws Exception {
		PayOrderInfo order = new PayOrderInfo();
		order.setExtInfo("order-42");
		new NativePay().uniPay(activity, order);
		assertMessage("Pay", "Pay", "false");
		BDGameSDK.setPaid(true);
		new NativePay().uniPay(activity, order);
		// Clears the static paid flag right away so later tests see it unpaid; the message checked
		// next was already recorded.
		BDGameSDK.setPaid(false);
		assertMessage("Pay", "Pay", "true");
		// The order's ext info comes back in the ExtInfo element.
		assertEquals("order-42", lastMessage().get("ExtInfo"));
	}

	@Test
	public void networkChangeReachesUnity() {
		// Drops the init message so indexes 0 and 1 are the two network messages.
		UnityPlayer.messages.clear();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// A connected Wi-Fi network sends its type number as plain text to Main Camera's
		// AndroidReceive, not as XML. With no active network the second message's body is -1.
		assertEquals("Main Camera AndroidReceive " + ConnectivityManager.TYPE_WIFI,
				String.join(" ", UnityPlayer.messages.get(0)));
		assertEquals("-1", UnityPlayer.messages.get(1)[2]);
	}
}
