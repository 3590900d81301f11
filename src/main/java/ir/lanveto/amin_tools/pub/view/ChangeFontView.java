/*
 * Shows font settings in up to three sections, for Persian, English and Arabic text, picked by the
 * saved language type: Fa sets up the Fa and Ar sections and hides En, En sets up En and Ar and
 * hides Fa, Ar sets up only Ar. Each section reads its saved font key and size from PrefManager
 * into fields, then wires a seek bar for the size and a spinner for the font, and redraws a sample
 * text on every change. The edits stay only in the fields until saveSetting writes them back.
 * saveSetting skips any section whose key is still null, which is what a section that was never
 * set up leaves behind.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.LanguegeType;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;
import ir.lanveto.amin_tools.pub.widget.TextViewFont;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeFontView extends FrameLayout {
    private PrefManager pref;
    private Context mContext;
    //COMBO AND SAMPLE FA
    private TextViewFont txtSampleFa;
    private TextViewEx txtSizeFontFaSetting;
    private SeekBar sbSizeFontFa;
    /**
     * Offset between seek bar progress and font size: progress 0 means size 10.
     */
    private int minSize = 10;
    /**
     * Maximum progress, so sizes run from 10 to 40; for example, progress 14 gives size 24.
     */
    private int maxSeekBar = 30;
    private AppCompatSpinner spnSelectFontTypeFa;
    /**
     * Index-aligned with listFaFontValue: the spinner shows the values, and the key at the same
     * position is the asset path used to load the font.
     */
    private List<String> listFaFontKey = new ArrayList<>() ;
    private List<String> listFaFontValue = new ArrayList<>();
    /**
     * Null until initViewFa runs, and saveSetting relies on that to skip the Fa section.
     */
    private String faFontKey;
    private int faFontSize;
    //COMBO AND SAMPLE EN
    private TextViewFont txtSampleEn;
    private TextViewEx txtSizeFontEnSetting;
    private SeekBar sbSizeFontEn;
    private AppCompatSpinner spnSelectFontTypeEn;
    private List<String> listEnFontKey = new ArrayList<>() ;
    private List<String> listEnFontValue = new ArrayList<>();
    /**
     * Null until initViewEn runs, which tells saveSetting whether to write the En settings.
     */
    private String enFontKey;
    private int enFontSize;
    //COMBO AND SAMPLE AR
    private TextViewFont txtSampleAr;
    private TextViewEx txtSizeFontArSetting;
    private SeekBar sbSizeFontAr;
    private AppCompatSpinner spnSelectFontTypeAr;
    private List<String> listArFontKey = new ArrayList<>() ;
    private List<String> listArFontValue = new ArrayList<>();
    /**
     * Null until initViewAr runs; Ar is set up for each of the three handled language types.
     */
    private String arFontKey;
    private int arFontSize;
    //ALL LAYOUT SETTING
    private LinearLayout lnSettingFontFa;
    private LinearLayout lnSettingFontEn;
    private LinearLayout lnSettingFontAr;

    public ChangeFontView(Context context) {
        this(context, null);
    }

    public ChangeFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (UiUtils.isRTLLang())
            inflate(context, R.layout.change_font_view_rtl, this);
        else
            inflate(context, R.layout.change_font_view_rtl, this);

        mContext = getContext();
        pref = new PrefManager(mContext);

        // Runs after inflation, because every section looks up its views by id in the inflated
        // layout.
        handleLanguege();
    }


    /**
     * Finds the three section containers, sets up the sections that fit the saved language and
     * hides the others; the Ar section is never hidden here.
     */
    private void handleLanguege() {
        lnSettingFontFa = findViewById(R.id.lnSettingFontFa);
        lnSettingFontEn = findViewById(R.id.lnSettingFontEn);
        lnSettingFontAr = findViewById(R.id.lnSettingFontAr);

        if (pref.getLanguageType() == LanguegeType.Fa) {
            initViewFa();
            initViewAr();
            lnSettingFontEn.setVisibility(View.GONE);
        } else if (pref.getLanguageType() == LanguegeType.En) {
            initViewEn();
            initViewAr();
            lnSettingFontFa.setVisibility(View.GONE);
        } else if (pref.getLanguageType() == LanguegeType.Ar) {
            initViewAr();
            lnSettingFontFa.setVisibility(View.GONE);
            lnSettingFontEn.setVisibility(View.GONE);
        }
    }

    private void initViewFa() {
        txtSampleFa = findViewById(R.id.txtSampleFa);
        txtSizeFontFaSetting = findViewById(R.id.txtSizeFontFa_Setting);
        sbSizeFontFa = findViewById(R.id.sbSizeFa_Setting);
        // The maximum is set before setProgress, because progress is clamped to the current
        // maximum. A saved size of 45 would give progress 35, shown as 30, while faFontSize stays
        // 45 until the bar moves.
        sbSizeFontFa.setMax(maxSeekBar);
        spnSelectFontTypeFa = findViewById(R.id.spnFontFa_Setting);
        listFaFontKey = Arrays.asList(getResources().getStringArray(R.array.fa_font_key));
        listFaFontValue = Arrays.asList(getResources().getStringArray(R.array.fa_font_value));
        faFontKey = pref.getFontKeyFa();
        faFontSize = pref.getFontSizeFa();
        // The label starts from the saved size, not from the clamped bar position.
        txtSizeFontFaSetting.setText("" + pref.getFontSizeFa());
        if (Build.VERSION.SDK_INT >= 16) {
            sbSizeFontFa.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            sbSizeFontFa.getThumb().setColorFilter(
                    getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
        // Set before the listener is attached, so this initial value does not run the change
        // callback.
        sbSizeFontFa.setProgress(faFontSize - minSize);
        sbSizeFontFa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and changes made in code, and keeps the field, the
                // label and the sample in step.
                faFontSize = progress + minSize;
                txtSizeFontFaSetting.setText("" + faFontSize);
                initTextViewSampleFa();
            }
        });
        // The adapter shows the display names, while the matching keys are looked up by position
        // on selection.
        MySpinnerAdapter adapterFa = new MySpinnerAdapter(mContext, R.layout.sppiner_item, listFaFontValue);
        spnSelectFontTypeFa.setAdapter(adapterFa);
        // Selects the saved font and draws the sample before the selection listener is attached.
        initSpnSavedFontFa();
        spnSelectFontTypeFa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listFaFontKey, so the key and value arrays must stay the
                // same length and order.
                faFontKey = listFaFontKey.get(position);
                initTextViewSampleFa();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Linear search for the saved key. If nothing matches, the spinner keeps its default position
     * and no sample is drawn here; with duplicate keys, the last match wins.
     */
    private void initSpnSavedFontFa() {
        for (int i = 0; i < listFaFontKey.size(); i++) {
            if (listFaFontKey.get(i).equals(faFontKey)) {
                spnSelectFontTypeFa.setSelection(i);
                initTextViewSampleFa();
            }
        }
    }

    /**
     * Sets the sample text, applies the current size and loads the typeface from assets on each
     * call; Typeface.createFromAsset throws if the key names no asset.
     */
    private void initTextViewSampleFa() {
        txtSampleFa.setText(getResources().getString(R.string.setting_sample_text_fa));
        txtSampleFa.setTextSize(faFontSize);
        txtSampleFa.setTypeface(Typeface.createFromAsset(mContext.getAssets(), faFontKey));
    }


    /**
     * Same setup as the Fa section, using the En arrays, preference keys and views.
     */
    private void initViewEn() {
        txtSampleEn = findViewById(R.id.txtSampleEn);
        txtSizeFontEnSetting = findViewById(R.id.txtSizeFontEn_Setting);
        sbSizeFontEn = findViewById(R.id.sbSizeEn_Setting);
        sbSizeFontEn.setMax(maxSeekBar);
        spnSelectFontTypeEn = findViewById(R.id.spnFontEn_Setting);
        listEnFontKey = Arrays.asList(getResources().getStringArray(R.array.en_font_key));
        listEnFontValue = Arrays.asList(getResources().getStringArray(R.array.en_font_value));
        enFontKey = pref.getFontKeyEn();
        enFontSize = pref.getFontSizeEn();
        txtSizeFontEnSetting.setText("" + pref.getFontSizeEn());
        if (Build.VERSION.SDK_INT >= 16) {
            sbSizeFontEn.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            sbSizeFontEn.getThumb().setColorFilter(
                    getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
        // Like the Fa bar: the progress is the saved size minus minSize, set before the listener
        // is attached.
        sbSizeFontEn.setProgress(enFontSize - minSize);
        sbSizeFontEn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                enFontSize = progress + minSize;
                txtSizeFontEnSetting.setText("" + enFontSize);
                initTextViewSampleEn();
            }
        });
        MySpinnerAdapter adapterEn = new MySpinnerAdapter(mContext, R.layout.sppiner_item, listEnFontValue);
        spnSelectFontTypeEn.setAdapter(adapterEn);
        initSpnSavedFontEn();
        spnSelectFontTypeEn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps into listEnFontKey, which has to stay aligned with
                // listEnFontValue.
                enFontKey = listEnFontKey.get(position);
                initTextViewSampleEn();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Selects the index of the saved English key and draws the sample. Without a match, the sample
     * waits for a spinner selection.
     */
    private void initSpnSavedFontEn() {
        for (int i = 0; i < listEnFontKey.size(); i++) {
            if (listEnFontKey.get(i).equals(enFontKey)) {
                spnSelectFontTypeEn.setSelection(i);
                initTextViewSampleEn();
            }
        }
    }

    private void initTextViewSampleEn() {
        txtSampleEn.setText(getResources().getString(R.string.setting_sample_text_en));
        txtSampleEn.setTextSize(enFontSize);
        txtSampleEn.setTypeface(Typeface.createFromAsset(mContext.getAssets(), enFontKey));
    }


    /**
     * Same setup as the Fa section, using the Ar arrays, preference keys and views.
     */
    private void initViewAr() {
        txtSampleAr = findViewById(R.id.txtSampleAr);
        txtSizeFontArSetting = findViewById(R.id.txtSizeFontAr_Setting);
        sbSizeFontAr = findViewById(R.id.sbSizeAr_Setting);
        sbSizeFontAr.setMax(maxSeekBar);
        spnSelectFontTypeAr = findViewById(R.id.spnFontAr_Setting);
        listArFontKey = Arrays.asList(getResources().getStringArray(R.array.ar_font_key));
        listArFontValue = Arrays.asList(getResources().getStringArray(R.array.ar_font_value));
        arFontKey = pref.getFontKeyAr();
        arFontSize = pref.getFontSizeAr();
        txtSizeFontArSetting.setText("" + pref.getFontSizeAr());
        if (Build.VERSION.SDK_INT >= 16) {
            sbSizeFontAr.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            sbSizeFontAr.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
        // The progress comes from the saved Arabic size minus minSize, clamped by the maximum set
        // above.
        sbSizeFontAr.setProgress(arFontSize - minSize);
        sbSizeFontAr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                arFontSize = progress + minSize;
                txtSizeFontArSetting.setText("" + arFontSize);
                initTextViewSampleAr();
            }
        });
        MySpinnerAdapter adapterAr = new MySpinnerAdapter(mContext, R.layout.sppiner_item, listArFontValue);
        spnSelectFontTypeAr.setAdapter(adapterAr);
        initSpnSavedFontAr();
        spnSelectFontTypeAr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps into listArFontKey, so the Ar key and value arrays must line
                // up.
                arFontKey = listArFontKey.get(position);
                initTextViewSampleAr();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Moves the spinner to the saved Arabic font, if it is listed, and draws the sample.
     */
    private void initSpnSavedFontAr() {
        for (int i = 0; i < listArFontKey.size(); i++) {
            if (listArFontKey.get(i).equals(arFontKey)) {
                spnSelectFontTypeAr.setSelection(i);
                initTextViewSampleAr();
            }
        }
    }

    /**
     * Redraws the Arabic sample at arFontSize with the font loaded from the asset named by
     * arFontKey.
     */
    private void initTextViewSampleAr() {
        txtSampleAr.setText(getResources().getString(R.string.setting_sample_text_ar));
        txtSampleAr.setTextSize(arFontSize);
        txtSampleAr.setTypeface(Typeface.createFromAsset(mContext.getAssets(), arFontKey));
    }

    /**
     * Saves the key and size for each section that was set up, then shows a confirmation toast,
     * even when no section was saved. Changes made on the bars and spinners are lost unless this
     * is called.
     */
    public void saveSetting() {
        if (faFontKey != null) {
            pref.setFontKeyFa(faFontKey);
            pref.setFontSizeFa(faFontSize);
        }
        if (enFontKey != null) {
            pref.setFontKeyEn(enFontKey);
            pref.setFontSizeEn(enFontSize);
        }
        if (arFontKey != null) {
            pref.setFontKeyAr(arFontKey);
            pref.setFontSizeAr(arFontSize);
        }

        MessageShower.makeLongToast(mContext, R.string.setting_change_font_ok_message).show();
    }
}
