// Stand-in internals of the AppLovin SDK: the full-screen page on which its ads are shown.
package com.applovin.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A full-screen dialog with a word on it. A tap is a click; closing it (back or dismiss) closes
 * the ad. A video completes after VIDEO_MILLIS on screen.
 */
public class AdScreen extends Dialog {
    /**
     * Every video lasts this fixed time here, whatever the ad.
     */
    public static final long VIDEO_MILLIS = 15000;

    public interface Events {
        void clicked();

        void completed();

        void closed(boolean completed, double percentViewed);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean video;
    private final Events events;
    private long shownAt;
    private boolean completed;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            completed = true;
            events.completed();
        }
    };

    public AdScreen(Context context, String word, boolean video, final Events events) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.video = video;
        this.events = events;
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.clicked();
            }
        });
        setContentView(text);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(complete);
                // Percent viewed is time on screen over the fixed 15 s, capped at 100: closing
                // after 6 s reports 40.
                double percent = Math.min(100, (SystemClock.uptimeMillis() - shownAt) * 100.0 / VIDEO_MILLIS);
                events.closed(completed, completed ? 100 : percent);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        shownAt = SystemClock.uptimeMillis();
        if (video) {
            handler.postDelayed(complete, VIDEO_MILLIS);
        }
    }
}
