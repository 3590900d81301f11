/*
 * Shows the settings screen from the preferences XML and enables the Athan category only while a
 * coordinate is stored. That state is set at creation and refreshed from a local
 * "update-preference" broadcast and from EventBus GetLocationEnd events. The EventBus subscriber
 * is registered in onResume and unregistered in onDestroyView. While the screen is shown the
 * layout direction and app language follow an RTL language, and onDestroyView restores them.
 * Custom preference types open their own dialog fragments.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.AthanNumericDialog;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.AthanNumericPreference;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.AthanVolumeDialog;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.AthanVolumePreference;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.CalNotifSizeDialog;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.CalNotifSizePreference;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.PrayerSelectDialog;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.PrayerSelectPreference;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.ShapedListDialog;
import ir.lanveto.amin_tools.pub.persian_calendar.preferences.ShapedListPreference;
import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;
import ir.lanveto.amin_tools.pub.utils.ActivityLoader;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.NetworkUtils;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.utils.UpdateManager;

import org.json.JSONException;

public class ApplicationPreferenceFragment extends PreferenceFragmentCompat
{
	private Activity mActivity;

	private Utils utils;
	private Preference categoryAthan;
	/**
	 * Layout direction read before any switch, so onDestroyView can restore it; below API 17 it
	 * stays 0, which is LAYOUT_DIRECTION_LTR.
	 */
	private int direction;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		mActivity = getActivity();
		utils = Utils.getInstance(mActivity);
		// onDestroyView switches the language back to LTR under the same condition.
		if (UiUtils.isRTLLang())
			utils.changeAppLanguageRTL(getContext());
		addPreferencesFromResource(R.xml.preferences);

		initDirection();

		// Must be found before updateAthanPreferencesState, which dereferences it without a null
		// check.
		categoryAthan = findPreference("Athan");
		updateAthanPreferencesState();

		// Registered here and unregistered in onDestroyView, so broadcasts only reach a live view.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(preferenceUpdateReceiver, new IntentFilter("update-preference"));

		Preference checkOffset = findPreference("islamicOffsetCheck");
		if (checkOffset != null)
		{
			checkOffset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				public boolean onPreferenceClick(Preference preference)
				{
					// Offline, a short toast replaces the update check.
					if (NetworkUtils.isNetworkOnline(getContext()))
					{
						UpdateManager.checkUpdate(mActivity, false, false, false, true);
					}
					else
					{
						MessageShower.makeShortToast(getContext(), R.string.islamic_offset_check_no_internet).show();
					}
					return true;
				}
			});
		}
		Preference settingLocation = findPreference("settingLocation");
		if (settingLocation != null)
		{
			settingLocation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				public boolean onPreferenceClick(Preference preference)
				{
					ActivityLoader.startSelectLocationTabsActivity(mActivity);
					return true;
				}
			});
		}
		Preference athanBugSolution = findPreference("AthanBugSolution");
		if (athanBugSolution != null)
		{
			athanBugSolution.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				public boolean onPreferenceClick(Preference preference)
				{
					ActivityLoader.startAthanBugSolutionActivity(mActivity);
					return true;
				}
			});
		}
		Preference AthanFromDevice = findPreference("AthanFromDevice");
		if (AthanFromDevice != null)
		{
			AthanFromDevice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				public boolean onPreferenceClick(Preference preference)
				{
					// Only posts a request event; the work is done by whatever EventBus subscriber
					// handles RequestToGetAthanFromDevice.
					EventBus.getDefault().post(new Events.RequestToGetAthanFromDevice(true));

					return true;
				}
			});
		}

		UiUtils.DialogCheckBattery(getContext());
	}

	private void initDirection()
	{
		// getLayoutDirection and setLayoutDirection exist only from API 17.
		if (Build.VERSION.SDK_INT >= 17)
		{
			direction = mActivity.getWindow().getDecorView().getLayoutDirection();
			// Flips the direction only when it disagrees with the language, e.g. an LTR decor view
			// under an RTL language becomes RTL.
			if (direction == View.LAYOUT_DIRECTION_LTR && UiUtils.isRTLLang())
				changeDirection(View.LAYOUT_DIRECTION_RTL);
			if (direction == View.LAYOUT_DIRECTION_RTL && !UiUtils.isRTLLang())
				changeDirection(View.LAYOUT_DIRECTION_LTR);
		}
	}

	private void changeDirection(int newDirection)
	{
		if (Build.VERSION.SDK_INT >= 17)
		{
			mActivity.getWindow().getDecorView().setLayoutDirection(newDirection);
		}
	}

	@Override
	public void onDestroyView()
	{
		// Applies the notification alarm setting before the language and direction are restored,
		// then drops both listeners before calling super.
		handleNotifyGhamar();
		UiUtils.initDroid(MyApplication.getContext());
		changeDirection(direction);
		if (UiUtils.isRTLLang())
			utils.changeAppLanguageLTR(mActivity);
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(preferenceUpdateReceiver);
		try
		{
			// Registration happens only in onResume, so the subscriber may not be registered here.
			if (EventBus.getDefault().isRegistered(GetLocation))
				EventBus.getDefault().unregister(GetLocation);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		super.onDestroyView();
	}

	private void handleNotifyGhamar()
	{
		try
		{
			// Re-fetched if null so the alarm call can still read the notify flag.
			if (utils == null)
				utils = Utils.getInstance(mActivity);

			UiUtils.setAndResetGhamarAlarm(mActivity, utils.isNotifyGhamar());
		}
		catch (JSONException e)
		{
			// A JSONException is only printed, so view teardown continues.
			e.printStackTrace();
		}
	}


	private BroadcastReceiver preferenceUpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			updateAthanPreferencesState();
		}
	};

	/**
	 * EventBus of this library finds subscriber methods named onEvent on the registered object, so
	 * this anonymous object is what gets registered.
	 */
	private Object GetLocation = new Object()
	{
		@SuppressWarnings("unused")
		public void onEvent(final Events.GetLocationEnd event)
		{
			// Only a successful location result refreshes the screen, posted to the UI thread
			// because events are delivered on the posting thread.
			if (event.getGetLocation())
			{
				try
				{
					mActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							updateAthanPreferencesState();
						}
					});
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	};


	public void updateAthanPreferencesState()
	{
		// No stored coordinate disables the whole Athan category with an explanatory summary;
		// otherwise it is enabled and the summary cleared.
		boolean shouldDisbale = utils.getCoordinate() == null;

		categoryAthan.setEnabled(!shouldDisbale);

		if (shouldDisbale)
			categoryAthan.setSummary(R.string.athan_disabled_summary);
		else
			categoryAthan.setSummary("");
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference)
	{
		try
		{
			// Try if the preference is one of our custom Preferences
			DialogFragment dialogFragment = null;
			if (preference instanceof PrayerSelectPreference)
			{
				dialogFragment = new PrayerSelectDialog();
			}
			else if (preference instanceof CalNotifSizePreference)
			{
				dialogFragment = new CalNotifSizeDialog();
			}
			else if (preference instanceof AthanVolumePreference)
			{
				dialogFragment = new AthanVolumeDialog();
			}
			else if (preference instanceof AthanNumericPreference)
			{
				dialogFragment = new AthanNumericDialog();
			}
			else if (preference instanceof ShapedListPreference)
			{
				dialogFragment = new ShapedListDialog();
			}

			// The preference key passed in the arguments lets the dialog find its preference, and
			// the target fragment links the result back here.
			if (dialogFragment != null)
			{
				Bundle bundle = new Bundle(1);
				bundle.putString("key", preference.getKey());
				dialogFragment.setArguments(bundle);

				// noinspection deprecation
				dialogFragment.setTargetFragment(this, 0);
				// If the fragment is detached there is no manager and the dialog is silently not
				// shown.
				if (getFragmentManager() != null)
					dialogFragment.show(getFragmentManager(), dialogFragment.getClass().getName());
			}
			else
			{
				// Could not be handled here. Pass up to super
				super.onDisplayPreferenceDialog(preference);
			}
		}
		catch (Exception ex)
		{
			// Any exception is only printed, and no dialog appears.
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// Registering twice would throw in EventBus, so the check keeps repeated resumes from
			// failing.
			if (!EventBus.getDefault().isRegistered(GetLocation))
				EventBus.getDefault().register(GetLocation);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
