package com.landetix.sd3.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landetix.bridge.AnalyticsBridge;
import com.landetix.bridge.PlatformBridge;
import com.landetix.response.Analytics;
import com.landetix.text.GameView;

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
	 * Keys are matched by the accessor objects' own equals and hashCode, not by getValue(), so a
	 * lookup needs a key equal to the one passed to addPage.
	 */
	protected Map<IntAccessor, Page> pageMap;

	public AnalyticsBridge transitionHelper;
	public PlatformBridge audioHelper;
	public ActivityHelper activityHelper;

	// 页面整型访问器
    public static interface IntAccessor {
        public int getValue();
        public void setValue(int _value);
    }

	/**
	 * Static, so one paused flag is shared by every PageManager.
	 */
	public static void setPaused(boolean _paused) {
		paused = _paused;
	}

	public static boolean isPaused() {
		return paused;
	}

	public PageManager( GameView _game, Context _context, Activity _activity ) {
		game = _game;
		pageMap = new HashMap<IntAccessor, Page>();
	}

	// 以下为默认空实现的钩子
	public static void initStatic() {
	}

	public void onInit() {
    }

    public void onStateChanged( int _state ) {
    }

	public void onStart() {

	}

	public void onFinish() {

	}

    public void onPrepare() {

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

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

	public boolean hasPage(IntAccessor pageIndex ) {
        return pageMap.containsKey( pageIndex );
	}

    // 添加页面
	public void addPage(IntAccessor pageIndex, Page page) {
        // Duplicate keys are ignored: the first page added under a key is kept.
        if( pageMap.containsKey( pageIndex ) == false ) {
            pageMap.put(pageIndex, page);
        }
    }

    // 返回当前页面
    public IntAccessor getCurrentPage() {
        return pageIndex;
    }

	// 设置当前页面
	public void setCurrentPage(IntAccessor page_) {
		pageIndex = page_;
	}

	// 获取某一页
	public Page getPage(IntAccessor pageIndex ) {
        // Returns null when no page is stored under the key.
        Page cp = pageMap.get(pageIndex);
        if(cp != null) {
            return cp;
        }
		return null;
	}

	// 获取页标题
	public String getPageTitle(IntAccessor pageIndex) {
		Page cp = pageMap.get(pageIndex);
		if(cp != null) {
			return cp.getTitle();
		}
		return null;
	}

	// 设置页标题
	public void setPageTitle(IntAccessor pageIndex, String newTitle) {
		Page cp = pageMap.get(pageIndex);
		if(cp != null) {
			cp.setTitle(newTitle);
		}
	}

	// 获取页内容
	public String getPageText(IntAccessor pageIndex) {
		Page cp = pageMap.get(pageIndex);
		if(cp != null) {
			return cp.getText();
		}
		return null;
	}

	// 设置页内容
	public void setPageData(IntAccessor pageIndex, String newTitle, String newText) {
		Page cp = pageMap.get(pageIndex);
		if(cp != null) {
			cp.setData(newTitle, newText);
		}
	}

	// 隐藏当前页面
	public void pausePage() {
		// Does nothing when the current key is unset or has no stored page.
		Page cp = pageMap.get( pageIndex );
		if(cp != null) {
			cp.hide();
		}
	}

	// 把第一个处于活动状态的页面设为当前页面
	public boolean selectActivePage() {
		// HashMap iteration order is unspecified, so with several active pages the one chosen is
		// not fixed. Every stored page is assumed non-null here.
		for(IntAccessor k : pageMap.keySet()) {
			Page cp = pageMap.get(k);
			if (cp.isActive() == true) {
				pageIndex = k;
				return true;
			}
		}
		return false;
	}

	// 恢复当前页面状态
	public void resumePage() {
		// onEnter runs before the page resumes, and only when a current page exists.
		Page cp = pageMap.get( pageIndex );
		if(cp != null) {
			Analytics.logString("");
			onEnter();
			cp.resume();
		}
	}

	// 停止当前页面
	public void stopPage() {
		Page cp = pageMap.get( pageIndex );
		if(cp != null) {
			cp.stop();
		}
	}

	// 重启当前页面
	public void restartPage() {
		// Same order as resumePage: onEnter first, then the page restarts.
		Page cp = pageMap.get( pageIndex );
		if(cp != null) {
			onEnter();
			cp.restart();
		}
	}

	// 销毁当前页面
	public void destroyPage() {
		Page cp = pageMap.get( pageIndex );
		if(cp != null) {
			cp.destroy();
		}
	}

	// 分发 onActivityResult
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		// Every stored page gets the result, not only the current one.
		for(IntAccessor k : pageMap.keySet()) {
			Page cp = pageMap.get(k);
			if(cp != null) {
				cp.handleActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// 分发 onNewIntent
	public void dispatchNewIntent(Intent intent) {
		for(IntAccessor k : pageMap.keySet()) {
			Page cp = pageMap.get(k);
			if(cp != null) {
				cp.handleNewIntent(intent);
			}
		}
	}

}
