/*
 * Row view for one Quran text item: the Arabic text with its number appended, an optional
 * translation, and a dragHandle container that acts as the clickable row and shows the selection
 * highlight. A click posts QuranItemClick with the row's position on EventBus. Every instance
 * listens for QuranItemSelected through an inner subscriber object and highlights itself only when
 * the selected position equals its own. Colours follow the PrefManager night-mode flag, which is
 * read again on each setData call and each highlight.
 */
package ir.lanveto.amin_tools.tools.quran.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.model.MafatihContentItem;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewFont;

public class QuranItemView extends FrameLayout {
    private MafatihContentItem mMafatihContentItem;
    public TextViewFont text;
    public TextViewFont translate;
    public LinearLayout dragHandle;
    private int currentPosition;
    private Context mContext;
    private PrefManager prefManager;
    /**
     * A separate anonymous subscriber is registered instead of the view itself, so EventBus finds
     * only this onEvent method. Each row compares the selected position with its own.
     */
    private Object object = new Object() {
        public void onEvent(Events.QuranItemSelected item) {
            initBackground(item.getPosition());
        }
    };

    public QuranItemView(final Context context) {
        this(context, null);
    }

    public QuranItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuranItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.quran_content_item, this);
        } else {
            inflate(context, R.layout.quran_content_item, this);
        }

        mContext = getContext();
        prefManager = new PrefManager(mContext);
        initView();
        // The constructor and onAttachedToWindow both register. The isRegistered check keeps the
        // same subscriber from being registered twice when a view is constructed and then
        // attached.
        if (!EventBus.getDefault().isRegistered(object))
            EventBus.getDefault().register(object);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(object))
            EventBus.getDefault().register(object);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops offscreen or recycled rows from reacting to selections;
        // onAttachedToWindow registers again if the view returns.
        if (EventBus.getDefault().isRegistered(object))
            EventBus.getDefault().unregister(object);
        super.onDetachedFromWindow();
    }

    private void initView() {
        text = (TextViewFont) findViewById(R.id.text);
        // Only the main text is set to Arabic; the translation keeps the default setup.
        text.setArabic();
        translate = (TextViewFont) findViewById(R.id.translate);
        dragHandle = (LinearLayout) findViewById(R.id.drag_handle);
        // Rows start without a highlight.
        dragHandle.setBackgroundColor(getResources().getColor(R.color.noneColor));
    }

    /**
     * Called for each bind. The click listener reads currentPosition when it fires, so a recycled
     * view posts the position of its latest bind.
     */
    public void setData(int position, MafatihContentItem mafatihContentItem, boolean showTranslate) {
        this.currentPosition = position;
        this.mMafatihContentItem = mafatihContentItem;
        dragHandle.setOnClickListener(v -> EventBus.getDefault().post(new Events.QuranItemClick(currentPosition)));
        // The item's number, converted by MyApplication.NumberToFarsi, is appended in parentheses
        // after the text.
        text.setText(mafatihContentItem.getText() + " (" + MyApplication.NumberToFarsi(mafatihContentItem.getNumber()) + " )");
        // A translation of "0" means there is none, so it stays hidden even when showTranslate is
        // true. Otherwise visibility follows showTranslate, and the text is set even while hidden.
        if (mafatihContentItem.getTranslate().equals("0")) {
            translate.setVisibility(GONE);
        } else {
            if (showTranslate) {
                translate.setVisibility(VISIBLE);
            }else {
                translate.setVisibility(GONE);
            }
            translate.setText(mafatihContentItem.getTranslate());
        }
        if (!prefManager.isQuranNightMode()) {
            text.setTextColor(getResources().getColor(R.color.tools_mafatih_content_item_ar_text_color));
            translate.setTextColor(getResources().getColor(R.color.tools_mafatih_content_item_tr_text_color));
        } else {
            text.setTextColor(getResources().getColor(R.color.tools_mafatih_content_item_ar_text_color_night));
            translate.setTextColor(getResources().getColor(R.color.tools_mafatih_content_item_tr_text_color_night));
        }
        // Clears any highlight left from an earlier bind of a reused view.
        dragHandle.setBackgroundColor(getResources().getColor(R.color.noneColor));
    }

    /**
     * For example, if row 4 is selected, the view whose currentPosition is 4 gets the night or day
     * selected colour, while the row at 3 is reset to noneColor.
     */
    private void initBackground(int position) {
        int bgColor;
        if (prefManager.isQuranNightMode()) {
            bgColor = getResources().getColor(R.color.tools_quran_content_selected_item_background_night);
        } else {
            bgColor = getResources().getColor(R.color.tools_quran_content_selected_item_background_day);
        }
        if (position == currentPosition)
            dragHandle.setBackgroundColor(bgColor);
        else
            dragHandle.setBackgroundColor(getResources().getColor(R.color.noneColor));
    }
}
