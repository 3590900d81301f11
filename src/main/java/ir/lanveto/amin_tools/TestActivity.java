/*
 * A screen that sets up the shared toolbar and then at once starts the main app screen. The
 * toolbar gets a centered title, four corner items and a back control, and all of them share one
 * click handler that shows a long toast. The private helpers each drive one UI utility: opening
 * the compass from a button, the raqat counter, expandable text, a pending intent, app sharing,
 * and snackbar and dialog messages.
 */
package ir.lanveto.amin_tools;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import ir.lanveto.amin_tools.mainPackage.activity.MainAppActivity;
import ir.lanveto.amin_tools.pub.app.BaseActivity;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.ShareApplication;
import ir.lanveto.amin_tools.pub.view.ToolbarView;
import ir.lanveto.amin_tools.pub.widget.TextViewExExpandable;
import ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.CompassActivity;
import ir.lanveto.amin_tools.tools.raqat_number.RaqatNumberActivity;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar is filled in before the main screen is launched; startActivity alone does
        // not finish this activity, so it stays beneath the main screen on the back stack.
        testToolbar();

        startActivity(new Intent(this,MainAppActivity.class));
    }

    @Override
    protected int getLayoutResourceId() {
        // This layout must hold the ids looked up in this class, such as toolbarView, btnGo,
        // txtExpand and root.
        return R.layout.activity_main_test;
    }


    private void testMuslim() {
        // The compass screen opens only when btnGo is tapped, not when this method runs.
        findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goA = new Intent(TestActivity.this, CompassActivity.class);
                TestActivity.this.startActivity(goA);
            }
        });
    }

    private void testRaqat() {
        startActivity(new Intent(this, RaqatNumberActivity.class));
    }

    private void testExpandableText() {
        TextViewExExpandable txtExpand = (TextViewExExpandable) findViewById(R.id.txtExpand);
        // One string resource is joined ten times to make a long body for the expandable view.
        txtExpand.setText(
                getString(R.string.no_app_for_start_intent)
                        +
                        getString(R.string.no_app_for_start_intent)
                        + getString(R.string.no_app_for_start_intent)
                        + getString(R.string.no_app_for_start_intent)
                        + getString(R.string.no_app_for_start_intent)
                        + getString(R.string.no_app_for_start_intent)
                        + getString(R.string.no_app_for_start_intent)
                        + getString(R.string.no_app_for_start_intent)
                        + getString(R.string.no_app_for_start_intent)
                        + getString(R.string.no_app_for_start_intent));
    }

    private void testNotif() {

        // With request code 0 and FLAG_UPDATE_CURRENT, a later call with an equal intent returns
        // the same PendingIntent with its extras replaced; the result is kept only in this local.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, TestActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

    }

    private void testSetting() {

    }

    private void testToolbar() {
        // The title and all four items share this one listener, so a tap on any of them shows the
        // same toast.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageShower.makeLongToast(TestActivity.this, R.string.app_name_fa).show();
            }
        };

        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        toolbarView.setToolbarCenterTitle("خانه", 0, mOnClickListener);
        toolbarView.setToolbarItemLeft1(R.mipmap.ic_launcher, "Left1", mOnClickListener);
        toolbarView.setToolbarItemLeft2(R.mipmap.ic_launcher, "Left2", mOnClickListener);
        toolbarView.setToolbarItemRight1(R.mipmap.ic_launcher, "Right1", mOnClickListener);
        toolbarView.setToolbarItemRight2(R.mipmap.ic_launcher, "Right2", mOnClickListener);
        toolbarView.setToolbarBack(this);

    }

    private void testShareApp() {
        ShareApplication.shareThisApp(this);
    }

    private void testMessageShower() {
        // The snackbar action and the action dialog share this listener; each tap calls the hide
        // method, then shows a toast and a simple dialog.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageShower.DialogMessageWithActionButtonHide();
                MessageShower.makeLongToast(TestActivity.this, R.string.app_name_fa).show();
                MessageShower.showDialogMessageSimple(TestActivity.this, "عنوان", "پیام نمایش داده شود پیام نمایش داده شود پیام نمایش داده شود پیام نمایش داده شود پیام نمایش داده شود پیام نمایش داده شود" +
                        "پیام نمایش داده شود", "تست");
            }
        };

        MessageShower.showDefaultSnackbar(this, findViewById(R.id.root), "پیام نمایش داده شود", "تایید", mOnClickListener);
        MessageShower.DialogMessageWithActionButton(
                this,
                true,
                "عنوان",
                "پیام نمایش داده شود پیام نمایش داده شود پیام نمایش داده شود پیام نمایش داده شود پیام نمایش داده شود پیام نمایش داده شود" +
                        "پیام نمایش داده شود",
                Gravity.CENTER,
                null,
                mOnClickListener, null, null, null, null);
        // Takes no arguments, so it must run after the DialogMessageWithActionButton call above
        // and works on what that call left in MessageShower.
        MessageShower.DialogMessageWithActionButtonShow();

    }

}
