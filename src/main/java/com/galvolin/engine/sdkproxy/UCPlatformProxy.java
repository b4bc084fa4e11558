/*
 * Bridges the UC game SDK to the Galvolin platform layer. The constructor registers an SDK event
 * receiver that turns SDK callbacks into the platform init callback, exit notices and controller
 * events, and registers a handler that removes that receiver when the platform is released; it
 * then builds game parameters from the config's extra attributes and starts SDK init. Login goes
 * from the SDK's session id through a server token request that stores the static accountId. Role
 * reports store roleId, roleName and grade in fields, and payment later reads them with accountId
 * to create a server order and then open the SDK pay screen on the main thread.
 */
package com.galvolin.engine.sdkproxy;

import android.app.Activity;
import android.content.res.Configuration;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractPaymentManager;
import com.galvolin.engine.manager.AbstractToolBarManager;
import com.galvolin.engine.manager.AbstractUserManager;
import com.galvolin.event.Handle;
import com.galvolin.event.PaymentEvent;
import com.galvolin.event.PlatformReleaseEvent;
import com.galvolin.event.UserLoginEvent;
import com.galvolin.event.handler.EventHandler;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.UserManager;
import com.galvolin.network.CreateOrderRequest;
import com.galvolin.network.NetworkUtil;
import com.galvolin.network.Response;
import com.galvolin.network.TPLoginRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the UC game SDK to the Galvolin platform: init, login, role reporting, payment and
 * exit.
 */
public class UCPlatformProxy extends GalvolinPlatform {
	
	/**
	 * Static and set only when a login response carries extra_data, so it stays null until then
	 * and is shared by every instance; doPay sends it as accountId.
	 */
	private static String accountId;
    /**
     * Read from the uc_version attribute; doPay compares it with "6.0.0" to decide whether to
     * attach the extra order map.
     */
    String uc_version=null;
    /**
     * roleId, roleName and grade hold the last role sent through bindGameUserInfo or
     * updateGameUserInfo, and stay null until one of them runs.
     */
    String roleId=null;
    String roleName=null;
    String grade=null;
	private int serverId;
	/**
	 * Static copy of the uc_debug attribute, sent later with each login as tp_debug.
	 */
	private static String debug;
	boolean debugmode;

	public UCPlatformProxy(GalvolinRunConfig config,
			PlatformInitCompleteCallback callback) {
		super(config, callback);
		
		// 初始化UC事件监听器 并 注册
		SDKEventReceiver eventReceiver = new SDKEventReceiver() {
			@Subscribe(event = 1)
			private void onInitSucc() {
				// The init result reaches the callback on a new thread rather than on the thread
				// that delivered the SDK event; 0 marks success and -2 marks failure.
				new Thread() {
					public void run() {
						if (callback != null) {
							//UC initSuccess
							callback.onPlatformInitComplete(0);
							
						}
					};
				}.start();
			}

			@Subscribe(event = 2)
			private void onInitFailed(String message) {
				new Thread() {
					public void run() {
						if (callback != null) {
							callback.onPlatformInitComplete(-2);
						}
					};
				}.start();
			}

			@Subscribe(event = 15)
			private void onExitSucc() {
				UCPlatformProxy.this.notifyExitSuccess();
			}

			@Subscribe(event = 16)
			private void onExitCanceled() {
				UCPlatformProxy.this.notifyCancelExit();
			}

			// The cast holds because createManager always assigns a ToolBarManagerProxy;
			// notifyChange passes the logout on as an account change.
			@Subscribe(event = 13)
			private void onLogoutSucc() {
				((ToolBarManagerProxy) UCPlatformProxy.this.toolbarManager).notifyChange();
			}

			@Subscribe(event = 14)
			private void onLogoutFailed() {
			}

			// Runs after UCGameSdk.login succeeds and exchanges the SDK session id for a platform
			// login token on the server.
			@Subscribe(event = 4)
			private void onLoginSucc(String sid) {
				Map<String,String> extraParams = new HashMap<String,String>();
				extraParams.put("tp_debug", debug);
				// The "uc_v2" channel here is ignored, since the UCloginRequest constructor always
				// passes "uc_v2" to its superclass.
				new UCloginRequest("uc_v2", sid, extraParams){
					@Override
					protected void onLoginSuccess(String userId,
							String displayName, String loginToken, String tpName,
							String tuUserId) {
						
						GalvolinController.getInstance().notifyTokenLoginSuccess(userId, displayName, loginToken, tpName,tuUserId);
					}
	
					@Override
					protected void onLoginFailed( String errorMessage) {
						GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(2, null));
					}
					
				}.connect();
				
			}

			@Subscribe(event = 5)
			private void onLoginFailed(String message) {
				GalvolinController.getInstance().getEventManager().dispatchEvent(
						new UserLoginEvent(3, null,message));
			}

			@Subscribe(event = 7)
			private void onCreateOrderSucc(OrderInfo orderInfo) {
				GalvolinController.getInstance().getEventManager().dispatchEvent(
						new PaymentEvent(5, null, null));
			}

			@Subscribe(event = 8)
			private void onPayUserExit(OrderInfo orderInfo) {
				GalvolinController.getInstance().getEventManager().dispatchEvent(
						new PaymentEvent(1, null, null));
			}
		};
		// The receiver is registered before initSdk is called further down, so the init result
		// handlers are already subscribed when init reports back.
		UCGameSdk.defaultSdk().registeSDKEventReceiver(eventReceiver);
		
		// Unregisters the same receiver instance on PlatformReleaseEvent; the anonymous class
		// keeps the local reference alive for that.
		GalvolinController.getInstance().getEventManager()
				.registerEventHandler(new EventHandler() {
					@Handle(PlatformReleaseEvent.class)
					@SuppressWarnings("unused")
					private void onPlatformRelease(PlatformReleaseEvent event) {
						UCGameSdk.defaultSdk().unregisterSDKEventReceiver(
								eventReceiver);
					}
				});
		
		GameParamInfo gpi = new GameParamInfo();
		gpi.setEnablePayHistory(true);
		gpi.setEnableUserChange(true);
		// Integer.parseInt throws NumberFormatException when uc_server_id, uc_game_id or uc_cp_id
		// is missing or not a number, and nothing here catches it, so construction fails.
		serverId=Integer.parseInt(config.getExtraAttribute("uc_server_id"));
		uc_version=config.getExtraAttribute("uc_version");
		gpi.setGameId(Integer.parseInt(config.getExtraAttribute("uc_game_id")));
		gpi.setCpId(Integer.parseInt(config.getExtraAttribute("uc_cp_id")));
		
		// Any other orientation gives portrait.
		boolean landscape=config.getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE;
		gpi.setServerId(serverId);
		if (landscape) {
			gpi.setOrientation(UCOrientation.LANDSCAPE);
		} else {
			gpi.setOrientation(UCOrientation.PORTRAIT);
		}

		SDKParams sdkParams = new SDKParams();
		debug=config.getExtraAttribute("uc_debug");
		// debugmode becomes true only for the exact string "true"; any other value turns it off.
		if(debug.equals("true")){
			debugmode=true;
		}else{
			debugmode=false;
		}
		// SDK logging is set to DEBUG whatever uc_debug says; only debugMode follows the
		// attribute.
		sdkParams.put("logLevel", UCLogLevel.DEBUG);
		sdkParams.put("debugMode", debugmode);
		sdkParams.put("gameParams", gpi);
		try {
			// The config context must be an Activity for this cast; an AliLackActivityException
			// from init is only printed, so the init callback then depends on the SDK's own
			// events.
			UCGameSdk.defaultSdk().initSdk((Activity)config.getContext(), sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void createManager() {
		userManager = new UserManagerProxy();
		paymentManager = new PaymentManagerProxy();
		toolbarManager = new ToolBarManagerProxy();
	}

	/**
	 * Exit results arrive either through the receiver's exit events or directly from the catch
	 * branches below.
	 */
	@Override
	protected void doExit(final Activity activity) {
		// The SDK exit runs on the main thread; with no activity it cancels, before init it exits.
		GalvolinController.getInstance().post2MainThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().exit(activity, null);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
					UCPlatformProxy.this.notifyCancelExit();
				} catch (AliNotInitException e) {
					e.printStackTrace();
					UCPlatformProxy.this.notifyExitSuccess();
				}
			}
		});
	}

	private class UserManagerProxy extends AbstractUserManager {

		@Override
		protected void requestAutoLogin() {
			doLogin();
		}

		/**
		 * The SDK login call is posted to the main thread, so this returns before login starts; an
		 * uninitialised SDK or a missing activity is reported as a login failure at once.
		 */
		@Override
		protected void doLogin() {
			GalvolinController.getInstance().post2MainThread(new Runnable() {
				@Override
				public void run() {
					try {
						UCGameSdk.defaultSdk().login(getActivityContext(),
								null);
					} catch (AliNotInitException e) {
						notifyLoginFailed();
					} catch (AliLackActivityException e) {
						notifyLoginFailed();
					}
				}
			});
		}

		/**
		 * The platform session is logged out only when the SDK logout call returns without an
		 * exception; both exceptions are dropped silently.
		 */
		@Override
		protected void doLogout() {
			try {
				UCGameSdk.defaultSdk().logout(getActivityContext(), null);
				GalvolinController.getInstance().getUserSession()
						.requestLogout();
			} catch (AliLackActivityException e) {
			} catch (AliNotInitException e) {
			}

		}

		@Override
		protected void doGetInfo() {
		}

		/**
		 * Logout runs right away, while the login it triggers is posted to the main thread and
		 * runs afterwards.
		 */
		@Override
		protected void doSwitchUser() {
			doLogout();
			doLogin();
		}
		
		/**
		 * Stores the role for later payments, then reports it to the SDK; an exception from the
		 * report is only printed and super.bindGameUserInfo still runs.
		 */
		@Override
		public void bindGameUserInfo(UserManager.GameUserInfo gameUserInfo) {
			
			try {
				UCPlatformProxy.this.roleId=gameUserInfo.getUserId();
				UCPlatformProxy.this.roleName=gameUserInfo.getUsername();
				// Appending "" turns the level into a string for the stored grade, while roleLevel
				// is sent to the SDK as a long.
				UCPlatformProxy.this.grade=gameUserInfo.getUserLevel()+"";
			    SDKParams sdkParams = new SDKParams();
				sdkParams.put("roleId",gameUserInfo.getUserId()+"");
				sdkParams.put("roleName",gameUserInfo.getUsername()+"");
				sdkParams.put("roleLevel",(long) gameUserInfo.getUserLevel());
				sdkParams.put("roleCTime",gameUserInfo.getRoleCreateAt());
				sdkParams.put("zoneId",gameUserInfo.getServerId()+"");
				sdkParams.put("zoneName",gameUserInfo.getServerName()+"");
				UCGameSdk.defaultSdk().submitRoleData(getActivityContext(),sdkParams);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (AliNotInitException e) {
				e.printStackTrace();
			} catch (AliLackActivityException e) {
				e.printStackTrace();
			}
			super.bindGameUserInfo(gameUserInfo);
		}
		
		@Override
		public void updateGameUserInfo(UserManager.GameUserInfo gameUserInfo) {
			// Only the types "EnterServer" and "LevelUp" report the role to the SDK and update the
			// stored fields; every other type goes straight to the superclass.
			if(gameUserInfo.getType().equals("EnterServer")){
				try {
						UCPlatformProxy.this.roleId=gameUserInfo.getUserId();
						UCPlatformProxy.this.roleName=gameUserInfo.getUsername();
						UCPlatformProxy.this.grade=gameUserInfo.getUserLevel()+"";
						SDKParams sdkParams = new SDKParams();
						sdkParams.put("roleId",gameUserInfo.getUserId()+"");
						sdkParams.put("roleName",gameUserInfo.getUsername()+"");
						sdkParams.put("roleLevel",(long) gameUserInfo.getUserLevel());
						sdkParams.put("roleCTime",gameUserInfo.getRoleCreateAt());
						sdkParams.put("zoneId",gameUserInfo.getServerId()+"");
						sdkParams.put("zoneName",gameUserInfo.getServerName()+"");
						UCGameSdk.defaultSdk().submitRoleData(getActivityContext(),sdkParams);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				}
			}else if(gameUserInfo.getType().equals("LevelUp")){
					try {
						UCPlatformProxy.this.roleId=gameUserInfo.getUserId();
						UCPlatformProxy.this.roleName=gameUserInfo.getUsername();
						UCPlatformProxy.this.grade=gameUserInfo.getUserLevel()+"";
						SDKParams sdkParams = new SDKParams();
						sdkParams.put("roleId",gameUserInfo.getUserId()+"");
						sdkParams.put("roleName",gameUserInfo.getUsername()+"");
						sdkParams.put("roleLevel",(long) gameUserInfo.getUserLevel());
						sdkParams.put("roleCTime",gameUserInfo.getRoleCreateAt());
						sdkParams.put("zoneId",gameUserInfo.getServerId()+"");
						sdkParams.put("zoneName",gameUserInfo.getServerName()+"");
						UCGameSdk.defaultSdk().submitRoleData(getActivityContext(),sdkParams);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (AliNotInitException e) {
						e.printStackTrace();
					} catch (AliLackActivityException e) {
						e.printStackTrace();
					}
			}
			// Runs for every type, whether or not the SDK report failed.
			super.updateGameUserInfo(gameUserInfo);
		} 

	}

	private class PaymentManagerProxy extends AbstractPaymentManager {
		@Override
		protected void doPay(final PaymentManager.PaymentRequest request) {
			// Only an exact "6.0.0" attaches this map to the request; if no role has been reported
			// yet, roleId, roleName and grade are null in it, and accountId is null before a login
			// response with extra_data.
			if (uc_version.equals("6.0.0")) {//UC6.x 接口必须参数
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("roleId", roleId);
				map.put("roleName", roleName);
				map.put("grade", grade);
				map.put("amount", request.getAmount()+"");
				map.put("serverId", request.getServerId());
				map.put("accountId", accountId);
				request.setExtraMap(map);
		}
			// Creates the order on the server first; the SDK pay screen opens only after the
			// server returns order ids and signing data.
			new CreateOrderRequest("uc_v2", request) {
				
				@Override
				protected void onCreateOrderSuccess(final String orderIds,final JSONObject extraData) {
					// The SDK pay call runs on the main thread; callbackInfo carries the server's
					// order ids back through the SDK.
					GalvolinController.getInstance().post2MainThread(new Runnable() {
						
						@Override
						public void run() {
							SDKParams sdkParams = new SDKParams();
							sdkParams.put("callbackInfo",orderIds);
							sdkParams.put("serverId", request.getServerId());
							sdkParams.put("roleId", request.getGameUserId());
							sdkParams.put("roleName", request.getGameUsername());
							// Server and role id and name come from the request, but grade comes
							// from the last stored role report.
							sdkParams.put("grade", grade);
							sdkParams.put("amount",""+ request.getAmount());
							sdkParams.put("accountId", accountId);
							sdkParams.put("signType", "MD5");
							// optString returns "" for a missing key, so an absent md5sign,
							// cpOrderId or notify_uri is simply left out of the pay parameters.
							String md5sign=extraData.optString("md5sign");
							String cpOrderId=extraData.optString("cpOrderId");
							String notify_uri=extraData.optString("notify_uri");
							if((!md5sign.equals(""))&&(md5sign!=null)){
									sdkParams.put("sign",md5sign);
							}
							if((!cpOrderId.equals(""))&&(cpOrderId!=null)){
								sdkParams.put("cpOrderId", cpOrderId);
							}
							if((!notify_uri.equals(""))&&(notify_uri!=null)){
								sdkParams.put("notifyUrl", notify_uri);
							}
							// Any of these exceptions ends the payment as failed; success and user
							// exit are reported later by the receiver's order events.
							try {
							UCGameSdk.defaultSdk().pay(PaymentManagerProxy.this.getActivityContext(), sdkParams);
							} catch (IllegalArgumentException e) {
								PaymentManagerProxy.this.notifyPayFailed();
							} catch (AliLackActivityException e) {
								PaymentManagerProxy.this.notifyPayFailed();
							} catch (AliNotInitException e) {
								PaymentManagerProxy.this.notifyPayFailed();
							}
						}
					});
				} 

				@Override
				protected void onCreateOrderFailed(int errorCode, String errorMessage) {
					PaymentManagerProxy.this.notifyPayFailed();
				}
			}.connect();
		}
		
		/**
		 * Does nothing; results arrive as PaymentEvent dispatches from the SDK event receiver.
		 */
		@Override
		public void notifyActivityPayResult(int responseCode, String orderId,
				String productId) {
		}
	}

	/**
	 * Show, hide and release do nothing; notifyChange makes the protected notifyAccountChange
	 * reachable from the outer class's logout handler.
	 */
	private class ToolBarManagerProxy extends AbstractToolBarManager {

		@Override
		public void show() {

		}

		@Override
		public void hide() {

		}

		@Override
		protected void notifyAccountChange() {
			super.notifyAccountChange();
		}

		@Override
		public void release() {

		}
		public void notifyChange(){
			notifyAccountChange();
		}

	}
	/**
	 * Turns the server's login response into one of two callbacks, which subclasses override; the
	 * defaults here do nothing.
	 */
	private static abstract class UCloginRequest extends TPLoginRequest {

		public UCloginRequest(String channel, String token,
				Map<String, String> extraData) {
			super("uc_v2", token, extraData);
			setResponse(new Response() {
				@Override
				public void onResponse(Response.Result result) {
					int code = result.getCode();
					JSONObject data = result.getData();

					// Only code 0 counts as success, and user_id, display_name and login_token
					// must all be present, or the JSONException path reports common error message
					// 6.
					if (code == 0) {
						try {
							final String userId = data.getString("user_id");
							final String displayName = data.getString("display_name");
							final String loginToken = data.getString("login_token");
							String tpName=null,tuUserId=null;
							// extra_data may be absent, leaving tpName and tuUserId null; when it
							// is present, tp_name and tp_uid are both required.
							JSONObject json= data.optJSONObject("extra_data");
							if(json!=null){
								tpName =json.getString("tp_name");
								tuUserId =json.getString("tp_uid");
								// This is the only place the static accountId is set, and later
								// payments read it from here.
								accountId=tuUserId;
							}

							UCloginRequest.this.onLoginSuccess(userId, displayName, loginToken,
									tpName, tuUserId);

						} catch (JSONException e) {
							UCloginRequest.this.onLoginFailed(
									NetworkUtil.getCommonErrorMessage(6));
						}
					} else {
						// A non-zero code is passed to NetworkUtil to build the failure message.
						UCloginRequest.this.onLoginFailed(NetworkUtil.getCommonErrorMessage(code));
					}
				}
			});
		}

		@Override
		protected void onLoginSuccess(String userId, String displayName,
				String loginToken, String tpName, String tuUserId) {

		}

		@Override
		protected void onLoginFailed(String errorMessage) {

		}
	}
}
