/*
 * Walks the profile screen's request form end to end. It opens the main activity, points the web
 * service URL preference at the WebService started for the test, and navigates through the
 * toolbar's profile icon and a profile menu item. Send must refuse an empty title, then an empty
 * body, and finally post the request. The server's stored UserRequests list is read back to
 * confirm the fields that reached it. The config instruments retrofit2 and installs the toast and
 * Retrofit shadows from AppTestSupport.
 */
package ir.lanveto.amin_tools.pub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ir.lanveto.amin_tools.AppTestSupport;
import ir.lanveto.amin_tools.R;
import server.WebService;

/** Profile's send-a-request form against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2", shadows = {AppTestSupport.ViewToast.class, AppTestSupport.RetrofitOnAndroid.class})
public class SendRequestViewTest {
    // Assigned inside the test once the server has started, and stopped after each test in
    // tearDown.
    private WebService server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestIsSentAndKeptButNotWithoutTitleOrBody() throws Exception {
        server = WebService.start();
        Activity main = AppTestSupport.openMain();
        // commit rather than apply, so the URL is written synchronously before any request reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("web_service_url", server.url()).commit();
        main.findViewById(R.id.itemRight1).performClick(); // the home toolbar's profile icon
        // Each click only posts its navigation, so the main looper is idled before the views of
        // the next screen are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // profileMenuItem5 opens the send-request form whose fields are used below.
        main.findViewById(R.id.profileMenuItem5).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditText title = main.findViewById(R.id.edtTitleRequest);
        EditText body = main.findViewById(R.id.edtBodyRequest);
        // The title is checked first: with both fields empty the toast names the title, and the
        // body message appears only once a title has been set.
        main.findViewById(R.id.btnSend).performClick();
        assertEquals(main.getString(R.string.pub_send_request_message_null_title), ShadowToast.getTextOfLatestToast());
        title.setText("اذان");
        main.findViewById(R.id.btnSend).performClick();
        assertEquals(main.getString(R.string.pub_send_request_message_null_body), ShadowToast.getTextOfLatestToast());

        body.setText("صدای اذان را بلندتر کنید");
        ((Spinner) main.findViewById(R.id.spnRequestType)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnSend).performClick();
        String done = main.getString(R.string.pub_send_request_message_done);
        // The send finishes asynchronously, so the test polls for the done toast for up to 10
        // seconds instead of idling the looper once.
        AppTestSupport.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000);

        JsonArray kept = server.get("UserRequests").getAsJsonArray();
        // Exactly one request is kept, which also proves the two refused clicks sent nothing.
        assertEquals(1, kept.size());
        JsonObject request = kept.get(0).getAsJsonObject();
        assertEquals(1, request.get("customerId").getAsInt());
        assertEquals("اذان", request.get("title").getAsString());
        assertEquals("صدای اذان را بلندتر کنید", request.get("body").getAsString());
        assertEquals(main.getResources().getStringArray(R.array.fa_type_of_request_value)[2], request.get("type").getAsString());
    }
}
