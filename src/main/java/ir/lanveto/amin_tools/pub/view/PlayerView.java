/*
 * Inflates the player layout into this frame during construction and keeps the context; apart from
 * its constructors it exposes no methods.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.lanveto.amin_tools.R;

public class PlayerView extends FrameLayout {

    private Context mContext;

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's views as children of this frame.
        inflate(context, R.layout.player, this);
        mContext = getContext();
        initViews();
    }

    private void initViews() {


    }

}
