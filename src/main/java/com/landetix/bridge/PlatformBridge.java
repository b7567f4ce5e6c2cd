/*
 * Abstract base for platform services: messages, links, event and purchase logging, lifecycle
 * callbacks, and starting or stopping a service. It keeps the Activity and Context it is built
 * with in protected fields for subclasses.
 */
package com.landetix.bridge;

import android.app.Activity;
import android.content.Context;

public abstract class PlatformBridge
{
    protected Activity activity;
    protected Context context;

    public abstract void showMessage(String message);

    public abstract void logEvent(String valueKey, String value);

    public abstract void openLink(String url);

    public abstract void logPurchase(String transactionId, Double virtualAmount, String currency, String paymentType);

    public abstract void logEvent(String eventName);

    public abstract void initialize();

    public abstract void pause();

    public abstract void resume();

    public abstract void onQuitDialog();

    public abstract void release();

    /**
     * Takes its own Context argument instead of using the stored field.
     */
    public abstract void startService(Context context);

    public abstract void stopService(Context context);

    public PlatformBridge(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
}
