/*
 * Static helpers that download tables from the web service and hand them to SyncedResult for local
 * storage. After each successful HTTP response they post Events.updateView on the default EventBus
 * so screens refresh. Each request has an Activity overload that forwards the activity's base
 * context. All calls are enqueued, so results arrive later on Retrofit's callback path. Error and
 * failure hooks do nothing. requestDatabaseupdateQuery differs from the rest: it downloads SQL
 * scripts and runs them against local databases.
 */
package ir.lanveto.amin_tools.pub.services;

import android.app.Activity;
import android.content.Context;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.pub.db.DataBase;
import ir.lanveto.amin_tools.pub.db.DbMessageUpdater;
import ir.lanveto.amin_tools.pub.db.MafatihDB;
import ir.lanveto.amin_tools.pub.db.model.Category;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.ToolsCategory;
import ir.lanveto.amin_tools.pub.db.model.ToolsMenu;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.db.model.ZekrType;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.model.ErrorModel;
import ir.lanveto.amin_tools.pub.utils.SyncedResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class is used to call and get data from online database.
 * We use retrofit to work with our webs
 */
public class webRequest {

    /**
     * Delegates to the Context overload with the activity's base context.
     */
    public static void requestRemoteTools(final Activity mActivity, final webServiceCallBack call) {
        requestRemoteTools(mActivity.getBaseContext(), call);
    }

    public static void requestRemoteTools(Context context, final webServiceCallBack call) {
        RestClient.getIServic().getTools().enqueue(new MyCallBack<List<Tools>>() {

            @Override
            public void onResponseRequest(Call<List<Tools>> call, Response<List<Tools>> response) {
                // Only a non-empty list is stored; a null or empty body leaves local data
                // unchanged.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    SyncedResult.updateTools(response.body());
                }
                // Posted even when the list was empty, but not on error or failure.
                EventBus.getDefault().post(new Events.updateView());
            }

            @Override
            public void onFailureRequest(Call<List<Tools>> call, Throwable t) {
            }

            @Override
            public void onErrorRequest(Call<List<Tools>> call, ErrorModel error) {
            }
        });
    }


    public static void requestRemoteCategorys(final Activity mActivity, final webServiceCallBack call) {
        requestRemoteCategorys(mActivity.getBaseContext(), call);
    }

    public static void requestRemoteCategorys(Context context, final webServiceCallBack call) {

        RestClient.getIServic().getCategories().enqueue(new MyCallBack<List<Category>>() {

            @Override
            public void onResponseRequest(Call<List<Category>> call, Response<List<Category>> response) {

                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    SyncedResult.updateCategorys(response.body());
                }
                EventBus.getDefault().post(new Events.updateView());
            }

            @Override
            public void onFailureRequest(Call<List<Category>> call, Throwable t) {
            }

            @Override
            public void onErrorRequest(Call<List<Category>> call, ErrorModel error) {
            }
        });
    }


    public static void requestRemoteMenu(final Activity mActivity, final webServiceCallBack call) {
        requestRemoteMenu(mActivity.getBaseContext(), call);
    }

    public static void requestRemoteMenu(Context context, final webServiceCallBack call) {
        RestClient.getIServic().getMenus().enqueue(new MyCallBack<List<ToolsMenu>>() {

            @Override
            public void onResponseRequest(Call<List<ToolsMenu>> call, Response<List<ToolsMenu>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    SyncedResult.updateMenu(response.body());
                }
                EventBus.getDefault().post(new Events.updateView());
            }

            @Override
            public void onFailureRequest(Call<List<ToolsMenu>> call, Throwable t) {
            }

            @Override
            public void onErrorRequest(Call<List<ToolsMenu>> call, ErrorModel error) {
            }
        });

    }


    public static void requestRemoteToolsCategory(final Activity mActivity, final webServiceCallBack call) {
        requestRemoteToolsCategory(mActivity.getBaseContext(), call);
    }

    public static void requestRemoteToolsCategory(Context context, final webServiceCallBack call) {
        RestClient.getIServic().getToolsCategories().enqueue(new MyCallBack<List<ToolsCategory>>() {
            @Override
            public void onResponseRequest(Call<List<ToolsCategory>> call, Response<List<ToolsCategory>> response) {

                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    // Each link is stored as its own single-entry map of category id to tool id as
                    // strings, so categoryId 3 and toolsId 7 become {"3":"7"}, and several tools
                    // in one category do not overwrite each other.
                    for (ToolsCategory item : response.body())
                        SyncedResult.updateToolsCategory(Collections.singletonMap(String.valueOf(item.getCategoryId()), String.valueOf(item.getToolsId())));
                }
                EventBus.getDefault().post(new Events.updateView());
            }

            @Override
            public void onFailureRequest(Call<List<ToolsCategory>> call, Throwable t) {
            }

            @Override
            public void onErrorRequest(Call<List<ToolsCategory>> call, ErrorModel error) {
            }
        });
    }


    public static void requestRemoteToolsMenuConection(final Activity mActivity, final webServiceCallBack call) {
        requestRemoteToolsMenuConection(mActivity.getBaseContext(), call);
    }

    public static void requestRemoteToolsMenuConection(Context context, final webServiceCallBack call) {
        // Passes an empty map to SyncedResult without contacting the server.
        HashMap<String, String> toolsCat = new HashMap<>();
        SyncedResult.updateToolsMenuConection(toolsCat);
    }


    public static void requestRemoteZekr(final Activity mActivity, final webServiceCallBack call) {
        requestRemoteZekr(mActivity.getBaseContext(), call);
    }

    public static void requestRemoteZekr(Context context, final webServiceCallBack call) {
        // System and customer entries come from two separate requests, both stored through
        // updateZekr.
        RestClient.getIServic().getZekrSystems().enqueue(new MyCallBack<List<Zekr>>() {
            @Override
            public void onResponseRequest(Call<List<Zekr>> call, Response<List<Zekr>> response) {

                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    // Every entry is tagged SystemZekr before storing, so these rows can be told
                    // apart from the user entries in the same store.
                    for (Zekr zekr : response.body())
                        zekr.setType(ZekrType.SystemZekr);
                    SyncedResult.updateZekr(response.body());
                }
                EventBus.getDefault().post(new Events.updateView());
            }

            @Override
            public void onFailureRequest(Call<List<Zekr>> call, Throwable t) {
            }

            @Override
            public void onErrorRequest(Call<List<Zekr>> call, ErrorModel error) {
            }
        });

        // Runs in parallel with the system request, so the order of the two updateZekr calls and
        // refresh events is not fixed.
        RestClient.getIServic().getZekrCustomers().enqueue(new MyCallBack<List<Zekr>>() {
            @Override
            public void onResponseRequest(Call<List<Zekr>> call, Response<List<Zekr>> response) {

                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    // Every entry here is tagged UserZekr.
                    for (Zekr zekr : response.body())
                        zekr.setType(ZekrType.UserZekr);
                    SyncedResult.updateZekr(response.body());
                }
                EventBus.getDefault().post(new Events.updateView());
            }

            @Override
            public void onFailureRequest(Call<List<Zekr>> call, Throwable t) {
            }

            @Override
            public void onErrorRequest(Call<List<Zekr>> call, ErrorModel error) {
            }
        });


    }


    public static void requestDatabaseupdateQuery(Activity mActivity, final webServiceCallBack call) {
        final PrefManager mPrefManager = new PrefManager(mActivity);
        // Asks only for update items after the highest id already applied, which is kept in
        // preferences.
        RestClient.getIServic().getDatabaseUpdateQuery(mPrefManager.getLastDatabaseUpdateItem()).enqueue(new MyCallBack<List<DbMessageUpdater>>() {

            @Override
            public void onResponseRequest(Call<List<DbMessageUpdater>> call, Response<List<DbMessageUpdater>> response) {
                // This path posts no updateView event.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {

                    for (DbMessageUpdater item : response.body()) {
                        // Keeps the highest id seen; with 4 stored and items 5, 7, 6, the stored
                        // value becomes 5, then 7, and stays 7.
                        if (item.getId() > mPrefManager.getLastDatabaseUpdateItem())
                            mPrefManager.setLastDatabaseUpdateItem(item.getId());

                        // Splits on semicolons that are followed by an even number of single
                        // quotes, so separators inside quoted strings survive. "INSERT INTO t
                        // VALUES('a;b');UPDATE t SET x=1" gives two statements. A trailing
                        // semicolon produces no empty piece, because split drops trailing empty
                        // strings.
                        String[] dbSqlQuery = item.getQuery().split(";(?=(?:[^']*'[^']*')*[^']*$)");
                        // The database name is compared case-insensitively, and an item naming any
                        // other database runs nothing.
                        switch (item.getDbName().toLowerCase()) {
                            case "maindb":
                                // A new helper is created for each update item, and each statement
                                // gets back the semicolon that split removed.
                                DataBase mDatabase = new DataBase(mActivity);
                                for (String sqlQuery : dbSqlQuery)
                                    mDatabase.runSql(sqlQuery + ";");
                                break;
                            case "mafatihdb":
                                MafatihDB mDatabase2 = new MafatihDB(mActivity);
                                for (String sqlQuery : dbSqlQuery)
                                    mDatabase2.runSql(sqlQuery + ";");
                                break;
                        }

                    }
                }
            }

            @Override
            public void onFailureRequest(Call<List<DbMessageUpdater>> call, Throwable t) {
            }

            @Override
            public void onErrorRequest(Call<List<DbMessageUpdater>> call, ErrorModel error) {
            }
        });
    }


}
