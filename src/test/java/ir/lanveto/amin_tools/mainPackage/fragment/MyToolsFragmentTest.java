/*
 * Robolectric tests for the my-tools tab, which lists the tools returned by
 * DataBase.getAllHomeTool. One test builds a long press and drag from MotionEvents sent straight
 * to the RecyclerView, then compares the saved home order before and after. The other changes a
 * tool's in-home flag and posts EventBus events to check that the adapter reloads. openMyTools
 * must run first, because it sets main and list.
 */
package ir.lanveto.amin_tools.mainPackage.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.helper.Events;

@RunWith(RobolectricTestRunner.class)
public class MyToolsFragmentTest {

    private Activity main;
    private RecyclerView list;

    private void openMyTools() throws Exception {
        main = AppTestSupport.openMain();
        AppTestSupport.clickTab(main, 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list = main.findViewById(R.id.list);
    }

    /**
     * The home tools' IDs in the order the database returns, which the drag test treats as the
     * saved order.
     */
    private ArrayList<Integer> homeIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Tools tool : DataBase.getInstance(main).getAllHomeTool())
            ids.add(tool.getID());
        return ids;
    }

    private void touch(int action, long downTime, float x, float y) {
        // Every event of one gesture shares downTime, while eventTime is the current uptime; each
        // event is followed by 20 ms of looper time so the gesture's posted work moves forward.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    @Test
    public void draggingATileSavesTheNewOrder() throws Exception {
        openMyTools();
        ArrayList<Integer> before = homeIds();
        View first = list.getChildAt(0);
        View third = list.getChildAt(2);
        // Centres of the first and third tiles; the drag keeps y and moves only along x.
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        float toX = third.getX() + third.getWidth() / 2f;
        ShadowChoreographer.setPaused(true); // frames at the clock's pace: the drag's scroll runs once a frame
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        // Waiting past the long-press timeout starts the drag before any move arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS); // long press
        // Ten moves, each a tenth of the distance; step 5 is halfway between the two centres.
        for (int step = 1; step <= 10; step++)
            touch(MotionEvent.ACTION_MOVE, down, x + (toX - x) * step / 10, y);
        touch(MotionEvent.ACTION_UP, down, toX, y);
        // Gives the drop and its save time to finish before the order is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        ArrayList<Integer> after = homeIds();
        // Dropping the first tile on the third moves tiles two and three up one place and puts the
        // first third.
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(2), after.get(1));
        assertEquals(before.get(0), after.get(2));
    }

    @Test
    public void theListReloadsOnTheUpdateViewAndAddToolsEvents() throws Exception {
        openMyTools();
        int shown = list.getAdapter().getItemCount();
        DataBase dataBase = DataBase.getInstance(main);
        Tools weather = dataBase.getToolFromID("8");
        weather.setInHome(true);
        dataBase.updateTools(weather);
        // The assertion follows without idling, so the reload is expected by the time post
        // returns.
        EventBus.getDefault().post(new Events.updateView());
        assertEquals(shown + 1, list.getAdapter().getItemCount());

        weather.setInHome(false);
        dataBase.updateTools(weather);
        // The addTools event also reloads, and the count returns to its value before the change.
        EventBus.getDefault().post(new Events.addTools());
        assertEquals(shown, list.getAdapter().getItemCount());
    }
}
