/*
 * Builds and shows a focusable popup menu next to an anchor view, with one text row for each
 * MenuType. It places the popup below the anchor when there is enough screen height under it, and
 * above and to the left of the anchor otherwise. Tapping a row passes its MenuType to the
 * MenuClick callback and then dismisses the popup.
 */
package ir.lanveto.amin_tools.pub.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.db.model.MenuType;
import ir.lanveto.amin_tools.pub.widget.TextViewExPopUpMenu;

import java.util.ArrayList;

public class PopUp {


    /**
     * Any exception is caught and printed, so on failure no popup appears and nothing reaches the
     * caller; menuClick may be null.
     */
    public static void initiatePopupWindow(View anchor, final Activity activity, final ArrayList<MenuType> menu, final MenuClick menuClick) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // get screen height
            final int displayHeight = dm.heightPixels;
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.popup_tools_menu,
                    null);

            // The 0 by 0 size is replaced by WRAP_CONTENT below; the popup being focusable with a
            // transparent background lets outside touches dismiss it.
            final PopupWindow pw = new PopupWindow(layout, 0, 0, true);

            pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw.setFocusable(true);
            pw.setOutsideTouchable(true);

            LinearLayout layoutRoot = layout.findViewById(R.id.popup_tools_menu_root);
            // Clears any children the layout declares, so only the rows built from menu are shown.
            layoutRoot.removeAllViews();
            for (int i = 0; i < menu.size(); i++) {

                View view = inflater.inflate(
                        R.layout.popup_tools_menu_item, null);
                TextViewExPopUpMenu itemText = view.findViewById(R.id.item_text);
                itemText.setText(activity.getString(menu.get(i).getResId()));

                // The index is copied into a final local so each listener keeps its own row's
                // position.
                final int position = i;
                itemText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (menuClick != null)
                            menuClick.MenuItemClick(menu.get(position));
                        pw.dismiss();
                    }
                });

                layoutRoot.addView(view);
            }
            View contentView = pw.getContentView();
            // Measuring with UNSPECIFIED gives the content's natural size before it is shown,
            // which the placement below needs.
            contentView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);

            int[] location = new int[2];

            anchor.getLocationOnScreen(location);

            // show below the anchor if the popup fits, otherwise above it
            if (contentView.getMeasuredHeight() < displayHeight - (location[1]) - (displayHeight / 20)) {
                // The check uses the anchor's top edge and keeps a margin of one twentieth of the
                // screen height: with height 2000 and anchor top 1500, the space is 2000 - 1500 -
                // 100 = 400, so a 300-pixel popup drops down. Its x offset lines up its right edge
                // with the anchor's right edge.
                pw.showAsDropDown(anchor, anchor.getWidth() - contentView.getMeasuredWidth(), 0);
            } else {
                // The popup's right edge sits at the anchor's left edge, and its bottom sits one
                // twentieth of the screen height above the anchor's top.
                pw.showAtLocation(anchor, Gravity.NO_GRAVITY, (location[0] - contentView.getMeasuredWidth()),
                        (location[1]) - contentView.getMeasuredHeight() - (displayHeight / 20));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface MenuClick {
        void MenuItemClick(MenuType menuType);
    }
}
