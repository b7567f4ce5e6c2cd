// Stand-in for the Xiaomi game-center SDK's exit listener (the SDK spells it OnExitListner).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
	void onExit(int code);
}
