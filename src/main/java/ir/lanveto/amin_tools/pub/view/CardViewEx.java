/*
 * Wraps a content view in a card inflated from R.layout.card and tints the card while it is
 * pressed. The two static factories both require a parent ViewGroup and inflate without attaching,
 * so the caller adds the card itself. Only the overload that takes a view instance inserts a child
 * and remembers it for getContentView. The overload that takes a Class returns an empty card whose
 * getContentView is null.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import ir.lanveto.amin_tools.R;

/**
 * Custom view for a list item
 */
public class CardViewEx<V extends View> extends CardView {

	/**
	 * Assigned only by the factory that receives a view instance; otherwise it stays null.
	 */
	private V contentView;

	public CardViewEx(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public CardViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public V getContentView(){
		return contentView;
	}

	/**
	 * The Class argument only fixes the generic type: the card comes back with no child and a null
	 * content view.
	 */
	public static <V extends View> CardViewEx<V> createCardView(Context ctx, ViewGroup adapterView, Class<V> contentClass){
		if(adapterView == null){
			throw new IllegalArgumentException("root view must not be null!");
		}
		CardViewEx<V> theCard = null;
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// The cast works only while the root of R.layout.card is a CardViewEx. Passing the parent
		// with attachToRoot false gives the card layout params that fit that parent without adding
		// it.
		theCard = (CardViewEx<V>) inflater.inflate(R.layout.card, adapterView, false);
		return theCard;
	}

	public static <V extends View> CardViewEx<V> createCardView(Context ctx, ViewGroup adapterView, V contentView){
		if(adapterView == null){
			throw new IllegalArgumentException("root view must not be null!");
		}
		CardViewEx<V> theCard = null;
		LayoutInflater inflater = LayoutInflater.from(ctx);
		theCard = (CardViewEx<V>) inflater.inflate(R.layout.card, adapterView, false);
		// The content fills the card's width and wraps its own height.
		theCard.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		theCard.contentView = contentView;
		return theCard;
	}

	/**
	 * Called on every drawable state change, including press and release, so the background
	 * follows the pressed state as it changes; super runs first.
	 */
	@Override
	protected void drawableStateChanged(){
		super.drawableStateChanged();
		if(isPressed()){
			setCardBackgroundColor(getContext().getResources().getColor(R.color.card_selected_light));
		}else{
			setCardBackgroundColor(getContext().getResources().getColor(R.color.card_background_light));
		}
	}
}
