/*
 * Loops forever, calling killBackgroundApps on GameView.baseActivity about every 2 seconds. An
 * interrupt is only logged and the loop continues.
 */
package com.landetix.text;

import android.app.Activity;

public class ProcessKillerThread extends Thread {
    @Override
    public void run() {
        while(true) {
            GameView.baseActivity.killBackgroundApps();
            try {
                sleep(2000);
                yield();
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    Activity activity;
}
