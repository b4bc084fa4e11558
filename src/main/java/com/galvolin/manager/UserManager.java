/*
 * Game-facing account contract plus the role snapshot the game reports. GameUserInfo has only
 * final fields, so a level or server change means passing a new instance to updateGameUserInfo.
 */
package com.galvolin.manager;

public interface UserManager {

	void login();

	void autoLogin();

	void logout();

	void switchUser();

	/**
	 * AbstractUserManager stores the role the same way here and in updateGameUserInfo, replacing
	 * whatever was held.
	 */
	void bindGameUserInfo(GameUserInfo gameUserInfo);

	void updateGameUserInfo(GameUserInfo gameUserInfo);

	GameUserInfo getGameUserInfo();

	class GameUserInfo {

		private final String userId;
		private final String username;
		private final int userLevel;
		private final long roleCreateAt;
		private final String serverId;
		private final String serverName;
		/**
		 * A free string; the test passes CreateRole, EnterServer, LevelUp and ExitServer and
		 * expects only bind, EnterServer and LevelUp to reach the SDK.
		 */
		private final String type;

		public GameUserInfo(String userId, String username, int userLevel, long roleCreateAt,
				String serverId, String serverName, String type) {
			this.userId = userId;
			this.username = username;
			this.userLevel = userLevel;
			this.roleCreateAt = roleCreateAt;
			this.serverId = serverId;
			this.serverName = serverName;
			this.type = type;
		}

		public String getUserId() {
			return userId;
		}

		public String getUsername() {
			return username;
		}

		public int getUserLevel() {
			return userLevel;
		}

		public long getRoleCreateAt() {
			return roleCreateAt;
		}

		public String getServerId() {
			return serverId;
		}

		public String getServerName() {
			return serverName;
		}

		public String getType() {
			return type;
		}
	}
}
