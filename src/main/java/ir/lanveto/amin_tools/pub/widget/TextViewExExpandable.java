package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;

public class TextViewExExpandable extends TextViewEx {

    /**
     * Number of characters kept while collapsed when the layout gives no trim length.
     */
    private static final int DEFAULT_TRIM_LENGTH = 200;

    /**
     * Built once, when the class loads, so the application context must be ready by then. The
     * "more" label is read from resources only at that moment.
     */
    private static final String ELLIPSIS = "<font color='#ffffff'>..</font><font color='#0099cc'>"+
            MyApplication.getContext().getResources().getText(R.string.text_view_more_text).toString()+
            "</color>";

    private CharSequence originalText;

    private CharSequence trimmedText;

    /**
     * Kept so that toggling can redraw with the same buffer type the caller passed.
     */
    private TextView.BufferType bufferType;

    private boolean trim = true;

    private int trimLength;

    public TextViewExExpandable(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewExExpandable);

        // Index 0 is the first attribute in the TextViewExExpandable styleable.
        trimLength = typedArray.getInt(0, DEFAULT_TRIM_LENGTH);
        typedArray.recycle();
        trimmedText = getTrimmedText(originalText);

        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap switches between the collapsed and full text. The text itself is not
                // rebuilt here.
                trim = !trim;
                setText();
                requestFocusFromTouch();
            }
        });
    }

    public TextViewExExpandable(@NonNull Context context) {
        this(context, null);
    }

    /**
     * set display text
     */
    private void setText() {
        super.setText(getDisplayableText(), bufferType);
    }

    /**
     * get display text
     */
    private CharSequence getDisplayableText() {
        return trim ? trimmedText : originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The full text is kept so the view can expand again after being collapsed.
        originalText = text;
        trimmedText = getTrimmedText(text);
        bufferType = type;
        setText();
    }

    /**
     * get the TextView's text
     * @return the original text
     */
    public CharSequence getOriginalText() {
        return originalText;
    }

    /**
     * Set the number of characters for the text to trim to
     * @param trimLength The number of characters to trim the TextView's text to
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        trimmedText = getTrimmedText(originalText);
        setText();
    }

    /**
     * get the number of characters
     * @return the trim length
     */
    public int getTrimLength() {
        return trimLength;
    }

    /**
     * Trim string at specific number of characters
     * @param text text to be trimmed
     * @return char sequence
     */
    private CharSequence getTrimmedText(CharSequence text) {
        // Text no longer than trimLength is shown whole. For example, with trimLength 200 a
        // 250-character text becomes its first 200 characters followed by the ellipsis.
        if (originalText != null && originalText.length() > trimLength) {
            return new SpannableStringBuilder(originalText, 0, trimLength).append(Html.fromHtml(ELLIPSIS));
        } else {
            return originalText;
        }
    }
}
