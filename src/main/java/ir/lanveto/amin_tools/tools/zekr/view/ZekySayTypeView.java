/*
 * Holds three switches for how a count is entered (touch, volume key, shake). They are loaded from
 * PrefManager when the view is built, and saveSetting writes their current states back; nothing is
 * stored before that call.
 */
package ir.lanveto.amin_tools.tools.zekr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.SwitchEx;

public class ZekySayTypeView extends FrameLayout {


	private Context mContext;
	private PrefManager pref;
	/**
	 * Kept as fields because saveSetting reads them long after initView has looked them up.
	 */
	SwitchEx touch,volume ,shake;


	public ZekySayTypeView(Context context) {
		this(context, null);
	}

	public ZekySayTypeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZekySayTypeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		inflate(paramContext, R.layout.setting_zekr_say_type, this);
		this.mContext = getContext();
		pref = new PrefManager(mContext);
		initView();
	}

	private void initView() {

		touch = (SwitchEx)this.findViewById(R.id.settingAllMenuItem1);
		volume = (SwitchEx)this.findViewById(R.id.settingAllMenuItem2);
		shake = (SwitchEx)this.findViewById(R.id.settingAllMenuItem3);

		touch.setChecked(pref.getSayZekrTypeTouch());
		volume.setChecked(pref.getSayZekrTypeVolume());
		shake.setChecked(pref.getSayZekrTypeShake());
	}

	/**
	 * Stores whatever the switches show at the moment of the call.
	 */
	public void saveSetting(){
		pref.setSayZekrTypeTouch(touch.isChecked());
		pref.setSayZekrTypeVolume(volume.isChecked());
		pref.setSayZekrTypeShake(shake.isChecked());

	}
	

}
