/*
 * Shows a text page inside a frame, with an optional title, body and title image taken from a
 * TextModel. The constructor inflates the layout and then binds the child views, so setColors and
 * setData are usable on any built instance. For a null model, or a null title or body, setData
 * hides that view; an image is loaded through UiUtils with the activity passed to setData.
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

public class PageShowTextViewNoBanner extends FrameLayout {

    private Context mContext;
    private PrefManager pref;
    private Activity mActivity;


    private TextViewFont txtTitle;
    private TextViewFont txtBody;
    private ImageView imgTitle;
    private LinearLayout lnRoot;


    public PageShowTextViewNoBanner(@NonNull Context context) {
        this(context, null);
    }

    public PageShowTextViewNoBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PageShowTextViewNoBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before initView, because findViewById only finds children that are
        // already attached to this frame.
        if (UiUtils.isRTLLang())
            inflate(context, R.layout.page_show_text_no_banner_view_rtl, this);
        else
            inflate(context, R.layout.page_show_text_no_banner_view_rtl, this);
        mContext = getContext();
        pref = new PrefManager(mContext);
        initView();
    }


    private void initView() {

        txtTitle = findViewById(R.id.txtTitle);
        txtBody = findViewById(R.id.txtBody);
        imgTitle = findViewById(R.id.imgTitle);
        lnRoot = findViewById(R.id.lnRoot);
    }


    /**
     * colorText is applied to the title only, and resBackround is a drawable or color resource id
     * for the root layout.
     */
    public void setColors(int resBackround, int colorText) {
        lnRoot.setBackgroundResource(resBackround);
        txtTitle.setTextColor(colorText);
    }

    public void setData(Activity mActivity, TextModel model) {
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
        // The image is never set to GONE here, so when the model has no image it keeps its earlier
        // visibility.
        if (model != null && model.getImageTitleUrl() != null) {
            UiUtils.loadImage(this.mActivity, imgTitle, model.getImageTitleUrl());
            imgTitle.setVisibility(View.VISIBLE);
        }
        // When both image fields are set, this load runs after the URL load.
        if (model != null && model.getImageTitleDrawableName() != null) {
            UiUtils.loadImage(this.mActivity, imgTitle, model.getImageTitleDrawableName());
            imgTitle.setVisibility(View.VISIBLE);
        }
    }
}
