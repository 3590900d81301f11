/*
 * Declares the Retrofit endpoints the app calls, with paths relative to the base URL that
 * RestClient sets up. Most are GETs that return lists of rows for local tables; one fetches
 * database update scripts after a given id, and one checks for an application update. Two are
 * PUTs, one for login and one for sending a user request. Each method returns an unexecuted Call,
 * which the caller must enqueue or execute.
 */
package ir.lanveto.amin_tools.pub.services;

import ir.lanveto.amin_tools.pub.db.DbMessageUpdater;
import ir.lanveto.amin_tools.pub.db.model.Category;
import ir.lanveto.amin_tools.pub.db.model.Tools;
import ir.lanveto.amin_tools.pub.db.model.ToolsCategory;
import ir.lanveto.amin_tools.pub.db.model.ToolsMenu;
import ir.lanveto.amin_tools.pub.db.model.Zekr;
import ir.lanveto.amin_tools.pub.model.Customer;
import ir.lanveto.amin_tools.pub.model.ErrorModel;
import ir.lanveto.amin_tools.pub.model.LoginRes;
import ir.lanveto.amin_tools.pub.model.SendRequest;
import ir.lanveto.amin_tools.pub.model.UpdateRes;
import ir.lanveto.amin_tools.pub.persian_calendar.entity.ActEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IService {

    /**
     * Used only as the fallback when the "web_service_url" preference is not set.
     */
    String BASE_URL = "https://service.example/api/";

    @GET("acts")
    Call<List<ActEntity>> getActivityPerDay();

    @GET("Tools")
    Call<List<Tools>> getTools();

    @GET("Categories")
    Call<List<Category>> getCategories();

    @GET("Menus")
    Call<List<ToolsMenu>> getMenus();

    @GET("ToolsCategories")
    Call<List<ToolsCategory>> getToolsCategories();

    @GET("ZekrSystem")
    Call<List<Zekr>> getZekrSystems();

    @GET("ZekrCustomers")
    Call<List<Zekr>> getZekrCustomers();

    @GET("Customers")
    Call<List<Customer>> getCustomers();

    @GET("databaseUpdate/{id}")
    Call<List<DbMessageUpdater>> getDatabaseUpdateQuery(@Path("id") int SQLId);

    @GET("Applications/{id}")
    Call<UpdateRes> checkUpdate(@Path("id") int id);

    /**
     * Sends no body or parameters; RestClient's authenticator runs it synchronously to get a new
     * token.
     */
    @PUT("Users/login")
    Call<LoginRes> login();

    @PUT("UserRequests")
    Call<ErrorModel> sendRequest(@Body SendRequest model);
}
