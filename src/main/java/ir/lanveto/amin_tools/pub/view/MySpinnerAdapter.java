/*
 * String ArrayAdapter that draws every item, in both the closed spinner view and the drop-down
 * rows, in the font whose asset path comes from PrefManager.getDefaultFontKeyFa.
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

public class MySpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * adapter's context here; the font is loaded from assets once per adapter.
     */
    PrefManager pref = new PrefManager(getContext());
    Typeface font = Typeface.createFromAsset(getContext().getAssets(), pref.getDefaultFontKeyFa());

    public MySpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the row resource to resolve to a TextView; the font is applied to
        // every returned view, new or recycled.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(font);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTypeface(font);
        return textView;
    }
}
