package com.lanritro.core.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the splash up for at least getDelayMillis() ms after onStart, then calls navigateNext and
 * finishes.
 */
public abstract class SplashActivity extends Activity {
    private final int delayMillis = 2500;

    public void onSplashStart(){}

    public abstract void navigateNext();

    public final int getDelayMillis(){
        return this.delayMillis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final long startTime = System.currentTimeMillis();
        // The posted work runs on this new thread's looper, not on the main thread, so the sleep
        // below does not block the UI thread. The looper quits once it has run, ending the thread.
        new Thread(new Runnable() {
            public final void run() {
                Looper.prepare();
                new Handler().post(new Runnable(){
                    public final void run(){
                        onSplashStart();
                        final long duration = System.currentTimeMillis() - startTime;
                        // Example: if onSplashStart took 900 ms, the thread sleeps the remaining
                        // 1600 ms. If it took longer than 2500 ms, there is no sleep.
                        if(duration < getDelayMillis()){
                            try {
                                Thread.sleep(getDelayMillis() - duration);
                            }
                            catch (InterruptedException e){
                                Thread.interrupted();
                            }
                        }
                        navigateNext();
                        finish();
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        }).start();
    }

    /**
     * Back presses are ignored while the splash is showing.
     */
    @Override
    public void onBackPressed(){
    }
}
