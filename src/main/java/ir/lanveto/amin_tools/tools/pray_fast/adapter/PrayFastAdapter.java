/*
 * Shows a mixed list of Pray and Fasting records in a RecyclerView, picking a row layout from each
 * item's runtime class, and lets the user toggle done or atonement state, delete a record, or edit
 * it in a dialog. Every toggle flips the model, saves it through DataBase, redraws the icon and
 * notifies the optional onClick callback. The two click flags are set by click listeners right
 * before the redraw helpers run, so a toast appears only after a user click and not during
 * ordinary binding. Edits open a dialog hosting PrayAddItemView or FastAddItemView, tied to a
 * tools record found with a bundle string from getBundle.
 */
package ir.lanveto.amin_tools.tools.pray_fast.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.KeyValue;
import ir.lanveto.amin_tools.pub.db.model.Fasting;
import ir.lanveto.amin_tools.pub.db.model.Pray;
import ir.lanveto.amin_tools.pub.interfaces.onClick;
import ir.lanveto.amin_tools.pub.interfaces.onDialogButtonClick;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.FastAddItemView;
import ir.lanveto.amin_tools.pub.view.PrayAddItemView;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity;

import java.util.ArrayList;

/**
 * Adapter with two view types (0 for Pray, 1 for everything else) whose holders share the
 * MyViewHolder base; database writes happen inside the click listeners set up in onBindViewHolder.
 */
public class PrayFastAdapter
        extends RecyclerView.Adapter<PrayFastAdapter.MyViewHolder> {
    /**
     * Set to true by done-toggle listeners just before handleDoneClick; handleDone shows a toast
     * only while it is true and then sets it back to false, so a redraw during binding stays
     * silent.
     */
    private boolean isClickDone;
    /**
     * Same pattern as isClickDone, but for the atonement toggle and handleAtonement.
     */
    private boolean isClickPay;
    private DataBase mDataBase;
    private Activity mActivity;
    /**
     * Holds only Pray or Fasting objects; onBindViewHolder casts each item to one of the two, so
     * an item of any other class would fail there.
     */
    private ArrayList<Object> mItems = new ArrayList<>();
    /**
     * Optional listener, checked for null before each use; it is called with an empty string after
     * every removal or toggle so the host can react to changed data.
     */
    private onClick mOnClick;

    /**
     * Copies the given elements into this adapter's own list, so later changes to the caller's
     * list are not seen until reBind; unlike reBind, a null list is not accepted here.
     */
    public PrayFastAdapter(Activity mActivity, final ArrayList<Object> mItems, onClick onClick) {
        this.mActivity = mActivity;
        this.mItems.addAll(mItems);
        mDataBase = new DataBase(mActivity);

        mOnClick = onClick;
    }

    /**
     * Removes only the in-memory row; the delete listeners remove the database record first. The
     * full notifyDataSetChanged rebinds every row, so each row's listeners capture its new
     * position.
     */
    public void removeItem(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
        if (mOnClick != null)
            mOnClick.onClick("");
    }

    /**
     * Replaces the whole list and redraws; a null argument leaves the current contents untouched.
     */
    public void reBind(ArrayList<Object> mItems) {
        if (mItems == null)
            return;

        if (this.mItems == null)
            this.mItems = new ArrayList<>();

        this.mItems.clear();
        this.mItems.addAll(mItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The holder class was chosen in onCreateViewHolder from getItemViewType, so the item at
        // this position is the matching model type.
        if (holder instanceof PrayItemHolder) {
            final Pray mPray = (Pray) mItems.get(position);

            // The pray-kind label is looked up in this string array at the index that
            // Pray.ConvertPrayType returns for the record's pray type.
            final String[] MessageTypeNames = mActivity.getResources().getStringArray(R.array.pray_kind);

            PrayItemHolder holders = (PrayItemHolder) holder;
            holders.txtNameType.setText(MessageTypeNames[Pray.ConvertPrayType(mPray.getPrayType())]);
            holders.txtDate.setText(ReminderView.getConvertedDate(mActivity, Long.valueOf(mPray.getDate())));

            // isClickDone is normally false here, so binding only sets the icon and shows no
            // toast.
            handleDone(holders.imgDonePray, mPray.isDone());

            // Only vajeb prays can be marked done; the name, date and icon all toggle the same
            // state, which gives a larger tap area.
            if (mPray.getType().equals(Pray.KindType.vajeb)) {
                holders.imgDonePray.setVisibility(View.VISIBLE);

                holders.txtNameType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag must be set before handleDoneClick so that its call to
                        // handleDone shows the done or undone toast once.
                        isClickDone = true;
                        handleDoneClick(mPray, ((PrayItemHolder) holder).imgDonePray);
                    }
                });
                holders.imgDonePray.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClickDone = true;
                        handleDoneClick(mPray, ((PrayItemHolder) holder).imgDonePray);
                    }
                });
                holders.txtDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClickDone = true;
                        handleDoneClick(mPray, ((PrayItemHolder) holder).imgDonePray);
                    }
                });
            } else {
                // Holders are recycled, so the listeners set for an earlier vajeb row are cleared
                // here; otherwise a non-vajeb row could still toggle done.
                holders.imgDonePray.setVisibility(View.GONE);
                holders.txtNameType.setOnClickListener(null);
                holders.imgDonePray.setOnClickListener(null);
                holders.txtDate.setOnClickListener(null);
            }

            // Deletion goes through a confirmation dialog. MessageShower is called statically and
            // configured with the positive and negative actions before it is shown.
            holders.imgDeletePray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View.OnClickListener positive = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The database row is removed first, then the list entry at the
                            // position captured when this row was bound.
                            mDataBase.removePray(mPray.getID());
                            removeItem(position);
                            MessageShower.DialogMessageWithActionButtonHide();
                        }
                    };

                    View.OnClickListener negative = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageShower.DialogMessageWithActionButtonHide();
                        }
                    };

                    MessageShower.DialogMessageWithActionButton(mActivity, true,
                            mActivity.getResources().getString(R.string.zekr_dialog_title),
                            mActivity.getResources().getString(R.string.item_delete_message),
                            Gravity.CENTER,
                            mActivity.getResources().getString(R.string.delete), positive,
                            mActivity.getResources().getString(R.string.cancel), negative, null, null);

                    // Show is called only after DialogMessageWithActionButton has set the title,
                    // message and both buttons.
                    MessageShower.DialogMessageWithActionButtonShow();
                }
            });

            holders.imgEditPray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrayEdit(mPray, position);
                }
            });
        } else if (holder instanceof FastItemHolder) {
            // Fasting rows always use the same fixed label and, unlike prays, carry a second
            // toggle for atonement.
            final Fasting mFast = (Fasting) mItems.get(position);
            FastItemHolder holders = (FastItemHolder) holder;
            holders.txtNameTypeFast.setText(mActivity.getResources().getString(R.string.fasting));
            holders.txtDateFast.setText(ReminderView.getConvertedDate(mActivity, Long.valueOf(mFast.getDate())));

            handleDone(holders.imgDoneFast, mFast.isDone());
            // Both icons are drawn from the stored state. isClickPay is normally false during
            // binding, so no toast appears.
            handleAtonement(holders.imgAtonementFast, mFast.isAtonement());

            // Fasting reuses Pray.KindType; done and atonement are both offered only for vajeb
            // fasts.
            if (mFast.getKindType().equals(Pray.KindType.vajeb)) {
                holders.imgDoneFast.setVisibility(View.VISIBLE);
                holders.imgAtonementFast.setVisibility(View.VISIBLE);

                holders.txtNameTypeFast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClickDone = true;
                        handleDoneClick(mFast, ((FastItemHolder) holder).imgDoneFast);
                    }
                });

                holders.imgDoneFast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClickDone = true;
                        handleDoneClick(mFast, ((FastItemHolder) holder).imgDoneFast);
                    }
                });

                holders.txtDateFast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClickDone = true;
                        handleDoneClick(mFast, ((FastItemHolder) holder).imgDoneFast);
                    }
                });

                holders.imgAtonementFast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClickPay is set before the toggle so that handleAtonement shows the
                        // paid or unpaid toast.
                        isClickPay = true;
                        handleAtonementClick(mFast, ((FastItemHolder) holder).imgAtonementFast);
                    }
                });
            } else {
                // Hidden icons take no clicks while GONE.
                holders.imgDoneFast.setVisibility(View.GONE);
                holders.imgAtonementFast.setVisibility(View.GONE);
            }

            holders.imgDeleteFast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View.OnClickListener positive = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDataBase.removeFast(mFast.getID());
                            removeItem(position);
                            MessageShower.DialogMessageWithActionButtonHide();
                        }
                    };

                    View.OnClickListener negative = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageShower.DialogMessageWithActionButtonHide();
                        }
                    };

                    MessageShower.DialogMessageWithActionButton(mActivity, true,
                            mActivity.getResources().getString(R.string.zekr_dialog_title),
                            mActivity.getResources().getString(R.string.item_delete_message),
                            Gravity.CENTER,
                            mActivity.getResources().getString(R.string.delete), positive,
                            mActivity.getResources().getString(R.string.cancel), negative, null, null);

                    MessageShower.DialogMessageWithActionButtonShow();
                }
            });

            holders.imgEditFast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFastEdit(mFast, position);
                }
            });
        }
    }

    /**
     * Flips the done state and saves the whole record through insertPray, then redraws the icon
     * and notifies the host. Example: a vajeb pray with isDone false becomes true and gets the
     * check icon; because the listener set isClickDone, the "done" toast is shown.
     */
    public void handleDoneClick(Pray mPray, ImageView mImage) {
        mPray.setDone(!mPray.isDone());
        mDataBase.insertPray(mPray);
        handleDone(mImage, mPray.isDone());

        if (mOnClick != null)
            mOnClick.onClick("");
    }

    /**
     * Same toggle, save and redraw sequence as the Pray version, but saves through insertFast.
     */
    public void handleDoneClick(Fasting mFast, ImageView mImage) {
        mFast.setDone(!mFast.isDone());
        mDataBase.insertFast(mFast);
        handleDone(mImage, mFast.isDone());

        if (mOnClick != null)
            mOnClick.onClick("");
    }

    /**
     * Flips the atonement (paid) flag, saves through insertFast, redraws with handleAtonement and
     * notifies the host.
     */
    public void handleAtonementClick(Fasting mFast, ImageView mImage) {
        mFast.setAtonement(!mFast.isAtonement());
        mDataBase.insertFast(mFast);
        handleAtonement(mImage, mFast.isAtonement());

        if (mOnClick != null)
            mOnClick.onClick("");
    }

    /**
     * Picks the check icon and done background, or the delay icon and background, from isDone. The
     * toast text is chosen by the view's id: imgDonePray gives the pray messages and any other id
     * gives the fast messages.
     */
    public void handleDone(ImageView mImage, boolean isDone) {
        if (isDone) {
            mImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_check_black_24dp));
            mImage.setBackgroundResource(R.drawable.circle_pray_fast_done);

            if (isClickDone) {
                String s = mImage.getId() == R.id.imgDonePray ? mActivity.getResources().getString(R.string.list_item_pray_click_done) :
                        mActivity.getResources().getString(R.string.list_item_fast_click_done);
                Toast toast = UiUtils.makeShortToast(mActivity, s);
                toast.show();
                // Clearing the flag keeps later redraws of other rows from showing the toast
                // again.
                isClickDone = false;
            }
        } else {
            mImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pray_fast_delay));
            mImage.setBackgroundResource(R.drawable.circle_pray_fast_delay);
            if (isClickDone) {
                String s = mImage.getId() == R.id.imgDonePray ? mActivity.getResources().getString(R.string.list_item_pray_click_undone) :
                        mActivity.getResources().getString(R.string.list_item_fast_click_undone);
                Toast toast = UiUtils.makeShortToast(mActivity, s);
                toast.show();
                isClickDone = false;
            }
        }
    }

    /**
     * Here isDone means "atonement paid": it picks the paid or unpaid icon and background, and
     * shows a toast only when isClickPay was set by a click.
     */
    public void handleAtonement(ImageView mImage, boolean isDone) {
        if (isDone) {
            mImage.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_money_paid));
            mImage.setBackgroundResource(R.drawable.circle_pray_fast_atonement_done);

            if (isClickPay) {
                Toast toast = UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.list_item_click_paid));
                toast.show();
                isClickPay = false;
            }
        } else {
            mImage.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_money_unpaid));
            mImage.setBackgroundResource(R.drawable.circle_pray_fast_atonement_not_done);
            if (isClickPay) {
                Toast toast = UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.list_item_click_unpaid));
                toast.show();
                isClickPay = false;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to the pray layout in onCreateViewHolder; every other item gets 1 and the
        // fast layout.
        if (mItems.get(position) instanceof Pray)
            return 0;
        return 1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 0) {
            // The row is inflated with attachToRoot false because RecyclerView attaches the view
            // itself.
            View v = inflater.inflate(R.layout.pray_list_linner_item, parent, false);
            return new PrayItemHolder(v);
        } else {
            View v = inflater.inflate(R.layout.fast_list_linner_item, parent, false);
            return new FastItemHolder(v);
        }
    }

    /**
     * Common base for both holders. It extends the advrecyclerview draggable holder and adds
     * nothing.
     */
    public static class MyViewHolder
            extends AbstractDraggableItemViewHolder {
        public MyViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Binds the pray row views. The done icon id imgDonePray differs from the fast layout's
     * imgDoneFast, and handleDone relies on that id to choose its toast text.
     */
    public static class PrayItemHolder
            extends MyViewHolder {

        public TextViewEx txtNameType, txtDate;
        public ImageView imgDeletePray, imgDonePray, imgEditPray;

        public PrayItemHolder(View itemView) {
            super(itemView);

            txtNameType = (TextViewEx) itemView.findViewById(R.id.txtNameType);
            txtDate = (TextViewEx) itemView.findViewById(R.id.txtDate);
            imgDeletePray = (ImageView) itemView.findViewById(R.id.imgDelete);
            imgDonePray = (ImageView) itemView.findViewById(R.id.imgDonePray);
            imgEditPray = (ImageView) itemView.findViewById(R.id.imgEdit);
        }
    }

    /**
     * Binds the fast row views. The name, date, delete and edit ids are the same ones the pray
     * holder uses, but they come from the fast layout.
     */
    public static class FastItemHolder
            extends MyViewHolder {

        public TextViewEx txtNameTypeFast, txtDateFast;
        public ImageView imgDeleteFast, imgDoneFast, imgAtonementFast, imgEditFast;

        public FastItemHolder(View itemView) {
            super(itemView);

            txtNameTypeFast = (TextViewEx) itemView.findViewById(R.id.txtNameType);
            txtDateFast = (TextViewEx) itemView.findViewById(R.id.txtDate);
            imgDeleteFast = (ImageView) itemView.findViewById(R.id.imgDelete);
            imgDoneFast = (ImageView) itemView.findViewById(R.id.imgDoneFast);
            imgAtonementFast = (ImageView) itemView.findViewById(R.id.imgAtonement);
            imgEditFast = (ImageView) itemView.findViewById(R.id.imgEdit);
        }
    }

    /**
     * Builds a title-less dialog with a transparent window background, sizes its root to 90% of
     * the screen width, and adds a PrayAddItemView prefilled with this pray. On positive, the
     * saved record is reloaded by ID and replaces the list entry at position.
     */
    public void showPrayEdit(final Pray mPray, final int position) {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.getWindow();
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested after the content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_reminder);

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Width example: a 1080 px wide display gives (int)(1080 * 0.9) = 972 px; height wraps the
        // content. FrameLayout params are used because the dialog's content parent is a
        // FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) ((double) width * 0.9),
                FrameLayout.LayoutParams.WRAP_CONTENT);

        mDialog.findViewById(R.id.root).setLayoutParams(lp);

        // The edit view needs the id of the tools record for this activity. It is found by the
        // activity's class name and the bundle string that getBundle builds for "pray" and the
        // record's kind.
        int toolsId = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(), getBundle("pray", mPray.getType())).getID();

        PrayAddItemView v = new PrayAddItemView(mActivity);
        v.setActivity(mActivity, toolsId, mPray.getType());
        v.setData(mPray);
        v.setOnDialogButtonClick(new onDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                Toast toast = UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.pray_fast_alarm_set_message));
                toast.show();
                mDialog.dismiss();
                // getPray takes the ID as a string, so it is concatenated onto an empty string.
                // The fresh record replaces the old one before the list redraws.
                mItems.set(position, mDataBase.getPray("" + mPray.getID()));
                notifyDataSetChanged();
            }

            @Override
            public void onNegativClick() {
                // On cancel, only the dialog is closed; the list entry and database stay as they
                // were.
                Toast toast = UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.pray_fast_alarm_cancel_message));
                toast.show();
                mDialog.dismiss();
            }
        });

        LinearLayout mlinber = (LinearLayout) mDialog.findViewById(R.id.root);

        mlinber.addView(v);
        mDialog.show();
    }

    /**
     * Same dialog setup as showPrayEdit, but it hosts a FastAddItemView, looks up the tools id
     * with type "fast" and reloads the record through getFast on positive.
     */
    public void showFastEdit(final Fasting mFast, final int position) {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_reminder);

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) ((double) width * 0.9),
                FrameLayout.LayoutParams.WRAP_CONTENT);

        mDialog.findViewById(R.id.root).setLayoutParams(lp);

        // The fast record's kind comes from getKindType rather than getType, and it is passed to
        // getBundle and setActivity.
        int toolsId = mDataBase.getToolsFromActNameAndBundle(PrayFastActivity.class.getName(), getBundle("fast", mFast.getKindType())).getID();

        FastAddItemView v = new FastAddItemView(mActivity);
        v.setActivity(mActivity, toolsId, mFast.getKindType());
        v.setData(mFast);
        v.setOnDialogButtonClick(new onDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                Toast toast = UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.pray_fast_alarm_set_message));
                toast.show();
                mDialog.dismiss();
                mItems.set(position, mDataBase.getFast("" + mFast.getID()));
                notifyDataSetChanged();
            }

            @Override
            public void onNegativClick() {
                Toast toast = UiUtils.makeShortToast(mActivity, mActivity.getResources().getString(R.string.pray_fast_alarm_cancel_message));
                toast.show();
                mDialog.dismiss();
            }
        });

        LinearLayout mlinber = (LinearLayout) mDialog.findViewById(R.id.root);

        mlinber.addView(v);
        mDialog.show();
    }

    /**
     * Builds the two-entry key/value list (type, kind) that DataBase.createBundle turns into the
     * bundle string used for the tools lookup. Each value is wrapped in double quotes, and any
     * kind other than vajeb is written as mostahab. Example: getBundle("fast", vajeb) passes type
     * "\"fast\"" and kind "\"vajeb\"".
     */
    public String getBundle(String type, Pray.KindType mKindType) {
        ArrayList<KeyValue> keyValues = new ArrayList<>();
        KeyValue mKeyValueType = new KeyValue();
        KeyValue mKeyValueKind = new KeyValue();

        mKeyValueType.setKey("type");
        mKeyValueType.setValue("\"" + type + "\"");

        mKeyValueKind.setKey("kind");
        mKeyValueKind.setValue("\"" + (mKindType.equals(Pray.KindType.vajeb) ? "vajeb" : "mostahab") + "\"");

        // Entries are added in the order type, then kind.
        keyValues.add(mKeyValueType);
        keyValues.add(mKeyValueKind);

        return DataBase.createBundle(keyValues);
    }
}
