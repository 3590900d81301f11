/*
 * Sends the user to this app's listing in an app market, either to rate and comment or to view the
 * app page. Market names come in priority order from the market_list string array; the public
 * launchers try the first four in turn, building a market-specific intent by comparing the name
 * against four market name strings and moving to the next entry when startActivity throws
 * ActivityNotFoundException. getNeedMarketToOpenIntentAppPageWithMarketInstalled instead picks the
 * market from the name saved in PrefManager, which CheckMarket fills. Every URI carries the
 * package name from UiUtils.getPackageName.
 */
package ir.lanveto.amin_tools.pub.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.PrefManager;

import java.util.Arrays;
import java.util.List;

public class AppMarketIntentManager {


    /**
     * Tries the comment-and-rating page in each of the first four listed markets and shows a long
     * toast when none can be opened. If the early entries fail, market_list needs at least four
     * entries, since get on a shorter list throws IndexOutOfBoundsException.
     */
    public static void commentAndScoring(final Context context) {
        String[] marketNames = context.getResources().getStringArray(R.array.market_list);

        List<String> marketPrirorityList_commentAndScoring = Arrays.asList(marketNames);

        try {
            context.startActivity(getNeedMarketToOpenIntentCommentAndScoring(context, marketPrirorityList_commentAndScoring.get(0)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(getNeedMarketToOpenIntentCommentAndScoring(context, marketPrirorityList_commentAndScoring.get(1)));
            } catch (ActivityNotFoundException e1) {
                try {
                    context.startActivity(getNeedMarketToOpenIntentCommentAndScoring(context, marketPrirorityList_commentAndScoring.get(2)));
                } catch (ActivityNotFoundException e2) {
                    try {
                        context.startActivity(getNeedMarketToOpenIntentCommentAndScoring(context, marketPrirorityList_commentAndScoring.get(3)));
                    } catch (ActivityNotFoundException e3) {
                        // Reached only after all four attempts threw ActivityNotFoundException.
                        UiUtils.makeLongToast(context,context.getResources().getString(R.string.not_market_installed_message)).show();
                    }
                }
            }
        }
    }


    private static Intent getNeedMarketToOpenIntentCommentAndScoring(Context context, String needMarketPakageName) {
        String marketNameBazaar = context.getResources().getString(R.string.market_cafebazaar);
        String marketNameIranapps = context.getResources().getString(R.string.market_iranapps);
        String marketNameMyket = context.getResources().getString(R.string.market_myket);
        String marketNameGooglePlay = context.getResources().getString(R.string.market_google_play);

        Intent needMarketToOpenIntentCommentAndScoring = getGooglePlayIntentCommentAndScoring();

        if (needMarketPakageName.equals(marketNameBazaar)) {
            //bazaar
            needMarketToOpenIntentCommentAndScoring = getBazaarIntentCommentAndScoring();
        } else if (needMarketPakageName.equals(marketNameIranapps)) {
            //ایران اپس
            needMarketToOpenIntentCommentAndScoring = getIranAppsIntentCommentAndScoring();
        } else if (needMarketPakageName.equals(marketNameMyket)) {
            //مایکت
            needMarketToOpenIntentCommentAndScoring = getMyketIntentCommentAndScoring();
        } else if (needMarketPakageName.equals(marketNameGooglePlay)) {
            //گوگل پلی
            needMarketToOpenIntentCommentAndScoring = getGooglePlayIntentCommentAndScoring();
        }
        return needMarketToOpenIntentCommentAndScoring;
    }


    private static Intent getGooglePlayIntentCommentAndScoring() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + UiUtils.getPackageName()));
        return intent;

    }

    /**
     * Uses the comment path rather than details, unlike getMyketIntentAppPage.
     */
    private static Intent getMyketIntentCommentAndScoring() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("myket://comment?id=" + UiUtils.getPackageName()));
        return intent;
    }

    private static Intent getIranAppsIntentCommentAndScoring() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Pinning the package means the intent resolves only in that app; when it is absent
        // startActivity throws ActivityNotFoundException and the caller moves to the next market.
        intent.setPackage("ir.tgbs.android.iranapp");
        // The a and r query parameters are passed to the app as written; the app-page variant
        // omits them.
        intent.setData(Uri.parse("iranapps://app/" + UiUtils.getPackageName() + "?a=comment&r=5"));
        return intent;
    }

    private static Intent getBazaarIntentCommentAndScoring() {
        // Opens the Bazaar details URI with ACTION_EDIT instead of the ACTION_VIEW used for the
        // app page, and is pinned to the Bazaar package like the IranApps intent.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + UiUtils.getPackageName()));
        intent.setPackage("com.farsitel.bazaar");
        return intent;
    }


    /**
     * Same fallback chain over the app-page intents as openAppPage, but when no market can open it
     * the failure is silent and no toast appears.
     */
    public static void openAppPageForUpdate(final Context context) {
        String[] marketNames = context.getResources().getStringArray(R.array.market_list);

        List<String> marketPrirorityList = Arrays.asList(marketNames);

        try {
            context.startActivity(getNeedMarketToOpenIntentAppPage(context, marketPrirorityList.get(0)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(getNeedMarketToOpenIntentAppPage(context, marketPrirorityList.get(1)));
            } catch (ActivityNotFoundException e1) {
                try {
                    context.startActivity(getNeedMarketToOpenIntentAppPage(context, marketPrirorityList.get(2)));
                } catch (ActivityNotFoundException e2) {
                    try {
                        context.startActivity(getNeedMarketToOpenIntentAppPage(context, marketPrirorityList.get(3)));
                    } catch (ActivityNotFoundException e3) {
                    }
                }
            }
        }
    }

    /**
     * Opens the app page in the first of the four listed markets that can handle it, toasting
     * not_market_installed_message when all four fail.
     */
    public static void openAppPage(final Context context) {
        String[] marketNames = context.getResources().getStringArray(R.array.market_list);

        List<String> marketPrirorityList = Arrays.asList(marketNames);

        try {
            context.startActivity(getNeedMarketToOpenIntentAppPage(context,marketPrirorityList.get(0)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(getNeedMarketToOpenIntentAppPage(context,marketPrirorityList.get(1)));
            } catch (ActivityNotFoundException e1) {
                try {
                    context.startActivity(getNeedMarketToOpenIntentAppPage(context,marketPrirorityList.get(2)));
                } catch (ActivityNotFoundException e2) {
                    try {
                        context.startActivity(getNeedMarketToOpenIntentAppPage(context,marketPrirorityList.get(3)));
                    } catch (ActivityNotFoundException e3) {
                        UiUtils.makeLongToast(context,context.getResources().getString(R.string.not_market_installed_message)).show();
                    }
                }
            }
        }
    }

    /**
     * Returns the app-page intent for the listed markets without starting it; the caller launches
     * it and handles any ActivityNotFoundException itself. The Google Play intent is the starting
     * value.
     */
    public static Intent openAppPageGetIntent(final Context context) {
        String[] marketNames = context.getResources().getStringArray(R.array.market_list);
        Intent intent = getGooglePlayIntentAppPage();

        List<String> marketPrirorityList = Arrays.asList(marketNames);

        try {
            intent = getNeedMarketToOpenIntentAppPage(context,marketPrirorityList.get(0));
        } catch (ActivityNotFoundException e) {
            try {
                intent = getNeedMarketToOpenIntentAppPage(context,marketPrirorityList.get(1));
            } catch (ActivityNotFoundException e1) {
                try {
                    intent = getNeedMarketToOpenIntentAppPage(context,marketPrirorityList.get(2));
                } catch (ActivityNotFoundException e2) {
                    try {
                        intent = getNeedMarketToOpenIntentAppPage(context,marketPrirorityList.get(3));
                    } catch (ActivityNotFoundException e3) {
                        UiUtils.makeLongToast(context,context.getResources().getString(R.string.not_market_installed_message)).show();
                    }
                }
            }
        }
        return intent;
    }

    public static Intent getNeedMarketToOpenIntentAppPage(Context context, String needMarketPakageName) {
        String marketNameBazaar = context.getResources().getString(R.string.market_cafebazaar);
        String marketNameIranapps = context.getResources().getString(R.string.market_iranapps);
        String marketNameMyket = context.getResources().getString(R.string.market_myket);
        String marketNameGooglePlay = context.getResources().getString(R.string.market_google_play);

        Intent needMarketToOpenIntentCommentAndScoring = getGooglePlayIntentCommentAndScoring();

        if (needMarketPakageName.equals(marketNameBazaar)) {
            //bazaar
            needMarketToOpenIntentCommentAndScoring = getBazaarIntentAppPage();
        } else if (needMarketPakageName.equals(marketNameIranapps)) {
            //ایران اپس
            needMarketToOpenIntentCommentAndScoring = getIranAppsIntentAppPage();
        } else if (needMarketPakageName.equals(marketNameMyket)) {
            //مایکت
            needMarketToOpenIntentCommentAndScoring = getMyketIntentAppPage();
        } else if (needMarketPakageName.equals(marketNameGooglePlay)) {
            //گوگل پلی
            needMarketToOpenIntentCommentAndScoring = getGooglePlayIntentAppPage();
        }
        return needMarketToOpenIntentCommentAndScoring;
    }


    /**
     * Same mapping, but the name comes from PrefManager's current market, so the result depends on
     * CheckMarket.getMarkets having finished and found an installed market; otherwise whatever
     * value PrefManager holds decides, with Google Play for any name that matches none.
     */
    public static Intent getNeedMarketToOpenIntentAppPageWithMarketInstalled(Context context) {
        String needMarketPakageName = new PrefManager(context).getCurrentMarketPakageName();
        String marketNameBazaar = context.getResources().getString(R.string.market_cafebazaar);
        String marketNameIranapps = context.getResources().getString(R.string.market_iranapps);
        String marketNameMyket = context.getResources().getString(R.string.market_myket);
        String marketNameGooglePlay = context.getResources().getString(R.string.market_google_play);

        Intent needMarketToOpenIntentCommentAndScoring = getGooglePlayIntentCommentAndScoring();

        if (needMarketPakageName.equals(marketNameBazaar)) {
            //bazaar
            needMarketToOpenIntentCommentAndScoring = getBazaarIntentAppPage();
        } else if (needMarketPakageName.equals(marketNameIranapps)) {
            //ایران اپس
            needMarketToOpenIntentCommentAndScoring = getIranAppsIntentAppPage();
        } else if (needMarketPakageName.equals(marketNameMyket)) {
            //مایکت
            needMarketToOpenIntentCommentAndScoring = getMyketIntentAppPage();
        } else if (needMarketPakageName.equals(marketNameGooglePlay)) {
            //گوگل پلی
            needMarketToOpenIntentCommentAndScoring = getGooglePlayIntentAppPage();
        }
        return needMarketToOpenIntentCommentAndScoring;
    }

    private static Intent getBazaarIntentAppPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW here, where the comment intent uses ACTION_EDIT on the same URI.
        intent.setData(Uri.parse("bazaar://details?id=" + UiUtils.getPackageName()));
        intent.setPackage("com.farsitel.bazaar");
        return intent;
    }

    private static Intent getIranAppsIntentAppPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("ir.tgbs.android.iranapp");
        intent.setData(Uri.parse("iranapps://app/" + UiUtils.getPackageName()));
        return intent;
    }

    /**
     * Unlike Bazaar and IranApps, not pinned to a package, so any handler of the myket scheme can
     * open it.
     */
    private static Intent getMyketIntentAppPage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("myket://details?id=" + UiUtils.getPackageName()));
        return intent;
    }

    private static Intent getGooglePlayIntentAppPage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + UiUtils.getPackageName()));
        return intent;
    }

}
