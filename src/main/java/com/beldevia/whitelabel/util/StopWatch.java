/*
 * A Runnable that shows the time elapsed since startTime in a TextView and reposts itself on the
 * given Handler every 16 ms. The caller starts it by posting it and stops it by removing its
 * callbacks. Each tick recomputes the time from SystemClock.uptimeMillis, so a missed tick causes
 * no drift. setTotalSeconds moves startTime back to resume from a known value. Below one hour the
 * text shows mm:ss; past 34 minutes the color blinks between red and black.
 */
package com.beldevia.whitelabel.util;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldevia.whitelabel.R;

import java.util.Locale;

public class StopWatch implements Runnable {

    private long startTime;
    private final Handler handler;
    private long updateTime;
    private long totalSeconds;
    private int seconds;
    private int minutes;
    private int counter;
    private final TextView textView;
    private long tempSec;
    private final int redColor;
    private final int blackColor;
    private int currentColor;

    public StopWatch(Handler handler, TextView textView) {
        super();
        this.handler = handler;
        this.textView = textView;
        this.startTime = SystemClock.uptimeMillis();
        redColor = ContextCompat.getColor(textView.getContext(), R.color.error_dark_color);
        blackColor = ContextCompat.getColor(textView.getContext(), R.color.black_text_color);
        currentColor = blackColor;
    }

    @Override
    public void run() {
        // uptimeMillis doesn't advance while the device is in deep sleep, so that time isn't
        // counted.
        updateTime = SystemClock.uptimeMillis() - startTime;
        // The seconds field first holds the total elapsed seconds and is then reduced to seconds
        // within the minute. Example: 3725 s gives minutes 62 and seconds 5, then hours 1 and
        // minutes 2, so the text is "01:02:05".
        seconds = (int) (updateTime / 1000);
        if(totalSeconds != seconds){
            totalSeconds = seconds;
        }
        minutes = this.seconds / 60;
        seconds = this.seconds % 60;

        if(minutes >= 60){
            int hours = minutes / 60;
            minutes = minutes % 60;
            textView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        }else{
            String time = String.format(Locale.US,"%02d", minutes) + ":" + String.format(Locale.US,"%02d", seconds);
            textView.setText(time);
            // Blinking starts at 35:00. counter grows once per tick, so the color flips about
            // every 80 * 16 = 1280 ms. The hour branch never changes the color, so the text keeps
            // whichever color it last had.
            if (minutes > 34) {
                counter++;
                if (counter % 80 == 0) {
                    if (currentColor == blackColor) {
                        textView.setTextColor(redColor);
                        currentColor = redColor;
                    } else {
                        textView.setTextColor(blackColor);
                        currentColor = blackColor;
                    }
                }
            }
        }
        // Reposts itself about once a frame until its callbacks are removed from the handler.
        handler.postDelayed(this,16);
    }

    /**
     * Restarts counting from now. currentColor and the text color aren't reset here.
     */
    public void resetTime(){
        startTime = SystemClock.uptimeMillis();
        counter = 0;
        minutes = 0;
    }

    public void setTotalSeconds(long totalSeconds) {
        this.totalSeconds = totalSeconds;
        // Back-dates the start so the next tick continues from the given value. Example: 90 sets
        // startTime to now minus 90,000 ms, and the next run shows "01:30".
        startTime = SystemClock.uptimeMillis()-totalSeconds*1000;
    }

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public long getTempSec() {
        return tempSec;
    }

    /**
     * tempSec is only stored and returned here; no tick reads it.
     */
    public void setTempSec(long tempSec) {
        this.tempSec = tempSec;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Takes a raw SystemClock.uptimeMillis-based value, not a wall-clock time.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
