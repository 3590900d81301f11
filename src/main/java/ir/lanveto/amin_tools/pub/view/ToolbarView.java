/*
 * Builds a reusable toolbar as a FrameLayout that inflates its own layout, looks up its child
 * views once, and is then configured by a screen through setter calls. The middle shows either a
 * title or icon (simple mode) or an edit text (input mode). Up to two icon slots sit on each side,
 * and their hint strings are kept in public fields that one shared listener shows as a toast on
 * long press. Back buttons go into the first right or first left slot depending on
 * UiUtils.isRTLLang(). Several methods also recolour the status bar, using the primary colour, a
 * plain background colour, or an average sampled from the rendered toolbar.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.EdtToolbar;
import ir.lanveto.amin_tools.pub.widget.TvToolbar;

import java.util.ArrayList;
import java.util.List;

public class ToolbarView extends FrameLayout {
    private Context mContext;
    private PrefManager prefManager;

    private LinearLayout lnRoot, lnMainTitle;
    private LinearLayout itemLeft1, itemLeft2;
    private LinearLayout itemRight1, itemRight2;
    private ImageView imgIconToolbar;
    private TvToolbar txtTitleToolbar;
    private EdtToolbar edtInput;
    private ImageView imgItemLeft1, imgItemLeft2, imgItemRight1, imgItemRight2;

    /**
     * These hints are read by mOnLongClickListener when the press happens, not when it is
     * attached, so assigning a field later changes the toast for a slot that is already
     * configured.
     */
    public String hintLeft1, hintLeft2;
    public String hintRight1, hintRight2;
    public String hintCenter;


    public ToolbarView(Context context) {
        this(context, null);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this view before initViews runs, because findViewById only
     * finds children that already exist.
     */
    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.toolbar_view_ltr, this);
        } else {
            inflate(context, R.layout.toolbar_view_ltr, this);
        }
        mContext = getContext();

        prefManager = new PrefManager(mContext);

        initViews();
    }

    private void initViews() {
        itemLeft1 = (LinearLayout) findViewById(R.id.itemLeft1);
        itemLeft2 = (LinearLayout) findViewById(R.id.itemLeft2);
        itemRight1 = (LinearLayout) findViewById(R.id.itemRight1);
        itemRight2 = (LinearLayout) findViewById(R.id.itemRight2);

        lnRoot = (LinearLayout) findViewById(R.id.lnRoot);
        lnMainTitle = (LinearLayout) findViewById(R.id.lnMainTitle);

        imgItemLeft1 = (ImageView) findViewById(R.id.imgItemLeft1);
        imgItemLeft2 = (ImageView) findViewById(R.id.imgItemLeft2);
        imgItemRight1 = (ImageView) findViewById(R.id.imgItemRight1);
        imgItemRight2 = (ImageView) findViewById(R.id.imgItemRight2);

        imgIconToolbar = (ImageView) findViewById(R.id.imgIconToolbar);
        txtTitleToolbar = (TvToolbar) findViewById(R.id.txtTitleToolbar);
        edtInput = (EdtToolbar) findViewById(R.id.edtInput);

        // Every new toolbar starts by setting the status bar to colorPrimary;
        // setToolbarBackgroundResource or getAvgColor can replace that colour later.
        UiUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Here color is a colour resource id, not a colour value, and 0 selects
     * R.color.toolbar_text_color; setToolbarInputMode instead takes raw colour values.
     */
    public void setToolbarCenterTitle(String title, int color, OnClickListener listener) {
        setSimpleMode();
        txtTitleToolbar.setVisibility(VISIBLE);
        txtTitleToolbar.setText(title);
        txtTitleToolbar.setOnClickListener(listener);
        if (color != 0) {
            txtTitleToolbar.setTextColor(getResources().getColor(color));
        } else {
            txtTitleToolbar.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        }
    }

    /**
     * The icon is applied as a background resource, and the hint is kept in hintCenter for the
     * shared long-press toast.
     */
    public void setToolbarCenterIcon(int icon, String hint, OnClickListener listener) {
        setSimpleMode();
        hintCenter = hint;
        imgIconToolbar.setVisibility(VISIBLE);
        imgIconToolbar.setBackgroundResource(icon);
        imgIconToolbar.setOnClickListener(listener);
        imgIconToolbar.setOnLongClickListener(mOnLongClickListener);
    }

    /**
     * The long-press listener goes on the slot container, whose id itemLeft1 is what
     * mOnLongClickListener switches on; the other three item setters follow the same pattern with
     * their own slot and hint field.
     */
    public void setToolbarItemLeft1(int icon, String hint, OnClickListener listener) {
        hintLeft1 = hint;
        itemLeft1.setVisibility(VISIBLE);
        itemLeft1.setOnClickListener(listener);
        itemLeft1.setOnLongClickListener(mOnLongClickListener);
        imgItemLeft1.setBackgroundResource(icon);
    }

    public void setToolbarItemLeft2(int icon, String hint, OnClickListener listener) {
        hintLeft2 = hint;
        itemLeft2.setVisibility(VISIBLE);
        itemLeft2.setOnClickListener(listener);
        itemLeft2.setOnLongClickListener(mOnLongClickListener);
        imgItemLeft2.setBackgroundResource(icon);
    }

    public void setToolbarItemRight1(int icon, String hint, OnClickListener listener) {
        hintRight1 = hint;
        itemRight1.setVisibility(VISIBLE);
        itemRight1.setOnClickListener(listener);
        itemRight1.setOnLongClickListener(mOnLongClickListener);
        imgItemRight1.setBackgroundResource(icon);
    }

    public void setToolbarItemRight2(int icon, String hint, OnClickListener listener) {
        hintRight2 = hint;
        itemRight2.setVisibility(VISIBLE);
        itemRight2.setOnClickListener(listener);
        itemRight2.setOnLongClickListener(mOnLongClickListener);
        imgItemRight2.setBackgroundResource(icon);
    }

    /**
     * Each argument is a View visibility constant (VISIBLE, INVISIBLE or GONE) applied to the
     * matching slot container.
     */
    public void setToolbarIconVisibility(int left1, int left2, int right1, int right2) {
        itemLeft1.setVisibility(left1);
        itemLeft2.setVisibility(left2);
        itemRight1.setVisibility(right1);
        itemRight2.setVisibility(right2);
    }

    /**
     * One listener is shared by all four slots and the centre icon, and it dispatches on the
     * pressed view's id; a view whose id is not listed shows nothing, and returning false reports
     * the long press as not handled.
     */
    View.OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.itemLeft1:
                    MessageShower.makeShortToast(mContext, hintLeft1).show();
                    break;
                case R.id.itemLeft2:
                    MessageShower.makeShortToast(mContext, hintLeft2).show();
                    break;
                case R.id.itemRight1:
                    MessageShower.makeShortToast(mContext, hintRight1).show();
                    break;
                case R.id.itemRight2:
                    MessageShower.makeShortToast(mContext, hintRight2).show();
                    break;
                case R.id.imgIconToolbar:
                    MessageShower.makeShortToast(mContext, hintCenter).show();
                    break;
            }
            return false;
        }
    };

    /**
     * The status bar follows the new background only when the resource yields a ColorDrawable,
     * such as a plain colour resource; any other drawable, for example a gradient or a bitmap,
     * leaves the status bar at colorPrimary.
     */
    public void setToolbarBackgroundResource(int resId) {
        lnRoot.setBackgroundResource(resId);

        int color = mContext.getResources().getColor(R.color.colorPrimary);
        Drawable background = lnRoot.getBackground();
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        }

        UiUtils.setStatusBar(mContext, color);
    }

    /**
     * Renders lnRoot to a bitmap and sets the status bar to the mean RGB of the sampled pixels,
     * ignoring alpha. For example, a 100x50 toolbar gives 25 x values (0 to 96) and 13 y values (0
     * to 48), so 325 samples are summed in longs and each channel is divided by 325.
     */
    public void getAvgColor() {
        Bitmap bitmap = getBitmapFromView(lnRoot);

        // Sample every 4th pixel in both directions to average the toolbar color
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;
        long pixelCount = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int c = bitmap.getPixel(x, y);

                pixelCount++;
                redBucket += Color.red(c);
                greenBucket += Color.green(c);
                blueBucket += Color.blue(c);
            }
        }
        int averageColor = Color.rgb((int) (redBucket / pixelCount), (int) (greenBucket / pixelCount), (int) (blueBucket / pixelCount));
        UiUtils.setStatusBar(mContext, averageColor);
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height. The background is painted first, or
     * white if there is none, and view.draw then paints the content over it.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return bitmap;
    }

    private static List<Integer> convertIntArrayToList(int[] arr) {
        List<Integer> list = new ArrayList<>();
        for (int i : arr) {
            list.add(i);
        }
        return list;
    }

    /**
     * Here textColor and hintColor are colour values, not resource ids. addTextChangedListener
     * adds a watcher, so each call attaches another one and earlier ones stay attached, while the
     * editor action listener is replaced.
     */
    public void setToolbarInputMode(String hint, TextWatcher watcher, TextView.OnEditorActionListener actionListener, int imeOption, int textColor, int hintColor) {
        setInputMode();
        edtInput.setHint(hint);
        edtInput.addTextChangedListener(watcher);
        edtInput.setImeOptions(imeOption);
        edtInput.setOnEditorActionListener(actionListener);
        // Only nonzero values are applied. Zero leaves the edit text's current
        // colour unchanged.
        if (textColor != 0)
            edtInput.setTextColor(textColor);
        if (hintColor != 0)
            edtInput.setHintTextColor(hintColor);

        // The field is made focusable in touch mode first, because in touch mode requestFocus only
        // succeeds on such a view.
        edtInput.setFocusable(true);
        edtInput.setFocusableInTouchMode(true);
        edtInput.requestFocus();
    }

    public EdtToolbar getToolbarEditText() {
        return edtInput;
    }

    public String getToolbarInputText() {
        return edtInput.getText().toString();
    }

    /**
     * Using INVISIBLE for the title container and the first slots keeps their space in the row,
     * while GONE on the second slots gives that space up.
     */
    public void setInputMode() {
        lnMainTitle.setVisibility(INVISIBLE);
        edtInput.setVisibility(VISIBLE);
        itemLeft1.setVisibility(INVISIBLE);
        itemLeft2.setVisibility(GONE);
        itemRight1.setVisibility(INVISIBLE);
        itemRight2.setVisibility(GONE);
    }

    /**
     * Only the title and the edit text are swapped; side slots hidden by setInputMode stay hidden
     * until a setter shows them again.
     */
    public void setSimpleMode() {
        lnMainTitle.setVisibility(VISIBLE);
        edtInput.setVisibility(INVISIBLE);
    }

    /**
     * Puts the back button on the right for RTL languages and on the left otherwise; tapping it
     * finishes the given activity.
     */
    public void setToolbarBack(final Activity activity) {
        if (UiUtils.isRTLLang()) {
            setToolbarBackRight(activity);
        } else {
            setToolbarBackLeft(activity);
        }
    }

    /**
     * The click goes to imgItemRight1 while the long press goes to the itemRight1 container, where
     * it replaces mOnLongClickListener with a fixed back toast, so hintRight1 is no longer shown
     * for this slot.
     */
    public void setToolbarBackRight(final Activity activity) {
        itemRight1.setVisibility(VISIBLE);
        imgItemRight1.setBackgroundResource(R.drawable.ic_action_back_right);
        imgItemRight1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        itemRight1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageShower.makeShortToast(mContext, getResources().getString(R.string.back)).show();
                return false;
            }
        });
    }

    /**
     * Mirrors setToolbarBackRight, using the first left slot and the left-pointing arrow.
     */
    public void setToolbarBackLeft(final Activity activity) {
        itemLeft1.setVisibility(VISIBLE);
        imgItemLeft1.setBackgroundResource(R.drawable.ic_action_back_left);
        imgItemLeft1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        itemLeft1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageShower.makeShortToast(mContext, getResources().getString(R.string.back)).show();
                return false;
            }
        });
    }


    /**
     * Chooses the side in the same way, but a tap runs the caller's listener instead of finishing
     * an activity.
     */
    public void setToolbarBack(final OnClickListener onClickListener) {
        if (UiUtils.isRTLLang()) {
            setToolbarBackRight(onClickListener);
        } else {
            setToolbarBackLeft(onClickListener);
        }
    }

    public void setToolbarBackRight(final OnClickListener onClickListener) {
        itemRight1.setVisibility(VISIBLE);
        imgItemRight1.setBackgroundResource(R.drawable.ic_action_back_right);
        imgItemRight1.setOnClickListener(onClickListener);
        if (mContext != null) {
            itemRight1.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MessageShower.makeShortToast(mContext, getResources().getString(R.string.back)).show();
                    return false;
                }
            });
        }
    }

    public void setToolbarBackLeft(final OnClickListener onClickListener) {

        itemLeft1.setVisibility(VISIBLE);
        imgItemLeft1.setBackgroundResource(R.drawable.ic_action_back_left);
        imgItemLeft1.setOnClickListener(onClickListener);
        if (mContext != null) {
            itemLeft1.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MessageShower.makeShortToast(mContext, getResources().getString(R.string.back)).show();
                    return false;
                }
            });
        }

    }
}
