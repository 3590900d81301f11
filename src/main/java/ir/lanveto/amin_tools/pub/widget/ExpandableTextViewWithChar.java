/*
 * Shows either the whole text given to setText or, while collapsed, only its first MAX_CHARS
 * characters, an ellipsis and a coloured "more" label. setText does not render directly: it stores
 * the caller's text and buffer type, and showText builds what TextView actually displays. A click
 * on the view flips expanded and calls showText again, so fullText is never lost while the short
 * form is shown.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import ir.lanveto.amin_tools.R;

/**
 * TextViewEx that shows at most MAX_CHARS characters followed by a "more" label; a tap switches
 * between the short and the full text.
 */
public class ExpandableTextViewWithChar extends TextViewEx {

    private static final int MAX_CHARS = 120;
    private static final int MORE_COLOR = 0xFF0099CC;

    /**
     * The caller's text, kept whole, because what super.setText receives may be a shortened copy.
     */
    private CharSequence fullText;
    private BufferType bufferType = BufferType.NORMAL;
    private boolean expanded;

    public ExpandableTextViewWithChar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ExpandableTextViewWithChar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextViewWithChar(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips even when the text is short enough to show whole, so it only
                // changes the display for texts over MAX_CHARS.
                expanded = !expanded;
                showText();
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        bufferType = type;
        showText();
    }

    private void showText() {
        CharSequence shown = fullText;
        // Example: a 200-character text collapsed shows characters 0 to 119, then "… " and the
        // label; a text of 120 characters or fewer, or any expanded text, is shown unchanged.
        if (!expanded && fullText != null && fullText.length() > MAX_CHARS) {
            SpannableString more = new SpannableString(getContext().getString(R.string.text_view_more_text));
            more.setSpan(new ForegroundColorSpan(MORE_COLOR), 0, more.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown = TextUtils.concat(fullText.subSequence(0, MAX_CHARS), "… ", more);
        }
        // bufferType is still null while TextView's constructor sets the first text.
        super.setText(shown, bufferType == null ? BufferType.NORMAL : bufferType);
    }
}
