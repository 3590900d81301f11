/*
 * Detects which app market is installed and records it for AppMarketIntentManager. getMarkets
 * reads installed packages on a new thread and wraps each one with a version name in a PInfo.
 * getCurrentMarket then matches their package names against market_list entries and saves the
 * lowest-index match through PrefManager.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.PInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CheckMarket {

    private static void getCurrentMarket(Context context, ArrayList<PInfo> packageInfos) {
        PrefManager prefManager = new PrefManager(context);
        String[] marketNames = context.getResources().getStringArray(R.array.market_list);

        List<String> marketPrirorityList = Arrays.asList(marketNames);

        // Collects the priority index of every market_list entry that equals an installed
        // package's name.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < packageInfos.size(); i++) {
            for (int j = 0; j < marketPrirorityList.size(); j++) {
                if (packageInfos.get(i).getPakageName().equals(marketPrirorityList.get(j))) {
                    list.add(j);
                }
            }
        }
        // Sorting puts the highest-priority match first: matches at indices 2 and 0 give [2, 0],
        // sorted to [0, 2], so entry 0 is saved. With no match nothing is written and the old
        // value stays.
        Collections.sort(list);
        if (list.size() > 0)
            prefManager.setCurrentMarketPakageName(marketPrirorityList.get(list.get(0)));
    }

    /**
     * Returns at once; the preference is written later on the worker thread, so a read right after
     * this call may see the old value.
     */
    public static void getMarkets(final Context context) {
        final ArrayList<PInfo> listApps = new ArrayList<>();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                    try {
                        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
                        for (int i = 0; i < packs.size(); i++) {
                            try {
                                PackageInfo p = packs.get(i);
                                // Packages without a version name are skipped and can never be
                                // chosen as the market.
                                if (p.versionName != null) {
                                    PInfo newInfo = new PInfo();
                                    newInfo.setAppname(p.applicationInfo.loadLabel(context.getPackageManager()).toString());
                                    newInfo.setPname(p.packageName);
                                    newInfo.setVersionName(p.versionName);
                                    newInfo.setVersionCode(p.versionCode);
                                    newInfo.setIcon(p.applicationInfo.loadIcon(context.getPackageManager()));
                                    listApps.add(newInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (listApps != null && listApps.size()>0) {
                            getCurrentMarket(context,listApps);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError oe) {
                        oe.printStackTrace();
                    }
                }
        });
        thread.start();
    }

}
