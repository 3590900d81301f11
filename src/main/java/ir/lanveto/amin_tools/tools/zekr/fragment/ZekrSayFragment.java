/*
 * A recitation counter screen: taps on the circle, volume-key events and shake events each lead to
 * counterAction when their preference allows it. counterAction adds one to the Zekr model's total,
 * saves it through DataBase, writes a log row and refreshes the circle progress and text views.
 * count is the position inside the current round, derived as totalCount modulo countNumber; when
 * it wraps to zero, endAction fires, and the per-zekr limiter fires limiterAction at its
 * multiples. Dialogs set the limiter, add counts said elsewhere, reset the round or create a
 * reminder. createView needs view and mZekr set by onViewCreated, and lifecycle callbacks keep the
 * static detect flags on ZekrActivity in line with preferences.
 */
package ir.lanveto.amin_tools.tools.zekr.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import at.grabner.circleprogress.CircleProgressView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.KeyValue;
import ir.lanveto.amin_tools.pub.db.model.Alarm;
import ir.lanveto.amin_tools.pub.db.model.SuperItem;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrEndType;
import ir.lanveto.amin_tools.pub.db.model.ZekrLog;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.interfaces.onAlarmAdd;
import ir.lanveto.amin_tools.pub.utils.LogManager;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.EditTextEx;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity;

import java.util.ArrayList;

/**
 * Implements onAlarmAdd only so it can pass itself to UiUtils.showReminderDialog; its onAdd
 * callback does nothing here.
 */
public class ZekrSayFragment extends Fragment implements View.OnClickListener, onAlarmAdd {
    /**
     * Set in createView when countNumber is Integer.MAX_VALUE, the value this class treats as a
     * round with no end.
     */
    boolean isUnlimited;
    /**
     * Used only when the zekr's repet flag is off, so the limiter alert fires once;
     * handleResetZekr clears it so the alert can fire again.
     */
    boolean repetOnce = false;
    /**
     * Starts true because the name panel lnZekr is visible when the view appears, until the timed
     * runnable or the toggle button hides it.
     */
    boolean zekrNameOpend = true;
    /**
     * Position inside the current round; after each counterAction it is recomputed as totalCount %
     * countNumber, so it stays in 0..countNumber-1.
     */
    int count = 0;
    Zekr mZekr;
    DataBase mDataBase;
    /**
     * Set by endAction when a round completes; the next counterAction sees it, restarts count at 0
     * and clears it.
     */
    boolean end = false;
    PrefManager pref;
    LinearLayout counter;
    private LinearLayout lnZekr;
    private CircleProgressView circleView;
    TextViewEx countNumber;
    TextViewEx zekrTootalCount;
    TextViewEx fullCount;
    TextViewEx zekrName;
    TextViewEx txtNumberOfTimes;
    ImageView reset;
    ImageView reminder;
    ImageView setting;
    ImageView sayBefor;
    ImageView limiter;
    ImageView openName;
    MediaPlayer mediaPlayer;
    View view;
    Handler mCloseHandler;
    /**
     * Posted 8000 ms after each createView; the flag check keeps it from closing a panel the user
     * has already closed.
     */
    Runnable mCloseRunnable=new Runnable() {
        @Override
        public void run() {
            if (zekrNameOpend) {
                closeZekr();
                zekrNameOpend = false;
            }
        }
    };
    /**
     * Shared by every createLog call, so its ID carries over from one tap to the next.
     */
    ZekrLog mZekrLog=new ZekrLog();
    /**
     * A greenrobot EventBus subscriber: while registered, each posted Events.KeyEvent reaches this
     * onEvent, and a tap counts only when volume counting is on in the preferences.
     */
    private Object VolumeAction = new Object() {
        public void onEvent(Events.KeyEvent event) {
            if (pref != null && pref.getSayZekrTypeVolume())
                counterAction();
        }
    };
    /**
     * Same pattern as VolumeAction for Events.Shake posts, gated by the shake preference.
     */
    private Object ShakeAction = new Object() {
        public void onEvent(Events.Shake event) {
            if (pref != null && pref.getSayZekrTypeShake())
                counterAction();
        }
    };
    private Context mContext;

    public ZekrSayFragment() {
    }

    public int getCount() {
        return count;
    }


    /**
     * Packs the model and a starting count into the arguments; createView later replaces count
     * with the value derived from the model's total.
     */
    public static ZekrSayFragment newInstance(Zekr zekr, int count) {
        ZekrSayFragment fragment = new ZekrSayFragment();
        Bundle args = new Bundle();
        args.putParcelable("zekr", zekr);
        args.putInt("count", count);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (UiUtils.isRTLLang()) {
            return inflater.inflate(R.layout.fragment_zekr_say_rtl, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_zekr_say_rtl, container, false);
        }
    }

    /**
     * Reads the arguments before calling createView, which dereferences mZekr and so needs the
     * "zekr" argument to be present.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogManager.recordViewCountly("ToolsZekr_ZekrSayFragment");
        mContext = getContext();
        if (getArguments() != null && getArguments().get("count") != null)
            count = getArguments().getInt("count", 0);

        mDataBase = DataBase.getInstance(getActivity());
        pref = new PrefManager(getActivity());
        this.view = view;
        if (getArguments() != null && getArguments().get("zekr") != null)
            mZekr = getArguments().getParcelable("zekr");

        createView();
    }

    /**
     * Runs after onViewCreated, so the count read from the arguments here replaces the value
     * createView derived, until the next createView or tap recomputes it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        count = getArguments().getInt("count", 0);

    }

    /**
     * Can be called many times, also from setUserVisibleHint; it returns early when the view has
     * not been inflated yet, and otherwise rebinds every view and listener.
     */
    public void createView() {
        if (view == null) {
            return;
        }
        mDataBase = DataBase.getInstance(getActivity());
        // This local PrefManager hides the field of the same name; the field is what the click and
        // event handlers check.
        PrefManager pref = new PrefManager(getActivity());
        if (pref.getSayZekrTypeVolume())
            ZekrActivity.detactVolume = true;
        else
            ZekrActivity.detactVolume = false;
        if (pref.getSayZekrTypeShake()) {
            ZekrActivity.detactShake = true;
        } else
            ZekrActivity.detactShake = false;

        counter = (LinearLayout) view.findViewById(R.id.fragment_zekr_say_counter);
        circleView = (CircleProgressView) view.findViewById(R.id.circleView);
        // Must run before the count is derived below, so for an unlimited zekr the maximum comes
        // from the count present at this point.
        setMaxValueToCircleView();
        circleView.setBarColor(getResources().getColor(R.color.tools_zekr_circle_progress_rim_color1), getResources().getColor(R.color.tools_zekr_circle_progress_rim_color2));

        countNumber = (TextViewEx) view.findViewById(R.id.fragment_zekr_say_count_number);
        zekrTootalCount = (TextViewEx) view.findViewById(R.id.fragment_zekr_say_total_count);
        fullCount = (TextViewEx) view.findViewById(R.id.fragment_zekr_say_count);
        txtNumberOfTimes = (TextViewEx) view.findViewById(R.id.txtNumberOfTimes);
        zekrName = (TextViewEx) view.findViewById(R.id.zekr_name);
        lnZekr = (LinearLayout) view.findViewById(R.id.lnZekr);
        // Example: totalCount 250 with countNumber 100 gives count 50, and the rounds text below
        // shows 250 / 100 = 2.
        count = mZekr.getTotalCount() % mZekr.getCountNumber();

        zekrName.setText(mZekr.getSaying());
        setCountToTextView();
        // Integer.MAX_VALUE as countNumber means unlimited, so the round size is shown as text
        // instead of a number.
        if (mZekr.getCountNumber() != Integer.MAX_VALUE)
            fullCount.setText(mZekr.getCountNumber() + "");
        else
            isUnlimited = true;

        if (isUnlimited) {
            fullCount.setText(getString(R.string.unlimited_say));
            zekrTootalCount.setVisibility(View.INVISIBLE);
            // Unlimited mode always shows 1 round and hides the total, because the total already
            // equals the running count.
            txtNumberOfTimes.setText(String.valueOf(1));
        } else {
            txtNumberOfTimes.setText((mZekr.getTotalCount() / mZekr.getCountNumber()) + "");
        }

        reset = (ImageView) view.findViewById(R.id.fragment_zekr_say_rest);
        reminder = (ImageView) view.findViewById(R.id.fragment_zekr_say_reminder);
        limiter = (ImageView) view.findViewById(R.id.fragment_zekr_say_limiter);
        setting = (ImageView) view.findViewById(R.id.fragment_zekr_say_setting);
        sayBefor = (ImageView) view.findViewById(R.id.fragment_zekr_say_befor);
        openName = (ImageView) view.findViewById(R.id.open_zekr_name);
        counter.setOnClickListener(this);
        reset.setOnClickListener(this);
        reminder.setOnClickListener(this);
        limiter.setOnClickListener(this);
        setting.setOnClickListener(this);
        sayBefor.setOnClickListener(this);
        openName.setOnClickListener(this);
        // The container around the circle counts taps too, through the same branch as the counter
        // layout.
        view.findViewById(R.id.lnCircleView).setOnClickListener(this);
        // Each createView call cancels any pending close and posts it again. This happens on
        // every visibility change as well as on view creation.
        if (mCloseHandler == null)
            mCloseHandler=new Handler();
        mCloseHandler.removeCallbacks(mCloseRunnable);
        mCloseHandler.postDelayed(mCloseRunnable,8000);
    }

    /**
     * Sets the circle's maximum to the round size; in unlimited mode it uses count + 5000 instead,
     * so the bar never fills (count 0 gives a maximum of 5000).
     */
    private void setMaxValueToCircleView() {
        circleView.setMaxValue(mZekr.getCountNumber());
        if (mZekr.getCountNumber() == Integer.MAX_VALUE)
            circleView.setMaxValue(count + 5000);
    }

    /**
     * Pager adapters call this when the page becomes visible; each call rebuilds the views and
     * restarts the 8 s auto-close timer.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            createView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnCircleView:
            case R.id.fragment_zekr_say_counter:
                // Touching the circle counts only when touch counting is enabled; a null pref
                // means onViewCreated has not run yet.
                if (pref != null && pref.getSayZekrTypeTouch())
                    counterAction();
                break;
            case R.id.open_zekr_name:
                if (zekrNameOpend)
                    closeZekr();
                else openZekr();
                // The flag flips after the animation starts, so it always holds the state the
                // panel is moving toward.
                zekrNameOpend=!zekrNameOpend;
                break;
            case R.id.fragment_zekr_say_befor:
                setSayBefor();
                LogManager.recordEventCountly(mContext,"ToolsZekr_SayBefor");
                break;
            case R.id.fragment_zekr_say_rest:
                handleResetZekr();
                LogManager.recordEventCountly(mContext,"ToolsZekr_Reset");
                break;
            case R.id.fragment_zekr_say_reminder:
                LogManager.recordEventCountly(mContext,"ToolsZekr_SetReminder");
                showReminderDialog();
                break;
            case R.id.fragment_zekr_say_limiter:
                limmter();
                LogManager.recordEventCountly(mContext,"ToolsZekr_Limiter");
                break;
            case R.id.fragment_zekr_say_setting:
                // Settings open only inside ZekrActivity, since showFragment is a method of that
                // activity.
                if (getActivity() instanceof ZekrActivity)
                    ((ZekrActivity) getActivity()).showFragment(ZekrSettingFragment.newInstance());
                break;
        }
    }

    /**
     * Makes the panel visible first, then slides the arrow button up from the panel's measured
     * height to its resting place while the panel slides in.
     */
    public void openZekr() {
        lnZekr.setVisibility(View.VISIBLE);

        Animation slideUp = new TranslateAnimation(0.0f, 0.0f, lnZekr.getMeasuredHeight(), 0.0f);
        slideUp.setDuration(750);
        slideUp.setFillAfter(false);
        openName.startAnimation(slideUp);

        Animation slideUp2 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_bottom);
        lnZekr.startAnimation(slideUp2);
        slideUp2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lnZekr.setVisibility(View.VISIBLE);
                openName.setImageResource(R.mipmap.ic_arrow_down);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        LogManager.recordEventCountly(mContext,"ToolsZekr_OpenZekr");
    }

    /**
     * Cancels the pending auto-close so the runnable cannot start a second close animation; the
     * panel becomes GONE only when its slide ends, so it stays visible while it moves.
     */
    public void closeZekr() {
        mCloseHandler.removeCallbacks(mCloseRunnable);
        Animation slideUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, lnZekr.getMeasuredHeight());
        slideUp.setDuration(750);
        slideUp.setFillAfter(false);
        openName.startAnimation(slideUp);

        Animation slideUp2 = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.slide_down_bottom);
        lnZekr.startAnimation(slideUp2);
        slideUp2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                openName.setImageResource(R.mipmap.ic_arrow_up);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lnZekr.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


    /**
     * Shows a confirmation dialog on the UI thread; only its confirm click changes data.
     */
    private void handleResetZekr() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageShower.showDialogConfirmation(getActivity(), getString(R.string.zekr_dialog_title), getString(R.string.zekr_dialog_message), getString(R.string.zekr_dialog_chkmessage), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageShower.DialogConfirmationHide();
                        // Removes the current round's progress from the total, so the total falls
                        // back to a whole number of rounds: total 250 with count 50 becomes 200,
                        // shown as 2 rounds.
                        mZekr.setTotalCount(mZekr.getTotalCount() - count);
                        mDataBase.insertNewZekr(mZekr);
                        repetOnce = false;
                        count = 0;
                        end = false;
                        // Called again because in unlimited mode the circle's maximum depends on
                        // count, which is now 0.
                        setMaxValueToCircleView();
                        setCountToTextView();
                        LogManager.recordEventCountly(mContext,"ToolsZekr_SaveReset");
                    }
                });
                MessageShower.DialogConfirmationShow();
            }
        });
    }

    /**
     * Pushes count, the total and the rounds figure to the views; the circle animates to the new
     * value instead of jumping.
     */
    private void setCountToTextView() {
        countNumber.setText("" + count);
        circleView.setValueAnimated(count);
        zekrTootalCount.setText("" + mZekr.getTotalCount());
        if (isUnlimited) {
            txtNumberOfTimes.setText(String.valueOf(1));
        } else {
            txtNumberOfTimes.setText((mZekr.getTotalCount() / mZekr.getCountNumber()) + "");
        }
    }

    /**
     * Handles one counted recitation from touch, volume key or shake: saves the total, gives
     * per-tap feedback, logs, recomputes count and fires the round-end and limiter alerts.
     */
    private void counterAction() {


        // Reached only when count is above the round size, which the modulo below prevents after
        // any tap; it ends the round without counting a tap.
        if (mZekr.getCountNumber() < count) {
            if (!end) {
                if (!end) {
                    count = 0;
                    endAction();
                    setCountToTextView();
                    return;
                }
            }
        }
        // After endAction marked the round as ended, the first following tap starts from 0 and
        // clears the flag.
        if (end) {
            count = 0;
            end = !end;
        }
        // The total is saved before count changes, so the log row and the modulo below both see
        // the new total.
        mZekr.setTotalCount(mZekr.getTotalCount() + 1);
        mDataBase.insertNewZekr(mZekr);
        everyAction();
        count++;
        setCountToTextView();
        // The log row gets count after the increment, before the modulo wraps it.
        createLog(count);

        // Example: countNumber 33 and total 66 give count 0, which ends the round. In unlimited
        // mode the modulo by Integer.MAX_VALUE leaves count equal to the total, so this reaches 0
        // only if the total reaches Integer.MAX_VALUE.
        count = mZekr.getTotalCount() % mZekr.getCountNumber();
        if (count == 0)
            endAction();
        // With repet on and limiter 10, the alert fires at counts 10, 20, 30. Because 0 % limiter
        // is 0, it also fires when a round wraps, together with endAction.
        if (mZekr.getRepet()) {
            if (mZekr.getLimiter() > 0 && count % mZekr.getLimiter() == 0) {
                limiterAction();
            }
        } else {
            // Without repet, repetOnce lets the limiter alert fire only once until the next reset.
            if (mZekr.getLimiter() > 0 && count % mZekr.getLimiter() == 0 && !repetOnce) {
                repetOnce = true;
                limiterAction();
            }

        }
        // Passes the new count to every ZekrFragment held by the same FragmentManager, so that
        // screen shows the same count.
        for (int i = 0; i < getFragmentManager().getFragments().size(); i++) {
            if (getFragmentManager().getFragments().get(i) instanceof ZekrFragment) {
                ((ZekrFragment) getFragmentManager().getFragments().get(i)).setCount(count);
            }
        }
    }

    /**
     * Stamps the log with the zekr's id and type, the count passed in and the current time in
     * milliseconds as a string.
     */
    public void createLog(int count) {
        // One ZekrLog object is reused for every tap: the first call inserts its row and stores
        // the row id back on the object, later calls update that row.
        mZekrLog.setZekrID(mZekr.getID());
        mZekrLog.setType(mZekr.getType());
        mZekrLog.setCount(count);
        mZekrLog.setDate(System.currentTimeMillis()+"");
        mZekrLog.setID(((int)mDataBase.insertZekrLog(mZekrLog)));

    }
    /**
     * Dialog that edits the limiter, the repet flag and the end-alert type; values are saved only
     * on OK, and only if they pass validation.
     */
    private void limmter() {

        FragmentActivity context = getActivity();

        final Dialog mDialog;
        mDialog = new Dialog(context);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.setContentView(R.layout.dialog_set_limmiter_zekr);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.findViewById(R.id.root).setLayoutParams(mParam);
        // This local count hides the count field; inside the listener, count is the limiter input
        // box.
        final EditTextEx count = (EditTextEx) mDialog.findViewById(R.id.zekr_count);
        final SwitchEx repet = (SwitchEx) mDialog.findViewById(R.id.repet);
        final SwitchEx salavat = (SwitchEx) mDialog.findViewById(R.id.salavat);
        final SwitchEx vibre = (SwitchEx) mDialog.findViewById(R.id.vibre);
        UiUtils.showSoftKeyboardDelay(count, getContext());
        final TextViewEx okView = (TextViewEx) mDialog.findViewById(R.id.ok);
        final TextViewEx cancelView = (TextViewEx) mDialog.findViewById(R.id.cancel);
        if (mZekr.getLimiter() > 0)
            count.setText(mZekr.getLimiter() + "");
        repet.setChecked(mZekr.getRepet());
        // Sets the two switches from the stored end type; Nothing leaves both unchecked.
        if (mZekr.getEndAlarmType() == ZekrEndType.Savalat)
            salavat.setChecked(true);
        else if (mZekr.getEndAlarmType() == ZekrEndType.Vibre)
            vibre.setChecked(true);
        else if (mZekr.getEndAlarmType() == ZekrEndType.Both) {
            salavat.setChecked(true);
            vibre.setChecked(true);
        }

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (count.getText().toString().length() > 0) {
                        // A non-number throws NumberFormatException, which the catch below turns
                        // into a toast. The limiter must be strictly below the round size: with
                        // countNumber 33, 33 is rejected and 32 is accepted. Zero or negative
                        // values are saved, but counterAction skips limiters that are not above
                        // zero.
                        if (Integer.valueOf(count.getText().toString().trim()) < mZekr.getCountNumber()) {
                            mZekr.setLimiter(Integer.valueOf(count.getText().toString().trim()));
                            mZekr.setRepet(repet.isChecked());
                            boolean isSelectedSalavat = salavat.isChecked();
                            boolean isSelectedVibre = vibre.isChecked();
                            // Maps the two switches onto the four end types: both checked gives
                            // Both, neither gives Nothing, otherwise the one that is checked.
                            if (isSelectedSalavat && isSelectedVibre)
                                mZekr.setEndAlarmType(ZekrEndType.Both);
                            else if (!isSelectedSalavat && !isSelectedVibre)
                                mZekr.setEndAlarmType(ZekrEndType.Nothing);
                            else if (isSelectedSalavat)
                                mZekr.setEndAlarmType(ZekrEndType.Savalat);
                            else if (isSelectedVibre)
                                mZekr.setEndAlarmType(ZekrEndType.Vibre);
                            mDataBase.insertNewZekr(mZekr);
                            mDialog.dismiss();
                            LogManager.recordEventCountly(mContext,"ToolsZekr_SaveLimiter");
                        } else {
                            UiUtils.makeShortToast(getActivity(), getActivity().getString(R.string.zekr_limit_grater)).show();
                        }
                    } else {
                        UiUtils.makeShortToast(getActivity(), getActivity().getString(R.string.zekr_limit_error)).show();
                    }
                } catch (Exception e) {
                    UiUtils.makeShortToast(getActivity(), getActivity().getString(R.string.zekr_number_error)).show();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Dialog that adds recitations made outside the app to both the total and the current round,
     * without firing round-end or limiter alerts.
     */
    private void setSayBefor() {
        FragmentActivity context = getActivity();

        final Dialog mDialog;
        mDialog = new Dialog(context);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.setContentView(R.layout.dialog_zekr_say_befor);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.findViewById(R.id.root).setLayoutParams(mParam);
        final EditTextEx countr = (EditTextEx) mDialog.findViewById(R.id.zekr_befor_count);
        UiUtils.showSoftKeyboardDelay(countr, getContext());
        final TextViewEx okView = (TextViewEx) mDialog.findViewById(R.id.ok);
        final TextViewEx cancelView = (TextViewEx) mDialog.findViewById(R.id.cancel);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String st=countr.getText().toString();
                // The regex accepts only digits, so signs and spaces are rejected; a number too
                // large for an int still throws and is handled below.
                if (st.length() > 0 && st.matches("\\d+")) {
                    int mCount;
                    try {
                        mCount = Integer.valueOf(st);
                    } catch (NumberFormatException e) {
                        UiUtils.makeShortToast(getActivity(), getActivity().getString(R.string.zekr_limit_error)).show();
                        return;
                    }
                        mZekr.setTotalCount(mZekr.getTotalCount() + mCount);
                        count += mCount;
                        // Keeps count inside the round: count 20 plus 50 with countNumber 33 gives
                        // 70 % 33 = 4.
                        count %= mZekr.getCountNumber();
                        mDataBase.insertNewZekr(mZekr);
                        mDialog.dismiss();
                    setMaxValueToCircleView();
                        setCountToTextView();
                    LogManager.recordEventCountly(mContext,"ToolsZekr_SaveSayBefor");
                } else {
                    UiUtils.makeShortToast(getActivity(), getActivity().getString(R.string.zekr_limit_error)).show();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Uses the zekr's own end-alert type, while endAction and everyAction use the global
     * preference types.
     */
    private void limiterAction() {
        if (mZekr.getEndAlarmType() == ZekrEndType.Savalat) {
            playSalavat();
        } else if (mZekr.getEndAlarmType() == ZekrEndType.Vibre) {

            vibre();
        } else if (mZekr.getEndAlarmType() == ZekrEndType.Both) {
            playSalavat();
            vibre();
        }
    }

    /**
     * Packs the zekr id and converted type into a bundle string and passes it with the name,
     * description and image, so a reminder can reopen ZekrActivity for this zekr.
     */
    public void showReminderDialog() {
        ArrayList<KeyValue> keyValues = new ArrayList<>();
        KeyValue keyValue = new KeyValue();
        KeyValue keyValue2 = new KeyValue();
        keyValue.setKey("id");
        keyValue.setValue(mZekr.getID() + "");
        keyValue2.setKey("type");
        keyValue2.setValue(Zekr.ConvertType(mZekr.getType()) + "");
        keyValues.add(keyValue);
        keyValues.add(keyValue2);
        String mBundle = DataBase.createBundle(keyValues);
        SuperItem item = new SuperItem();
        item.setName(mZekr.getName());
        item.setDescription(mZekr.getDescription());
        item.setImage(mZekr.getImage());
        UiUtils.showReminderDialog(getActivity(), ZekrActivity.class.getName(), mBundle, item, this);

    }

    /**
     * Marks the round as ended and saves the model before playing the alert chosen in the
     * preferences.
     */
    private void endAction() {
        end = true;
        mDataBase.insertNewZekr(mZekr);
        ZekrEndType type = pref.getEndZekrType();
        if (type == ZekrEndType.Savalat) {
            playSalavat();
        } else if (type == ZekrEndType.Vibre) {
            vibre();
        } else if (type == ZekrEndType.Both) {
            playSalavat();
            vibre();
        }
    }

    /**
     * Per-tap feedback chosen in the preferences, played before count changes.
     */
    private void everyAction() {
        ZekrEndType type = pref.getEveryZekrType();
        if (type == ZekrEndType.Savalat) {
            playSalavat();
        } else if (type == ZekrEndType.Vibre) {
            vibre();
        } else if (type == ZekrEndType.Both) {
            playSalavat();
            vibre();
        }
    }

    /**
     * Releases any previous player first, so fast taps do not pile up players. MediaPlayer.create
     * can return null, hence the check before start.
     */
    private void playSalavat() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.salavat);
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    /**
     * VIBRATE is a normal Android permission granted at install, so the Dexter request path runs
     * only if the check reports it missing; each alert vibrates for 200 ms.
     */
    private void vibre() {
        if (!checkVibratePermission()) {


            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.VIBRATE)
                    .withListener(new PermissionListener() {
                        @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(200);
                        }
                        @Override public void onPermissionDenied(PermissionDeniedResponse response) {}
                        // Continues straight to the request without showing any rationale.
                        @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {token.continuePermissionRequest();}
                    }).check();
        } else {
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(200);
        }
    }
    private boolean checkVibratePermission() {
        int res = getActivity().checkCallingOrSelfPermission(Manifest.permission.VIBRATE);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onAdd(Alarm alarm) {

    }

    /**
     * Both subscribers are registered and unregistered together, so checking only VolumeAction is
     * enough to avoid registering either one twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(VolumeAction)) {
            EventBus.getDefault().register(VolumeAction);

            EventBus.getDefault().register(ShakeAction);

        }
        // ZekrActivity reads these static flags to decide whether to pick up volume keys and
        // shakes.
        PrefManager pref = new PrefManager(getActivity());
        if (pref.getSayZekrTypeVolume())
            ZekrActivity.detactVolume = true;
        else ZekrActivity.detactVolume = false;
        if (pref.getSayZekrTypeShake())
            ZekrActivity.detactShake = true;
        else
            ZekrActivity.detactShake = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    /**
     * Unregisters both subscribers and clears the flags, so ZekrActivity stops picking up keys and
     * shakes for this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(VolumeAction);
        EventBus.getDefault().unregister(ShakeAction);
        ZekrActivity.detactVolume = false;
        ZekrActivity.detactShake = false;
    }

    /**
     * Stops and frees the player so no sound keeps playing after the screen leaves the foreground;
     * playSalavat creates a new one on demand.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reads the preferences again on resume, since the settings screen opened from here may have
     * changed the counting modes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            PrefManager pref = new PrefManager(getActivity());
            if (pref.getSayZekrTypeVolume()) {
                ZekrActivity.detactVolume = true;
            } else ZekrActivity.detactVolume = false;
            if (pref.getSayZekrTypeShake())
                ZekrActivity.detactShake = true;
            else
                ZekrActivity.detactShake = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current round position under the same "count" key that the arguments use.
        outState.putInt("count", count);
        super.onSaveInstanceState(outState);
    }



}
