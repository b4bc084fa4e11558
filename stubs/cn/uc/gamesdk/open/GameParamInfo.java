/* Stand-in for the UC game SDK. */
package cn.uc.gamesdk.open;

public class GameParamInfo {

	private int gameId;
	private int cpId;

	/**
	 * Ignores its argument in this stub, as do setEnableUserChange, setServerId and
	 * setOrientation; the SDK class keeps these values.
	 */
	public void setEnablePayHistory(boolean enable) {
	}

	public void setEnableUserChange(boolean enable) {
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setServerId(int serverId) {
	}

	public void setOrientation(UCOrientation orientation) {
	}
}
