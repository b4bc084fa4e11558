/*
 * Robolectric tests that drive the UC platform through the stub SDK and a local backend and watch
 * the results as events on the shared bus. setUp starts the backend once per JVM and registers a
 * catch-all recorder; await drains the main looper and polls up to 500 times at 10 ms, about five
 * seconds, removing and returning the first recorded event of the wanted type. The controller, its
 * session and the SDK are singletons shared by all tests, so tearDown clears the paid flag and
 * dispatches a PlatformReleaseEvent.
 */
package com.galvolin.engine.sdkproxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.controller.UserSession;
import com.galvolin.event.*;
import com.galvolin.event.handler.EventHandler;
import com.galvolin.manager.PaymentManager.PaymentRequest;
import com.galvolin.manager.UserManager;
import com.mivivel.games.backend.GameBackend;
import com.mivivel.games.uc.MainActivity;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UCPlatformProxyTest {

	/**
	 * Static so the one HttpServer outlives each test instance and the bound port is not reused.
	 */
	private static Object backend;
	private final List<Object> events = new CopyOnWriteArrayList<Object>();
	private final GalvolinController controller = GalvolinController.getInstance();
	private final UserSession session = controller.getUserSession();
	private final UCGameSdk sdk = UCGameSdk.defaultSdk();
	private PaymentRequest request;

	@Before
	public void setUp() throws Exception {
		if (backend == null) {
			backend = GameBackend.start(settings().getProperty("backend_url"));
		}
		controller.getEventManager().registerEventHandler(new EventHandler() {
			// Object.class matches every event; EventManager reaches this private method through
			// setAccessible.
			@Handle(Object.class)
			private void record(Object event) {
				events.add(event);
			}
		});
	}

	@After
	public void tearDown() {
		sdk.setPaid(false);
		// The same event a successful exit dispatches, so the platform built in this test gets its
		// release signal before the next one.
		controller.getEventManager().dispatchEvent(new PlatformReleaseEvent());
	}

	@Test
	public void startInitsAndAutoLogsIn() throws Exception {
		start();
		assertEquals("uc_v2", session.getTpName());
	}

	@Test
	public void logoutEmptiesTheSessionAndSwitchUserLogsInAnew() throws Exception {
		start();
		String token = session.getLoginToken();
		users().logout();
		assertNull(session.getUserId());
		users().switchUser();
		assertEquals(0, await(UserLoginEvent.class).getCode());
		assertNotEquals(token, session.getLoginToken());
		// 13 is what the stub's logout delivers; played directly as the SDK's own report, it is
		// expected to empty the session again.
		sdk.deliver(13);
		assertNull(session.getUserId());
	}

	@Test
	public void loginFailuresReachTheGame() throws Exception {
		start();
		// An empty token makes the backend answer code 1, expected to reach the game as login code
		// 2; a 5 with a message is expected as code 3 carrying that message.
		sdk.deliver(4, "");
		assertEquals(2, await(UserLoginEvent.class).getCode());
		sdk.deliver(5, "cancelled");
		UserLoginEvent failed = await(UserLoginEvent.class);
		assertEquals(3, failed.getCode());
		assertEquals("cancelled", failed.getMessage());
	}

	@Test
	public void failedInitReportsMinusTwoFailsLoginAndStillExits() throws Exception {
		Properties settings = settings();
		settings.setProperty("uc_game_id", "0");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// events::add serves as the init callback, so the init code lands in events as an Integer;
		// a zero game id makes the stub's init fail, and -2 is expected.
		new UCPlatformProxy(new GalvolinRunConfig(activity, settings), events::add);
		assertEquals(-2, (int) await(Integer.class));
		users().login();
		assertEquals(1, await(UserLoginEvent.class).getCode());
		// Even with the SDK never initialised, exit is expected to end in a PlatformReleaseEvent.
		controller.getPlatform().exit(activity);
		await(PlatformReleaseEvent.class);
	}

	@Test
	public void rolesReachTheSdkOnBindEnterServerAndLevelUpOnly() throws Exception {
		start();
		// The levels 1 to 4 tag each type: roleLevel follows bind, EnterServer and LevelUp but
		// stays 3 after ExitServer, while the manager still holds level 4.
		users().bindGameUserInfo(role(1, "CreateRole"));
		assertEquals(1L, submittedLevel());
		users().updateGameUserInfo(role(2, "EnterServer"));
		assertEquals(2L, submittedLevel());
		users().updateGameUserInfo(role(3, "LevelUp"));
		assertEquals(3L, submittedLevel());
		users().updateGameUserInfo(role(4, "ExitServer"));
		assertEquals(3L, submittedLevel());
		assertEquals(4, users().getGameUserInfo().getUserLevel());
	}

	@Test
	public void payFailsIsLeftUnpaidOrIsPlacedWithTheBackendsOrder() throws Exception {
		start();
		users().bindGameUserInfo(role(5, "EnterServer"));
		// Amount 0 is refused by the backend and expected as payment code 2; amount 6 reaches the
		// SDK, which reports 8 while unpaid, expected as code 1, and 7 once paid, expected as code
		// 5.
		assertEquals(2, pay(0).getCode());
		assertEquals(1, pay(6).getCode());
		sdk.setPaid(true);
		assertEquals(5, pay(6).getCode());
		SDKParams params = sdk.getSubmitted();
		// The backend names order oN and its cpOrderId cpoN, so for o3 this holds when
		// callbackInfo is o3 and cpOrderId is cpo3.
		assertEquals("cp" + params.get("callbackInfo"), params.get("cpOrderId"));
		assertNotNull(params.get("sign"));
		assertNotNull(params.get("notifyUrl"));
		// Read back from the caller's PaymentRequest, so the payment path is expected to set the
		// extra map on it; grade is the bound level 5 as text.
		assertEquals("5", request.getExtraMap().get("grade"));
		assertEquals(session.getTuUserId(), request.getExtraMap().get("accountId"));
	}

	@Test
	public void cancelledExitGoesOnAndExitReleasesTheSdk() throws Exception {
		MainActivity activity = start();
		// 16 is delivered as a cancelled exit, so the activity must keep running; the later 13 is
		// expected to be ignored once the platform has been released.
		sdk.deliver(16);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// The exit work is expected to be posted to the main looper, so it is drained before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		sdk.deliver(13);
		assertNotNull(session.getUserId());
	}

	/**
	 * A fresh copy on each call, so the init-failure test can change uc_game_id without affecting
	 * other tests.
	 */
	private static Properties settings() throws Exception {
		Properties settings = new Properties();
		settings.load(UCPlatformProxyTest.class.getResourceAsStream("/galvolin.properties"));
		return settings;
	}

	private static UserManager.GameUserInfo role(int level, String type) {
		return new UserManager.GameUserInfo("r1", "Hero", level, 1700000000L, "1", "S1", type);
	}

	private PaymentEvent pay(int amount) throws Exception {
		request = new PaymentRequest(amount, "1", "r1", "Hero");
		controller.getPlatform().getPaymentManager().pay(request);
		return await(PaymentEvent.class);
	}

	private Object submittedLevel() {
		return sdk.getSubmitted().get("roleLevel");
	}

	private UserManager users() {
		return controller.getPlatform().getUserManager();
	}

	private MainActivity start() throws Exception {
		// Building MainActivity constructs a new platform that replaces the previous one on the
		// controller, and auto-login is expected to report code 0.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, await(UserLoginEvent.class).getCode());
		return activity;
	}

	private <T> T await(Class<T> type) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Object event : events) {
				if (type.isInstance(event)) {
					// Removing the match lets repeated awaits of one type return successive events
					// in arrival order.
					events.remove(event);
					return type.cast(event);
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
