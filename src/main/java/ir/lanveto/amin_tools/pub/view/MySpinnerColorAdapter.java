/*
 * String ArrayAdapter that styles both the closed spinner view and each drop-down row with the
 * font from PrefManager.getDefaultFontKeyFa and with one fixed text color.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.lanveto.amin_tools.pub.helper.PrefManager;

import java.util.List;

public class MySpinnerColorAdapter extends ArrayAdapter<String> {

    /**
     * This value is passed straight to setTextColor, so it must be a resolved color value, not a
     * resource id.
     */
    int textColor;
    PrefManager pref = new PrefManager(getContext());
    /**
     * Loaded once per adapter in a field initializer, which runs after the super constructor has
     * set the context.
     */
    Typeface font = Typeface.createFromAsset(getContext().getAssets(), pref.getDefaultFontKeyFa());

    public MySpinnerColorAdapter(Context context, int resource, int textColor, List<String> objects) {
        super(context, resource, objects);
        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the row resource to resolve to a TextView; font and color are applied
        // to every returned view, new or recycled.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(font);
        textView.setTextColor(textColor);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTypeface(font);
        textView.setTextColor(textColor);
        return textView;
    }
}
