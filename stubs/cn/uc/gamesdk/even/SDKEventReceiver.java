/* Stand-in for the UC game SDK. */
package cn.uc.gamesdk.even;

public interface SDKEventReceiver {
}
