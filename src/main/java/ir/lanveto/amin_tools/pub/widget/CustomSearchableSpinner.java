/*
 * A SearchableSpinner whose touch handler uses one static flag, shared by every instance, so that
 * only alternate ACTION_UP events reach the superclass and open its search dialog. Every touch not
 * passed on is consumed and posts a task that clears the flag 500 ms later.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class CustomSearchableSpinner extends SearchableSpinner implements Parcelable {


    /**
     * Static and public, so all spinners and outside code read and write the same value.
     */
    public static boolean isSpinnerDialogOpen = false;

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet args) {
        super(context, args);
    }

    public CustomSearchableSpinner(Context context, AttributeSet args, int defStyle) {
        super(context, args, defStyle);
    }

    /**
     * Example: the flag is false and ACTION_UP arrives, so the flag becomes true and the event
     * goes to SearchableSpinner. The next ACTION_UP sees true, resets it to false and is consumed.
     * ACTION_DOWN, ACTION_MOVE and others are always consumed and each schedules a reset.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isSpinnerDialogOpen){
                isSpinnerDialogOpen = true;
                return super.onTouch(v, event);
            }else{
                isSpinnerDialogOpen = false;
            }
        }

        // new Handler() binds to the calling thread's Looper, the UI thread for touch events, so
        // the reset runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSpinnerDialogOpen = false;
            }
        }, 500);

        return true;

    }

    @Override
    public int describeContents() {
        // Zero means the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
