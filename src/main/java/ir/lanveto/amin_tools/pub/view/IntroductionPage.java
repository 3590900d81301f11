/*
 * Shows one introduction page with a title, an expandable body and a title image. It picks a
 * right-to-left or left-to-right layout at construction and fills the views from a TextModel in
 * setData.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.model.TextModel;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.pub.widget.TextViewExExpandable;

public class IntroductionPage extends FrameLayout {

    private Context mContext;
    private Activity mActivity;
    private ImageView imgTitle;
    private TextViewEx txtTitle;
    private TextViewExExpandable txtBody;

    public IntroductionPage(Context context) {
        this(context, null);
    }

    public IntroductionPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroductionPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both layouts must contain the three ids used in initView, since the same lookups run for
        // either one.
        if (UiUtils.isRTLLang())
            inflate(context, R.layout.fragment_introduction_rtl, this);
        else
            inflate(context, R.layout.fragment_introduction_ltr, this);
        mContext = getContext();
        initView();
    }

    private void initView() {
        txtTitle = findViewById(R.id.frament_introduction_name);
        txtBody = findViewById(R.id.frament_introduction_expand_text_view);
        imgTitle = findViewById(R.id.frament_introduction_image);
    }

    /**
     * A null model hides the title and the body, and each text row is shown only when its value is
     * non-null. The image is loaded from the URL and then from the drawable name, so when both are
     * set both loads target the same view. When neither is set, imgTitle keeps whatever visibility
     * it already had.
     */
    public void setData(Activity activity, TextModel textModel) {
        mActivity = activity;
        if (textModel != null && textModel.getTitle() != null) {
            txtTitle.setText(textModel.getTitle());
            txtTitle.setVisibility(VISIBLE);
        } else
            txtTitle.setVisibility(GONE);
        if (textModel != null && textModel.getBody() != null) {
            txtBody.setText(textModel.getBody());
            txtBody.setVisibility(VISIBLE);
        } else
            txtBody.setVisibility(GONE);
        if (textModel != null && textModel.getImageTitleUrl() != null) {
            UiUtils.loadImage(mActivity, imgTitle, textModel.getImageTitleUrl());
            imgTitle.setVisibility(VISIBLE);
        }
        if (textModel != null && textModel.getImageTitleDrawableName() != null) {
            UiUtils.loadImage(mActivity, imgTitle, textModel.getImageTitleDrawableName());
            imgTitle.setVisibility(VISIBLE);
        }
    }

}
