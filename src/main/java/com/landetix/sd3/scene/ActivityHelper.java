/*
 * Base helper that keeps an Activity and a Context for subclasses and offers enter, message,
 * unlock, long-message and exit hooks that do nothing unless overridden.
 */
package com.landetix.sd3.scene;

import android.app.Activity;
import android.content.Context;

// 持有 Activity 与 Context 的基类，方法默认为空实现
public class ActivityHelper {

	protected Activity activity;
    protected Context context;

    public ActivityHelper( Context ctx, Activity act ) {
        activity = act;
        context = ctx;
    }

    public void onEnter() {}

    public void onMessage(String _message) {}

    public void unlock(String _message, int _int1) {}

    public void onMessageLong(String _message, long _long1) {}

    public void onExit() {}
}
