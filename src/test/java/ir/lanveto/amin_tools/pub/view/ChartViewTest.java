/*
 * Drives ChartView with ChartItem lists built from value and maximum pairs, then calls Load. It
 * checks either the view's visibility or, through ChartBars' pixel counts of the drawn picture,
 * that each bar's done part and remaining part are proportional to the value and to the gap up to
 * the maximum. NATIVE graphics mode makes drawing produce real pixels for ChartBars to count.
 */
package ir.lanveto.amin_tools.pub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import ir.lanveto.amin_tools.pub.model.ChartItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the arguments in pairs, value then maximum, so items(1, 4, 3, 3) makes two items; an
     * odd number of arguments would index past the end of the array.
     */
    private static ArrayList<ChartItem> items(float... valueAndMax) {
        ArrayList<ChartItem> items = new ArrayList<>();
        for (int i = 0; i < valueAndMax.length; i += 2) {
            ChartItem item = new ChartItem();
            item.setName("بخش " + i);
            item.setValue(valueAndMax[i]);
            item.setMaxValue(valueAndMax[i + 1]);
            items.add(item);
        }
        return items;
    }

    @Test
    public void eachItemIsABarOfItsValueUnderTheRestUpToItsMaximum() {
        ChartView chart = new ChartView(context);
        chart.setFrontChartItems(items(1, 4, 3, 3, 0, 2));
        chart.Load();

        assertEquals(View.VISIBLE, chart.getVisibility());
        int[][] bars = ChartBars.read(chart, 3);
        // The first bar's done part stands for one unit of value, so 1 of 4 must leave a remainder
        // of 3 units; a full item (3 of 3) has no remainder and an empty one (0 of 2) has no done
        // part, and each count is allowed to be off by a fifth of a unit.
        int unit = bars[0][0];
        assertTrue(unit > 100);
        assertEquals(3 * unit, bars[0][1], unit / 5);
        assertEquals(3 * unit, bars[1][0], unit / 5);
        assertEquals(0, bars[1][1]);
        assertEquals(0, bars[2][0]);
        assertEquals(2 * unit, bars[2][1], unit / 5);
    }

    @Test
    public void aChartWithNothingToCountHides() {
        // When every value and maximum is zero there is nothing to draw, and Load must hide the
        // view with GONE rather than INVISIBLE.
        ChartView chart = new ChartView(context);
        chart.setFrontChartItems(items(0, 0, 0, 0));
        chart.Load();
        assertEquals(View.GONE, chart.getVisibility());
    }
}
