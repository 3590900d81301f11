/*
 * Shows one page of content inside a frame: a title, a body text and a title image, filled from a
 * TextModel. The constructor inflates the layout into this frame and then looks up the child
 * views, so setColors and setData can be called on any built instance. setData shows or hides the
 * title and the body depending on whether each value is present, and it loads the image through
 * UiUtils using the activity passed in.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.TextModel;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewFont;

public class PageShowTextView extends FrameLayout {

    private Context mContext;
    private PrefManager pref;
    private Activity mActivity;


    private TextViewFont txtTitle;
    private TextViewFont txtBody;
    private ImageView imgTitle;
    private LinearLayout lnRoot;


    public PageShowTextView(@NonNull Context context) {
        this(context, null);
    }

    public PageShowTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PageShowTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView, because its findViewById lookups only find
        // views once they are attached to this frame; otherwise the fields stay null and the
        // setters throw.
        if (UiUtils.isRTLLang())
            inflate(context, R.layout.page_show_text_view_rtl, this);
        else
            inflate(context, R.layout.page_show_text_view_rtl, this);
        mContext = getContext();
        pref = new PrefManager(mContext);
        initView();
    }


    private void initView() {
        setDefaultConfigSlider();

        txtTitle = findViewById(R.id.txtTitle);
        txtBody = findViewById(R.id.txtBody);
        imgTitle = findViewById(R.id.imgTitle);
        lnRoot = findViewById(R.id.lnRoot);
    }


    /**
     * Sets the root background from a resource id and sets the text color of the title only; the
     * body keeps the color from the layout.
     */
    public void setColors(int resBackround, int colorText) {
        lnRoot.setBackgroundResource(resBackround);
        txtTitle.setTextColor(colorText);
    }

    public void setData(Activity mActivity, TextModel model) {
        // The activity is stored so the image loads below can use it.
        this.mActivity = mActivity;
        if (model != null && model.getTitle() != null) {
            txtTitle.setText(model.getTitle());
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        if (model != null && model.getBody() != null) {
            txtBody.setText(model.getBody());
            txtBody.setVisibility(View.VISIBLE);
        } else {
            txtBody.setVisibility(View.GONE);
        }
        // Neither image branch hides imgTitle, so with no URL and no drawable name it keeps
        // whatever visibility it already had, from the layout or from an earlier call.
        if (model != null && model.getImageTitleUrl() != null) {
            UiUtils.loadImage(this.mActivity, imgTitle, model.getImageTitleUrl());
            imgTitle.setVisibility(View.VISIBLE);
        }
        // If the model has both a URL and a drawable name, both loads run and this one runs last.
        if (model != null && model.getImageTitleDrawableName() != null) {
            UiUtils.loadImage(this.mActivity, imgTitle, model.getImageTitleDrawableName());
            imgTitle.setVisibility(View.VISIBLE);
        }
    }

    private void setDefaultConfigSlider() {

    }

    public void setConfigSlider(int timer, int delay, boolean music, boolean loopImg) {

    }

}
