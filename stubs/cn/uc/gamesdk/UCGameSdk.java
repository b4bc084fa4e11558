/* Stand-in for the UC game SDK. */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

	private static final UCGameSdk sdk = new UCGameSdk();
	private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
	private boolean initialised;
	private boolean paid;
	private SDKParams submitted;

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	public void registeSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.add(receiver);
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		GameParamInfo info = (GameParamInfo) params.get("gameParams");
		initialised = info.getGameId() > 0 && info.getCpId() > 0;
		if (initialised) {
			deliver(1);
		} else {
			deliver(2, "no game or cp id");
		}
	}

	public void login(Activity activity, SDKParams params)
			throws AliLackActivityException, AliNotInitException {
		check(activity, params);
		// Reports login success at once with a random token, unlike the SDK, which first shows its
		// own login screen.
		deliver(4, UUID.randomUUID().toString());
	}

	public void logout(Activity activity, SDKParams params)
			throws AliLackActivityException, AliNotInitException {
		check(activity, params);
		deliver(13);
	}

	public void submitRoleData(Activity activity, SDKParams params)
			throws AliLackActivityException, AliNotInitException {
		check(activity, params, "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName");
		submitted = params;
	}

	public void pay(Activity activity, SDKParams params)
			throws AliLackActivityException, AliNotInitException {
		check(activity, params, "callbackInfo", "amount");
		submitted = params;
		// Reports a result at once from the paid flag, unlike the SDK, which opens its payment
		// screen.
		deliver(paid ? 7 : 8, new OrderInfo());
	}

	public void exit(Activity activity, SDKParams params)
			throws AliLackActivityException, AliNotInitException {
		check(activity, params);
		// Reports exit success at once, unlike the SDK, which first asks the user in its exit
		// dialog.
		deliver(15);
	}

	/** For a test's own call only. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public SDKParams getSubmitted() {
		return submitted;
	}

	/** A test may call it to play the user's part. */
	public void deliver(int event, Object... args) {
		for (SDKEventReceiver receiver : receivers) {
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe != null && subscribe.event() == event) {
					try {
						method.setAccessible(true);
						method.invoke(receiver, args);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	private void check(Activity activity, SDKParams params, String... required)
			throws AliLackActivityException, AliNotInitException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!initialised) {
			throw new AliNotInitException();
		}
		for (String key : required) {
			if (params.get(key) == null) {
				throw new IllegalArgumentException(key);
			}
		}
	}
}
