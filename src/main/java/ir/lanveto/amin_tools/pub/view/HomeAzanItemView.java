/*
 * Shows one prayer time on the home screen: a title and a time, styled by an AzanShowerType.
 * setData queues both text changes through post on the text views, so they run on the UI thread
 * later. The styling is applied at once through setAzanShowerType, and a null type leaves the
 * current styling unchanged.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.model.AzanShowerType;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

public class HomeAzanItemView extends FrameLayout {

    private Context mContext;
    private TextViewEx txtTitle, txtTime;
    private FrameLayout flLine, flCircle;

    public HomeAzanItemView(Context context) {
        this(context, null);
    }

    public HomeAzanItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAzanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_home_azan_item, this);
        mContext = getContext();
        initViews();
    }

    private void initViews() {
        txtTitle = (TextViewEx) findViewById(R.id.txtTitle);
        txtTime = (TextViewEx) findViewById(R.id.txtTime);
        flLine = (FrameLayout) findViewById(R.id.flLine);
        flCircle = (FrameLayout) findViewById(R.id.flCircle);
    }

    /**
     * title and time are final so the posted runnables can capture them.
     */
    public void setData(final String title, final String time, AzanShowerType azanShowerType) {
        txtTitle.post(new Runnable() {
            @Override
            public void run() {
                txtTitle.setText(title);
            }
        });
        txtTime.post(new Runnable() {
            @Override
            public void run() {
                txtTime.setText(time);
            }
        });

        if (azanShowerType != null)
            setAzanShowerType(azanShowerType);

    }

    /**
     * Active hides the line and shows the circle, while Before and After show the line and hide
     * the circle. Each state has its own title background, text colours and line colour. Any other
     * value changes nothing.
     */
    public void setAzanShowerType(AzanShowerType azanShowerType) {
        if (azanShowerType == AzanShowerType.Active) {

            txtTitle.setBackgroundResource(R.drawable.shape_home_azan_active);
            txtTitle.setTextColor(getResources().getColor(R.color.home_azan_shower_active_text_color));
            // The line colour is still set even though this state hides the line.
            flLine.setBackgroundResource(R.color.home_azan_shower_active_back_color);
            txtTime.setTextColor(getResources().getColor(R.color.home_azan_shower_active_time_text_color));
            flLine.setVisibility(View.GONE);
            flCircle.setVisibility(View.VISIBLE);

        } else if (azanShowerType == AzanShowerType.Before) {

            txtTitle.setBackgroundResource(R.drawable.shape_home_azan_befor);
            txtTitle.setTextColor(getResources().getColor(R.color.home_azan_shower_before_text_color));
            flLine.setBackgroundResource(R.color.home_azan_shower_before_back_color);
            txtTime.setTextColor(getResources().getColor(R.color.home_azan_shower_before_time_text_color));
            flLine.setVisibility(View.VISIBLE);
            flCircle.setVisibility(View.GONE);

        } else if (azanShowerType == AzanShowerType.After) {

            txtTitle.setBackgroundResource(R.drawable.shape_home_azan_after);
            txtTitle.setTextColor(getResources().getColor(R.color.home_azan_shower_after_text_color));
            flLine.setBackgroundResource(R.color.home_azan_shower_after_back_color);
            txtTime.setTextColor(getResources().getColor(R.color.home_azan_shower_after_time_text_color));
            flLine.setVisibility(View.VISIBLE);
            flCircle.setVisibility(View.GONE);

        }
    }
}
