/*
 * Plays the fireworks GIF from raw resources as an endless animation. The constructors decode the
 * resource once into a Movie and record its size and duration. onDraw picks the frame from the
 * time elapsed since its first call, stretches it to the full screen width and half the screen
 * height from Constants, and invalidates the view so it is drawn again. onMeasure reports that
 * same fixed size whatever the parent allows.
 */
package com.garnera.part;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.garnera.base.Constants;
import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

public class GIFView extends View {
    BaseActivity baseActivity = new BaseActivity();
    private InputStream stream;

    private Movie movie;

    private int movieWidth, movieHeight;

    private long movieDuration;

    private long startTime;

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMovie(context);
    }

    public GIFView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initMovie(context);
    }

    /**
     * Any failure while loading is swallowed and leaves movie null, in which case onDraw draws
     * nothing.
     */
    private void initMovie(Context context) {
        try {
            setFocusable(true);
            Random random = new Random();
            random.nextInt(3);
            stream = context.getResources().openRawResource(R.raw.fireworks);
            byte[] array = GIFView.readStream(stream);
            stream.close();
            movie = Movie.decodeByteArray(array, 0, array.length);
            movieWidth = movie.width();
            movieHeight = movie.height();
            movieDuration = movie.duration();
        } catch (Exception exception) {
        }
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1. A read error
     * ends the copy, and the bytes read so far are returned.
     */
    private static byte[] readStream(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        try {
            for (int readBytes; (readBytes = is.read(buffer)) >= 0; ) {
                baos.write(buffer, 0, readBytes);
            }
        } catch (Exception exception) {
        }
        return baos.toByteArray();
    }

    public long getMovieDuration() {
        return movieDuration;
    }


    public int getMovieHeight() {
        return movieHeight;
    }

    public int getMovieWidth() {
        return movieWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();

        // The first drawn frame sets the animation's zero time.
        if (startTime == 0) {
            startTime = now;
        }

        if (movie != null) {
            int duration = movie.duration();
            // A GIF can report zero duration; using one second instead keeps the modulo below from
            // dividing by zero.
            if (duration == 0) {
                duration = 1000;
            }

            // Elapsed time wraps at the duration, so the GIF loops: with a duration of 2000 ms,
            // 4500 ms after the start draws the frame at 500 ms.
            int relTime = (int) ((now - startTime) % duration);
            movie.setTime(relTime);
            float targetWidth = Constants.screenWidth * 1.0f;
            float targetHeight = Constants.screenHeight / 2 * 1.0f;
            // The x and y factors are computed separately, so the frame fills the target box
            // without keeping its aspect ratio.
            float sx = targetWidth / (movieWidth * 1.0f);
            float sy = targetHeight / (movieHeight * 1.0f);
            canvas.scale(sx, sy);
            movie.draw(canvas, 0, 0);
            // Requests the next frame straight away, which keeps the animation running for as long
            // as the view is drawn.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Constants.screenWidth, Constants.screenHeight / 2);
    }

}
