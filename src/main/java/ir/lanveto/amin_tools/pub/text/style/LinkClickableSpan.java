/*
 * A URL span whose drawing only sets the text color to the paint's link color, without setting an
 * underline.
 */
package ir.lanveto.amin_tools.pub.text.style;

import android.text.TextPaint;
import android.text.style.URLSpan;

public abstract class LinkClickableSpan extends URLSpan
{

    public LinkClickableSpan(String url)
    {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) { // override updateDrawState
        ds.setColor(ds.linkColor); // you can use custom color
    }
}
