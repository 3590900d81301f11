package ir.lanveto.amin_tools.pub.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The bars a ChartView shows, read off its picture (use with GraphicsMode NATIVE): for each bar,
 * the pixels of its done part (done_colorN) and of the rest up to its maximum (not_done_colorN).
 */
public final class ChartBars {
    private ChartBars() {
    }

    public static int[][] read(ChartView chart, int count) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the bars grow in for 2 s
        int width = 720;
        int height = 480;
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        Resources resources = chart.getResources();
        String packageName = chart.getContext().getPackageName();
        int[][] bars = new int[count][2];
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < count; i++) {
            int done = resources.getColor(resources.getIdentifier("done_color" + i, "color", packageName));
            int rest = resources.getColor(resources.getIdentifier("not_done_color" + i, "color", packageName));
            for (int pixel : pixels) {
                if (pixel == done)
                    bars[i][0]++;
                else if (pixel == rest)
                    bars[i][1]++;
            }
        }
        return bars;
    }
}
