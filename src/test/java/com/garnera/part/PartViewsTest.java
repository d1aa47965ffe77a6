/*
 * Robolectric tests of two custom views, run with native graphics so drawn pixels can be read
 * back. The GifMovie shadow replaces android.graphics.Movie, so GIFView decodes and draws a frame
 * whose size comes from the bytes it loads. That lets the first test check both the view's
 * measured size and the pixels it paints. The second test checks that SquareView measures square
 * and lays out two weighted children.
 */
package com.garnera.part;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.garnera.base.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PartViewsTest.GifMovie.class)
public class PartViewsTest {

    /** The host's GIF decoder (Robolectric has none): reads the size from the GIF header, draws the frame red. */
    @Implements(Movie.class)
    public static class GifMovie {
        /**
         * Filled by decodeByteArray and read by width, height and draw.
         */
        int w, h;

        @Implementation
        protected static Movie decodeByteArray(byte[] d, int off, int len) {
            // Ten bytes are needed for the signature and both size fields; anything shorter, or
            // not starting with GIF, returns null like a failed decode.
            if (len < 10 || d[off] != 'G' || d[off + 1] != 'I' || d[off + 2] != 'F') return null;
            // The Movie is built reflectively with a nonzero handle value, and its shadow then
            // receives the size.
            Movie m = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            GifMovie s = Shadow.extract(m);
            // Width and height are 16-bit little-endian fields at offsets 6 and 8: bytes 0x2C and
            // 0x01 give 44 + 1 × 256 = 300.
            s.w = (d[off + 6] & 255) | (d[off + 7] & 255) << 8;
            s.h = (d[off + 8] & 255) | (d[off + 9] & 255) << 8;
            return m;
        }

        @Implementation protected int width() { return w; }
        @Implementation protected int height() { return h; }
        /**
         * A duration of 0, with setTime always reporting success, means any playback time shows
         * the same single frame.
         */
        @Implementation protected int duration() { return 0; }
        @Implementation protected boolean setTime(int t) { return true; }

        @Implementation
        protected void draw(Canvas c, float x, float y) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            c.drawRect(x, y, x + w, y + h, p);
        }
    }

    @Test
    public void gifViewPlaysFireworksAtScreenWidthByHalfHeight() {
        Constants.screenWidth = 200;
        Constants.screenHeight = 300;
        GIFView view = new GIFView(RuntimeEnvironment.getApplication(), null);
        // Both specs are UNSPECIFIED with size 0, so the size has to come from Constants: 200 wide
        // and 300 / 2 = 150 high.
        view.measure(0, 0);
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
        view.layout(0, 0, 200, 150);
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Red at the top-left and bottom-right pixels shows the frame covers the whole view.
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(199, 149));
    }

    @Test
    public void squareViewLaysOutItsChildrenInASquare() {
        Context context = RuntimeEnvironment.getApplication();
        SquareView square = new SquareView(context, null);
        View a = new View(context), b = new View(context);
        square.addView(a, new LinearLayout.LayoutParams(0, 40, 1));
        square.addView(b, new LinearLayout.LayoutParams(0, 40, 1));
        // Width is fixed at 200 while height may grow to 400; the square view is expected to use
        // 200 for both.
        square.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        assertEquals(200, square.getMeasuredWidth());
        assertEquals(200, square.getMeasuredHeight());
        square.layout(0, 0, 200, 200);
        // Equal weights on zero widths split 200 into 100 each, so b starts at 100, and both
        // children keep their height of 40.
        assertEquals(100, b.getLeft());
        assertEquals(100, a.getWidth());
        assertEquals(40, b.getHeight());
    }
}
