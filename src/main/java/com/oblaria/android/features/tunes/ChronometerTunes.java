/*
 * Text view that shows the time elapsed since a base as mm:ss.t, or hh:mm:ss.t past an hour,
 * refreshed every 100 ms. Ticks run only while start has been called and the window is visible.
 * updateRunning is the one place that starts or stops the handler loop as those two flags change.
 * Once ten minutes have passed, each update also reports to the time-elapsed listener.
 */
package com.oblaria.android.features.tunes;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DecimalFormat;

public class ChronometerTunes extends AppCompatTextView {

    public OnChronometerTimeElapsed mOnChronometerTimeElapsed;
    private boolean mVisible;
    private boolean mStarted;
    private OnChronometerTickListener mOnChronometerTickListener;
    boolean mRunning;
    private long timeElapsed;
    private long mBase;
    /**
     * Message code 2 drives the loop. Each message updates the text and schedules the next one 100
     * ms later, and the loop ends once mRunning is false.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (mRunning) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                sendMessageDelayed(Message.obtain(this, 2), 100);
            }
        }
    };

    public ChronometerTunes(Context context) {
        this(context, null, 0);
    }

    public ChronometerTunes(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChronometerTunes(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With the base at the current time, the view starts at 00:00.0.
        mBase = SystemClock.elapsedRealtime();
        updateText(mBase);
    }

    public void setBase(long base) {
        mBase = base;
        dispatchChronometerTick();
        updateText(SystemClock.elapsedRealtime());
    }

    public void start() {
        // start always counts again from zero rather than resuming.
        mBase = SystemClock.elapsedRealtime();
        mStarted = true;
        updateRunning();
    }


    public void stop() {
        mStarted = false;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        updateRunning();
    }


    final synchronized void updateText(long now) {
        timeElapsed = (now - mBase);

        // From 600,000 ms on, the listener is called on every update, which is every 100 ms while
        // running.
        if (timeElapsed >= (10 * 60000)) {
            mOnChronometerTimeElapsed.onChronometerTimeChecker(this);
        }

        DecimalFormat decimalFormat = new DecimalFormat("00");


        // For example, 3,723,456 ms gives 1 h, 2 min, 3 s and 4 tenths, shown as 01:02:03.4;
        // 65,432 ms shows as 01:05.4.
        int hours = (int) (timeElapsed / 3600000);
        int minutes = (int) ((timeElapsed % 3600000) / 60000);
        int seconds = (int) (((timeElapsed % 3600000) % 60000) / 1000);
        int millseconds = (int) timeElapsed % 1000 / 100;


        String timer = "";


        if (hours > 0) {
            timer += decimalFormat.format(hours) + ":";
        }

        timer += decimalFormat.format(minutes) + ":";
        timer += decimalFormat.format(seconds) + ".";
        timer += String.valueOf(millseconds);

        setText(timer);

    }

    private void updateRunning() {
        // Only a change of the combined state acts, so repeated start calls do not queue extra
        // messages.
        boolean running = mVisible && mStarted;
        if (running != mRunning) {
            if (running) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                mHandler.sendMessageDelayed(Message
                        .obtain(mHandler, 2), 100);
            } else {
                mHandler.removeMessages(2);
            }
            mRunning = running;
        }
    }

    void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }

    public interface OnChronometerTickListener {

        void onChronometerTick(ChronometerTunes chronometer);
    }
}
