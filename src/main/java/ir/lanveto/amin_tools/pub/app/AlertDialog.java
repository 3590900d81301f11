/*
 * Provides a dialog with a fixed frame holding a title, an icon, a content area and up to three
 * buttons, using an RTL or LTR layout to match the current language. All three buttons share one
 * internal click listener. That listener maps the clicked view back to BUTTON_POSITIVE,
 * BUTTON_NEUTRAL or BUTTON_NEGATIVE and calls the listener stored for it by setButton. The
 * setContentView overloads put content inside the frame's content panel instead of replacing the
 * frame. show applies title visibility and typeface just before display and calls the onShow hook,
 * which subclasses can override.
 */
package ir.lanveto.amin_tools.pub.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.utils.UiUtils;

public abstract class AlertDialog extends Dialog implements android.content.DialogInterface {

    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNeutralListener;

    private Typeface mTypeface;

    /**
     * Passes the dialog itself and the button constant to the caller's listener. A button without
     * a listener does nothing on click, and nothing here dismisses the dialog.
     */
    private View.OnClickListener mInternalClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            int whichButton = getButtonById(v.getId());

            if (getButton(whichButton) != null) {
                DialogInterface.OnClickListener listener = getClickListener(whichButton);
                if (listener != null)
                    listener.onClick(AlertDialog.this, whichButton);
            }

        }

    };

    public AlertDialog(Context context) {
        super(context);
        init();
    }

    public AlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * The frame is set through super.setContentView because this class's own overloads look up the
     * content panel, which exists only after the frame is inflated.
     */
    private void init() {
        if (UiUtils.isRTLLang()) {
            super.setContentView(R.layout.alert_dialog_rtl);
        } else {
            super.setContentView(R.layout.alert_dialog_ltr);
        }

        // Because every button is wired here, setButton only has to store listeners. The buttons
        // themselves keep whatever visibility the layout gives them until setButton shows them.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(mInternalClickListener);
        getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(mInternalClickListener);
        getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(mInternalClickListener);
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public void setTitle(CharSequence title) {
        getTitleView().setText(title);
    }

    public void setTitle(int resId) {
        getTitleView().setText(resId);
    }

    private TextView getTitleView() {
        return (TextView) findViewById(R.id.title);
    }

    private ImageView getIconView() {
        return (ImageView) findViewById(R.id.header_icon);
    }

    private View getHeader() {
        return findViewById(R.id.top_panel);
    }

    /**
     * Looks the button up in the frame on each call. Any value other than the three
     * DialogInterface button constants gives null.
     */
    public Button getButton(int whichButton) {

        switch (whichButton) {
            case BUTTON_POSITIVE:
                return (Button) findViewById(R.id.positive_btn);

            case BUTTON_NEUTRAL:
                return (Button) findViewById(R.id.neutral_btn);

            case BUTTON_NEGATIVE:
                return (Button) findViewById(R.id.negative_btn);

            default:
                return null;
        }
    }

    /**
     * Returns 0 for an id that is not one of the three buttons. Since 0 is none of the
     * DialogInterface constants, getButton(0) is null and the click is ignored.
     */
    private int getButtonById(int viewId) {

        if (viewId == getButton(BUTTON_POSITIVE).getId())
            return BUTTON_POSITIVE;

        if (viewId == getButton(BUTTON_NEUTRAL).getId())
            return BUTTON_NEUTRAL;

        if (viewId == getButton(BUTTON_NEGATIVE).getId())
            return BUTTON_NEGATIVE;

        return 0;
    }

    private OnClickListener getClickListener(int whichButton) {

        switch (whichButton) {
            case BUTTON_POSITIVE:
                return mPositiveListener;

            case BUTTON_NEUTRAL:
                return mNeutralListener;

            case BUTTON_NEGATIVE:
                return mNegativeListener;

            default:
                return null;
        }
    }

    /**
     * Makes the button panel and this button visible, sets the button's text and background, and
     * stores the listener for the click router. For an unknown whichButton nothing changes and
     * null is returned. Calling it again for the same button replaces the earlier listener.
     */
    public Button setButton(int whichButton, CharSequence text, OnClickListener listener, int buttonBackgroundResId) {
        Button b = getButton(whichButton);
        if (b != null) {
            findViewById(R.id.button_panel).setVisibility(View.VISIBLE);
            b.setVisibility(View.VISIBLE);
            b.setText(text);
            b.setBackgroundResource(buttonBackgroundResId);
            switch (whichButton) {
                case BUTTON_POSITIVE:
                    mPositiveListener = listener;
                    break;
                case BUTTON_NEUTRAL:
                    mNeutralListener = listener;
                    break;
                case BUTTON_NEGATIVE:
                    mNegativeListener = listener;
                    break;
            }
        }
        return b;
    }

    public void setIcon(Drawable icon) {
        getIconView().setImageDrawable(icon);
    }

    public void setIcon(int resId) {
        getIconView().setImageResource(resId);
    }

    public ViewGroup getContentView() {
        return (ViewGroup) findViewById(R.id.content_panel);
    }

    /**
     * These overloads are final and each clears the content panel first, so setting content twice
     * replaces it rather than stacking it. The panel must be a LinearLayout for the cast to
     * succeed.
     */
    public final void setContentView(int layoutResID) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.content_panel);
        layout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, layout, true);
    }

    public final void setContentView(View view) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.content_panel);
        layout.removeAllViews();
        layout.addView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.content_panel);
        layout.removeAllViews();
        layout.addView(view, params);
    }

    @Override
    public void show() {

        // A second call while the dialog is visible returns at once, so title visibility, typeface
        // and onShow are not applied again.
        if (isShowing())
            return;

        // if title is available, show it
        getHeader().setVisibility(getTitleView().getText().length() > 0 ? View.VISIBLE : View.GONE);

        // The typeface is read only here, so a setTypeface call made after the dialog is shown
        // takes effect at the next show.
        if (mTypeface != null) {
            getTitleView().setTypeface(mTypeface);
            getButton(BUTTON_POSITIVE).setTypeface(mTypeface);
            getButton(BUTTON_NEUTRAL).setTypeface(mTypeface);
            getButton(BUTTON_NEGATIVE).setTypeface(mTypeface);
        }

        // Subclasses can adjust views in onShow. It runs before super.show, so the changes are in
        // place when the window appears.
        onShow();

        super.show();
    }

    public void onShow() {

    }

}
