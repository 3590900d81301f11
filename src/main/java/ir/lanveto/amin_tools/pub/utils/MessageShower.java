/*
 * Builds and shows the app's toasts, snackbars and custom dialogs, restyling each with the default
 * typeface, a text size from dimension resources, and a right-to-left or left-to-right layout
 * chosen by UiUtils.isRTLLang(). Toasts are only built and returned, so the caller must call
 * show(). The simple dialog and snackbars are built and shown in one call. The action-button,
 * confirmation and progress dialogs are built by one method, kept in a static field, and then
 * shown, updated or hidden by companion methods that read that same field. A companion call made
 * before its builder, or after Hide has cleared the field, does nothing (or fails, for the
 * progress setter).
 */
package ir.lanveto.amin_tools.pub.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.widget.ButtonEx;
import ir.lanveto.amin_tools.pub.widget.ChoiceView;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

public class MessageShower {
    /**
     * One slot per dialog kind, shared by the builder and its Show/Hide companions. Building again
     * overwrites the slot without dismissing the dialog it held.
     */
    public static Dialog dialogMessageWithActionButton = null;
    public static Dialog dialogConfirmation = null;
    public static Dialog dialogProgress = null;

    /**
     * Resolves the string resource first and then goes through the CharSequence overload, so both
     * overloads get the same styling.
     */
    public static Toast makeShortToast(Context context, int resId) {
        return makeShortToast(context, context.getResources().getString(resId));
    }

    public static Toast makeShortToast(Context context, CharSequence msg) {
        return makeToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static Toast makeLongToast(Context context, int resId) {
        return makeLongToast(context, context.getResources().getString(resId));
    }

    public static Toast makeLongToast(Context context, CharSequence msg) {
        return makeToast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Creates the platform toast and restyles its own view tree in place: typeface, pixel text
     * size, then background. It returns the toast unshown.
     */
    private static Toast makeToast(Context context, CharSequence msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        View toastView = toast.getView();
        setTypefaceRecursively(toastView, getDefaultTypeface());

        // getDimensionPixelSize already gives pixels, so the size is applied with COMPLEX_UNIT_PX
        // and not scaled again.
        setTextSizeRecursively(toastView, context.getResources().getDimensionPixelSize(R.dimen.text_size_small));

        toastView.setBackgroundResource(R.drawable.toast_bg);
        return toast;
    }

    /**
     * Depth-first walk. A ViewGroup is never restyled itself, only its descendants, and only
     * leaves that are TextViews (buttons included, since they extend TextView) get the typeface.
     */
    private static void setTypefaceRecursively(View toastView, Typeface defaultTypeface) {
        if (toastView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) toastView;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = viewGroup.getChildAt(i);
                setTypefaceRecursively(child, defaultTypeface);
            }
        } else {
            if (toastView instanceof TextView) {
                ((TextView) toastView).setTypeface(defaultTypeface);
            }
        }
    }

    /**
     * Same walk as the typeface helper, applying a raw pixel size to every TextView leaf.
     */
    private static void setTextSizeRecursively(View toastView, float textSize) {
        if (toastView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) toastView;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = viewGroup.getChildAt(i);
                setTextSizeRecursively(child, textSize);
            }
        } else {
            if (toastView instanceof TextView) {
                ((TextView) toastView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    private static Typeface getDefaultTypeface() {
        return UiUtils.getTypeface(UiUtils.Font.DEFAULT);
    }

    /**
     * House style: white action text, colorPrimary background, and a 5000 ms duration.
     */
    public static void showDefaultSnackbar(Context context, View parentLayout,
                                           String message, String actionBtnTitle,
                                           View.OnClickListener actionBtnOnClick) {
        showSnackbar(context, parentLayout, message,
                actionBtnTitle, actionBtnOnClick,
                R.color.white, R.color.colorPrimary, 5000);
    }

    public static void showSnackbar(Context context, View parentLayout,
                                    String message, String actionBtnTitle,
                                    View.OnClickListener actionBtnOnClickListener,
                                    int actionBtnTextColor,
                                    int backgroundResId, int duration) {

        // LENGTH_LONG is only a placeholder for make(); setDuration replaces it with the caller's
        // value in milliseconds. actionBtnTextColor is a color resource id, resolved here.
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG)
                .setActionTextColor(context.getResources().getColor(actionBtnTextColor))
                .setDuration(duration);
        // With a null listener no action button is added, and actionBtnTitle is ignored.
        if (actionBtnOnClickListener != null) {
            snackbar.setAction(actionBtnTitle, actionBtnOnClickListener);
        }
        View snackBarView = snackbar.getView();
        // backgroundResId is applied as a background resource. A color resource such as
        // R.color.colorPrimary works because it becomes a solid drawable.
        snackBarView.setBackgroundResource(backgroundResId);
        UiUtils.setTypefaceRecursively(snackBarView, UiUtils.getDefaultTypeface());
        UiUtils.setTextSizeRecursively(snackBarView, context.getResources()
                .getDimensionPixelSize(R.dimen.text_size_normal));
        // Layout direction exists only from API 17. It is only ever forced to RTL, and otherwise
        // left as inherited.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (UiUtils.isRTLLang()) {
                snackBarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        snackbar.show();
    }

    /**
     * One-button message dialog, shown at once, that dismisses itself when the button is pressed.
     * A null title hides the title view.
     */
    public static void showDialogMessageSimple(Context context, String titleMsg,
                                               String contentMsg, String btnCaption) {
        // Any failure while inflating or showing, such as a context that cannot host a window, is
        // only printed, and no dialog appears.
        try {
            Dialog alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (alertDialog.getWindow() != null)
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            if (UiUtils.isRTLLang())
                alertDialog.setContentView(R.layout.show_dialog_message_simple_rtl);
            else
                alertDialog.setContentView(R.layout.show_dialog_message_simple_ltr);
            // A full-screen window combined with the transparent background lets the layout draw
            // its own card and dimmed area.
            alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextViewEx txtTitle = ((TextViewEx) alertDialog.findViewById(R.id.txtTitle));
            if (titleMsg != null) {
                txtTitle.setText(titleMsg);
            } else {
                txtTitle.setVisibility(View.GONE);
            }
            TextViewEx txtMessage = ((TextViewEx) alertDialog.findViewById(R.id.txtMessage));
            // contentMsg is parsed as HTML, so tags such as <b> render as styling and literal '<'
            // must be escaped.
            txtMessage.setText(Html.fromHtml(contentMsg), TextView.BufferType.SPANNABLE);
            ButtonEx btnOk = (ButtonEx) alertDialog.findViewById(R.id.btn_ok);
            btnOk.setText(btnCaption);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds the dialog into dialogMessageWithActionButton; DialogMessageWithActionButtonShow
     * must follow. None of the buttons dismisses the dialog by itself, so each listener is
     * responsible for calling DialogMessageWithActionButtonHide.
     */
    public static void DialogMessageWithActionButton(Context context, boolean isCancelableOnTouchOutside,
                                                     String titleMsg, String contentMsg, int gravity,
                                                     String positiveBtnTxt, View.OnClickListener positiveBtnOnClickListener,
                                                     String negativeBtnTxt, View.OnClickListener negativeBtnOnClickListener,
                                                     String neutralBtnTxt, View.OnClickListener neutralBtnOnClickListener) {

        dialogMessageWithActionButton = new Dialog(context);
        dialogMessageWithActionButton.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogMessageWithActionButton.getWindow() != null)
            dialogMessageWithActionButton.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogMessageWithActionButton.setCancelable(true);
        // When the flag is false, the Dialog default for canceling on outside touches stays in
        // place. Back still cancels, because setCancelable(true) is set above.
        if (isCancelableOnTouchOutside) {
            dialogMessageWithActionButton.setCanceledOnTouchOutside(true);
        }
        if (UiUtils.isRTLLang()) {
            dialogMessageWithActionButton.setContentView(R.layout.show_dialog_message_with_action_button_rtl);
        } else {
            dialogMessageWithActionButton.setContentView(R.layout.show_dialog_message_with_action_button_ltr);
        }
        // The width comes from UiUtils.getWidthForDialog(); the height fills the screen so that
        // the root gravity can place the card.
        dialogMessageWithActionButton.getWindow().setLayout(UiUtils.getWidthForDialog(),
                LinearLayout.LayoutParams.MATCH_PARENT);


        LinearLayout llRoot = (LinearLayout) dialogMessageWithActionButton.findViewById(R.id.lnRoot);
        llRoot.setGravity(gravity);

        LinearLayout llMain = (LinearLayout) dialogMessageWithActionButton.findViewById(R.id.lnMain);
        // For any gravity other than BOTTOM, the card gets full width, wrap-content height and an
        // xlarge margin on all four sides. For BOTTOM it keeps the layout's own params and can sit
        // flush with the edge.
        if (gravity != Gravity.BOTTOM) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) context.getResources().getDimension(R.dimen.item_padding_xlarge);
            layoutParams.setMargins(margin, margin, margin, margin);
            llMain.setLayoutParams(layoutParams);
            llMain.setGravity(gravity);
        }


        TextViewEx txtTitle = ((TextViewEx) dialogMessageWithActionButton.findViewById(R.id.txtTitle));
        if (titleMsg != null) {
            txtTitle.setText(titleMsg);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        TextViewEx txtMessage = ((TextViewEx) dialogMessageWithActionButton.findViewById(R.id.txtMessage));
        txtMessage.setText(contentMsg);

        // A button stays visible only when it has a listener. A caption with a null listener is
        // set but never seen, and a null caption keeps the layout's default text.
        ButtonEx btnPositive = (ButtonEx) dialogMessageWithActionButton.findViewById(R.id.btnPositive);
        if (positiveBtnTxt != null) {
            btnPositive.setText(positiveBtnTxt);
        }
        if (positiveBtnOnClickListener != null) {
            btnPositive.setOnClickListener(positiveBtnOnClickListener);
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        ButtonEx btnNegative = (ButtonEx) dialogMessageWithActionButton.findViewById(R.id.btnNegative);
        if (negativeBtnTxt != null) {
            btnNegative.setText(negativeBtnTxt);
        }
        if (negativeBtnOnClickListener != null) {
            btnNegative.setOnClickListener(negativeBtnOnClickListener);
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        ButtonEx btnNeutral = (ButtonEx) dialogMessageWithActionButton.findViewById(R.id.btNeutral);
        if (neutralBtnTxt != null) {
            btnNeutral.setText(neutralBtnTxt);
        }
        if (neutralBtnOnClickListener != null) {
            btnNeutral.setOnClickListener(neutralBtnOnClickListener);
        } else {
            btnNeutral.setVisibility(View.GONE);
        }
    }


    /**
     * Shows only if the dialog was built and is not already showing, so repeated calls are
     * harmless.
     */
    public static void DialogMessageWithActionButtonShow() {
        try {
            if (dialogMessageWithActionButton != null && !dialogMessageWithActionButton.isShowing()) {
                dialogMessageWithActionButton.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the slot only when the dialog was showing. A dialog that was built but never shown
     * stays referenced until it is rebuilt.
     */
    public static void DialogMessageWithActionButtonHide() {
        try {
            if (dialogMessageWithActionButton != null && dialogMessageWithActionButton.isShowing()) {
                dialogMessageWithActionButton.dismiss();
                dialogMessageWithActionButton = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, without showing, a dialog whose agree button only works while the checkbox is
     * ticked. DialogConfirmationShow must follow.
     */
    public static void showDialogConfirmation(Context context, String titleMsg,
                                              String contentMsg, String chkTitle, View.OnClickListener btnOk) {
        dialogConfirmation = new Dialog(context);
        dialogConfirmation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogConfirmation.getWindow() != null)
            dialogConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogConfirmation.setCancelable(true);
        dialogConfirmation.setCanceledOnTouchOutside(true);
        if (UiUtils.isRTLLang())
            dialogConfirmation.setContentView(R.layout.dialog_confirmation_rtl);
        else
            dialogConfirmation.setContentView(R.layout.dialog_confirmation_ltr);
        dialogConfirmation.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextViewEx txtTitle = ((TextViewEx) dialogConfirmation.findViewById(R.id.txtTitle));
        if (titleMsg != null) {
            txtTitle.setText(titleMsg);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        TextViewEx txtMessage = ((TextViewEx) dialogConfirmation.findViewById(R.id.txtMessage));
        if (contentMsg != null) {
            txtMessage.setText(contentMsg);
        } else {
            txtMessage.setVisibility(View.GONE);
        }

        final ButtonEx btnAgree = (ButtonEx) dialogConfirmation.findViewById(R.id.btnAgree);
        final ChoiceView mchoiceView = ((ChoiceView) dialogConfirmation.findViewById(R.id.chkAgree));
        mchoiceView.setText(chkTitle);
        // Each tap toggles the check and re-binds the agree button. When checked it gets the
        // darker red and the btnOk listener; when unchecked, the lighter red and no listener, so
        // taps do nothing. Its starting state is whatever the layout defines.
        mchoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mchoiceView.toggle();
                if (mchoiceView.isChecked()) {
                    btnAgree.setBackgroundResource(R.color.red_500);
                    btnAgree.setOnClickListener(btnOk);
                } else {
                    btnAgree.setBackgroundResource(R.color.red_200);
                    btnAgree.setOnClickListener(null);
                }
            }
        });

        ButtonEx btnCancel = (ButtonEx) dialogConfirmation.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog but leaves dialogConfirmation set, unlike
                // DialogConfirmationHide, so DialogConfirmationShow can show the same instance
                // again.
                dialogConfirmation.dismiss();
            }
        });
    }

    public static void DialogConfirmationShow() {
        try {
            if (dialogConfirmation != null && !dialogConfirmation.isShowing()) {
                dialogConfirmation.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void DialogConfirmationHide() {
        try {
            if (dialogConfirmation != null && dialogConfirmation.isShowing()) {
                dialogConfirmation.dismiss();
                dialogConfirmation = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, without showing, a progress dialog with the same gravity and margin rules as the
     * action-button dialog. The neutral button is shown only when a listener is given.
     */
    public static void DialogProgress(Context context, String titleMsg,
                                      String contentMsg, int gravity, View.OnClickListener neutralBtnOnClickListener) {

        dialogProgress = new Dialog(context);
        dialogProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogProgress.getWindow() != null)
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Neither Back nor outside touches close it. Only DialogProgressHide or the code behind
        // the neutral button can.
        dialogProgress.setCancelable(false);

        dialogProgress.setCanceledOnTouchOutside(false);

        if (UiUtils.isRTLLang()) {
            dialogProgress.setContentView(R.layout.show_dialog_message_progress_rtl);
        } else {
            dialogProgress.setContentView(R.layout.show_dialog_message_progress_ltr);
        }
        dialogProgress.getWindow().setLayout(UiUtils.getWidthForDialog(),
                LinearLayout.LayoutParams.MATCH_PARENT);


        LinearLayout llRoot = (LinearLayout) dialogProgress.findViewById(R.id.lnRoot);
        llRoot.setGravity(gravity);

        LinearLayout llMain = (LinearLayout) dialogProgress.findViewById(R.id.lnMain);
        if (gravity != Gravity.BOTTOM) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) context.getResources().getDimension(R.dimen.item_padding_xlarge);
            layoutParams.setMargins(margin, margin, margin, margin);
            llMain.setLayoutParams(layoutParams);
            llMain.setGravity(gravity);
        }


        TextViewEx txtTitle = ((TextViewEx) dialogProgress.findViewById(R.id.txtTitle));
        if (titleMsg != null) {
            txtTitle.setText(titleMsg);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        TextViewEx txtMessage = ((TextViewEx) dialogProgress.findViewById(R.id.txtMessage));
        txtMessage.setText(contentMsg);


        ButtonEx btnNeutral = (ButtonEx) dialogProgress.findViewById(R.id.btNeutral);

        if (neutralBtnOnClickListener != null) {
            btnNeutral.setOnClickListener(neutralBtnOnClickListener);
        } else {
            btnNeutral.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog must have been built and not yet hidden, because dialogProgress is dereferenced
     * without a check. Max is set before progress because ProgressBar clamps progress to the
     * current max: with the default max of 100, setting 150 first and then a max of 200 would
     * leave the bar at 100.
     */
    public static void DialogProgressSetProgress(int maxValue, int currentValue) {
        ProgressBar progressBar = (ProgressBar) dialogProgress.findViewById(R.id.progress);
        progressBar.setMax(maxValue);
        progressBar.setProgress(currentValue);

    }


    /**
     * Shows the last-built progress dialog only if it exists and is not already visible.
     */
    public static void DialogProgressShow() {
        try {
            if (dialogProgress != null && !dialogProgress.isShowing()) {
                dialogProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog and clears the slot, so later progress updates need a fresh
     * DialogProgress call.
     */
    public static void DialogProgressHide() {
        try {
            if (dialogProgress != null && dialogProgress.isShowing()) {
                dialogProgress.dismiss();
                dialogProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
