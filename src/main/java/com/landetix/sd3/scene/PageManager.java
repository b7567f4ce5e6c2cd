/*
 * Keeps pages (ChannelAdapter objects) in a map keyed by IntAccessor and forwards lifecycle, login
 * and profile calls to the page whose key is held in pageIndex. Callers add pages with addPage and
 * choose the current one with setChannel, or let isLoggedIn pick it. They then call pausePage,
 * resumePage, stop and the like, which do nothing when no page is stored for that key. Activity
 * results and new intents go to every stored page instead. The empty on* methods are hooks, and
 * resumePage and restartPage call onEnter before the page's own method.
 */
package com.landetix.sd3.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landetix.bridge.AnalyticsBridge;
import com.landetix.bridge.PlatformBridge;
import com.landetix.response.Analytics;
import com.landetix.text.GameView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// 多页面管理器：按键保存页面，并把生命周期操作转发给当前页面
public class PageManager {

	// 暂停标志
	private static boolean paused = false;

	// 当前页面的键
	public IntAccessor pageIndex;

	// 状态常量定义
	public static final int STATE_NONE = 0;
	public static final int STATE_LOW = 10;
	public static final int STATE_MID = 20;
	public static final int STATE_HIGH = 25;
	public static final int STATE_MAX = 30;
	public static final int STATE_FULL = 40;
	public static final int STATE_LIMIT = 100;

	public static int index = 0;

	public static boolean enabled;

	// App Context
	protected static Context appContext = null;
	// App Activity
	protected static Activity appActivity = null;

	public int stage = 0;
	public String emptyLabel = "无";
	protected GameView game;
	/**
	 * HashMap matches keys by the accessor objects' equals and hashCode, so two different
	 * accessors whose getValue() return the same number are separate keys unless their class
	 * overrides those methods.
	 */
	protected Map<IntAccessor, ChannelAdapter> pageMap;

	public AnalyticsBridge logger;
	public PlatformBridge analyticsLog;
	public ActivityHelper achievements;

	// 页面整型访问器
    public static interface IntAccessor {
        public int getValue();
        public void setValue(int _value);
    }

	/**
	 * The flag is static, so one value is shared by every PageManager instance.
	 */
	public static void setLogoutPending(boolean _paused) {
		paused = _paused;
	}

	public static boolean isLogoutPending() {
		return paused;
	}

	/**
	 * Only the game view is kept and an empty page map created; the context and activity arguments
	 * are not stored in any field here.
	 */
	public PageManager( GameView _game, Context _context, Activity _activity ) {
		game = _game;
		pageMap = new HashMap<IntAccessor, ChannelAdapter>();
	}

	// 以下为默认空实现的钩子
	public static void initStatic() {
	}

	public void onInit() {
    }

    public void setPayType( int _state ) {
    }

	public void onStart() {

	}

	public void onFinish() {

	}

    public void onBackPressed() {

    }

	// 恢复或重启当前页面前调用
    public void onEnter() {

	}

    public void onBlur() {

    }

    public void onFocus() {

    }

    public void onHide() {

    }

    public void onShow() {

    }

    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

	public boolean hasPage(IntAccessor pageIndex ) {
        return pageMap.containsKey( pageIndex );
	}

    // 添加页面
	public void addPage(IntAccessor pageIndex, ChannelAdapter page) {
        // An existing key keeps its first page; a second addPage with the same key is ignored
        // rather than replacing it.
        if( pageMap.containsKey( pageIndex ) == false ) {
            pageMap.put(pageIndex, page);
        }
    }

    // 返回当前页面
    public IntAccessor getAccount() {
        return pageIndex;
    }

	// 设置当前页面
	public void setChannel(IntAccessor page_) {
		pageIndex = page_;
	}

	// 获取某一页
	public ChannelAdapter getPlugin(IntAccessor pageIndex ) {
        // Gives the stored page, or null when the key is absent, the same result as pageMap.get
        // alone.
        ChannelAdapter cp = pageMap.get(pageIndex);
        if(cp != null) {
            return cp;
        }
		return null;
	}

	// 获取页标题
	public String getToken(IntAccessor pageIndex) {
		ChannelAdapter cp = pageMap.get(pageIndex);
		if(cp != null) {
			return cp.getAccessToken();
		}
		return null;
	}

	// 设置页标题
	public void setPageTitle(IntAccessor pageIndex, String newTitle) {
		ChannelAdapter cp = pageMap.get(pageIndex);
		if(cp != null) {
			cp.setToken(newTitle);
		}
	}

	// 对请求参数值做 URL 编码（NetConfig.buildUrl 原样拼接）
	public String encode(String value) {
		try {
			// Example: "a b&c" becomes "a+b%26c"; if encoding throws, the raw value is returned
			// unencoded.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	// 获取页内容
	public String getUserId(IntAccessor pageIndex) {
		ChannelAdapter cp = pageMap.get(pageIndex);
		if(cp != null) {
			return cp.getChannelUserId();
		}
		return null;
	}

	// 设置页内容
	public void setPageData(IntAccessor pageIndex, String newTitle, String newText) {
		ChannelAdapter cp = pageMap.get(pageIndex);
		if(cp != null) {
			cp.setProfile(newTitle, newText);
		}
	}

	// 隐藏当前页面
	public void pausePage() {
		// This and the other current-page methods look up pageIndex, so an unset (null) or unknown
		// key makes them do nothing.
		ChannelAdapter cp = pageMap.get( pageIndex );
		if(cp != null) {
			cp.onPause();
		}
	}

	// 用当前页面登录
	public void submit() {
		ChannelAdapter cp = pageMap.get( pageIndex );
		if(cp != null) {
			cp.login();
		}
	}

	// 当前页面登出
	public void logout() {
		ChannelAdapter cp = pageMap.get( pageIndex );
		if(cp != null) {
			cp.logout();
		}
	}

	// 把第一个处于活动状态的页面设为当前页面
	public boolean isLoggedIn() {
		// HashMap iteration order is unspecified, so when several pages are logged in, which one
		// becomes current is not fixed; with none logged in pageIndex keeps its old value and
		// false is returned.
		for(IntAccessor k : pageMap.keySet()) {
			ChannelAdapter cp = pageMap.get(k);
			if (cp.isLoggedIn() == true) {
				pageIndex = k;
				return true;
			}
		}
		return false;
	}

	// 恢复当前页面状态
	public void resumePage() {
		ChannelAdapter cp = pageMap.get( pageIndex );
		if(cp != null) {
			// Order here is: log an empty string, run this manager's onEnter hook, then resume the
			// page; none of it happens when no page is stored for pageIndex.
			Analytics.logString("");
			onEnter();
			cp.onResume();
		}
	}

	// 停止当前页面
	public void stop() {
		ChannelAdapter cp = pageMap.get( pageIndex );
		if(cp != null) {
			cp.onStop();
		}
	}

	// 重启当前页面
	public void restartPage() {
		ChannelAdapter cp = pageMap.get( pageIndex );
		if(cp != null) {
			// Same order as resumePage, without the log call.
			onEnter();
			cp.onRestart();
		}
	}

	// 销毁当前页面
	public void destroyPage() {
		ChannelAdapter cp = pageMap.get( pageIndex );
		if(cp != null) {
			cp.onDestroy();
		}
	}

	// 分发 onActivityResult
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		// Sent to every stored page, not only the current one; null entries are skipped.
		for(IntAccessor k : pageMap.keySet()) {
			ChannelAdapter cp = pageMap.get(k);
			if(cp != null) {
				cp.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// 分发 onNewIntent
	public void dispatchNewIntent(Intent intent) {
		for(IntAccessor k : pageMap.keySet()) {
			ChannelAdapter cp = pageMap.get(k);
			if(cp != null) {
				cp.onNewIntent(intent);
			}
		}
	}

}
