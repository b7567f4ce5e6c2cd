// Stand-in for the push library's push.token.TokenStore: the push token and the app version it was saved under, kept in shared preferences.
package push.token;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
	private static TokenStore instance;
	private final SharedPreferences prefs;

	private TokenStore(Context context) {
		prefs = context.getSharedPreferences("push.token", Context.MODE_PRIVATE);
	}

	public static synchronized TokenStore getInstance(Context context) {
		if (instance == null) instance = new TokenStore(context.getApplicationContext());
		return instance;
	}

	public String getToken() {
		return prefs.getString("token", "");
	}

	public void setToken(String token) {
		prefs.edit().putString("token", token).commit();
	}

	public int getAppVersion() {
		return prefs.getInt("appVersion", Integer.MIN_VALUE);
	}

	public void setAppVersion(int version) {
		prefs.edit().putInt("appVersion", version).commit();
	}
}
