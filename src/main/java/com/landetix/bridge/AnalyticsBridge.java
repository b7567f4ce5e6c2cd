/*
 * Declares, with no bodies, the analytics calls a concrete subclass must supply. They cover
 * payment completion and payment, item and receipt logging, and named screen, stage, start, end,
 * retry and quit markers. They also cover counted, valued and parameterised events, a listener
 * hook, and setters for an enabled flag, level, tier, score and token.
 */
package com.landetix.bridge;

import com.landetix.sd3.scene.PageManager;
import com.landetix.sd3.scene.billing.BillingManager;

import java.util.Map;

public abstract class AnalyticsBridge
{
    public abstract void onPayComplete();

    public abstract void setEnabled(boolean enabled);

    public abstract void setLevel(int level);

    public abstract void setTier(int tier);

    /**
     * Takes a boxed Integer, so a caller may pass null.
     */
    public abstract void setScore(Integer score);

    public abstract void setToken(String tag);

    public abstract void markScreen(String screenName);

    public abstract void markStage(String stageName);

    public abstract void markEnd(String endName);

    public abstract void markStart(String startName);

    public abstract void recordReceipt(String skipName);

    public abstract void markRetry(String retryName);

    public abstract void markQuit(String quitName);

    public abstract void logItem(String paymentId, int quantity, double totalAmount);

    public abstract void logPayment(String context, String source, double monetaryValue, double secondaryValue, BillingManager.Curve productId);

    /**
     * Java picks this overload when the third and fourth arguments are an int and a String rather
     * than two doubles.
     */
    public abstract void logPayment(String context, String source, int stageNumber, String levelId, BillingManager.Curve productId);

    public abstract void trackCount(String context, int someId);

    public abstract void logEvent(String context, String buttonId);

    public abstract void trackEvent(String eventName);

    public abstract void recordValue(double elapsedSeconds, String someId);

    public abstract void trackEventWithParams(String eventName, Map<String, Object> params);

    public abstract void notifyListener(PageManager.IntAccessor listener);
}
