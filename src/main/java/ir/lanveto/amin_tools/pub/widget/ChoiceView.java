/*
 * A LinearLayout row that becomes Checkable by passing its check state to a child with id
 * check_mark, and that reads and writes the text of a child with id text_view. Both children are
 * looked up once inflation finishes, so until then the check methods do nothing and report
 * unchecked.
 */
package ir.lanveto.amin_tools.pub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.lanveto.amin_tools.R;

public class ChoiceView extends LinearLayout implements Checkable {

    private Checkable mCheckable;
    private TextView mTextView;

    public ChoiceView(Context context) {
        this(context,null);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The check_mark child must implement Checkable, or the cast findViewById makes here
        // fails.
        mCheckable = findViewById(R.id.check_mark);
        mTextView = findViewById(R.id.text_view);
    }

    @Override
    public boolean isChecked() {
        // Stays false while the check_mark child is absent or not yet looked up.
        return (mCheckable == null)?false:mCheckable.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        if(mCheckable != null){
            mCheckable.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        if(mCheckable!=null){
            mCheckable.toggle();
        }
    }

    /**
     * Requires onFinishInflate() to have found a text_view child; there is no null guard here as
     * there is for the check state.
     */
    public void setText(CharSequence text){
        mTextView.setText(text);
    }

    public String getText(){
        return mTextView.getText().toString();
    }
}
