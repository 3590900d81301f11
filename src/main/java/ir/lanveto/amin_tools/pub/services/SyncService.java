/*
 * An Android service that starts a download of remote tables when it is started, and it cannot be
 * bound. GetFromServer starts all its requests at once; each successful response updates local
 * data and posts a view-refresh event.
 */
package ir.lanveto.amin_tools.pub.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        SendToServer();
        GetFromServer();
    }


    public void GetFromServer() {
        // A single callback object is shared by all six requests.
        webServiceCallBack call = new webServiceCallBack() {
            @Override
            public void onError(String message) {

            }

            @Override
            public void onComplete(String message) {
                Log.d("eventbus", "complete");
            }
        };
        // These calls enqueue asynchronously, so responses can arrive in any order.
        webRequest.requestRemoteTools(getApplicationContext(), call);
        webRequest.requestRemoteCategorys(getApplicationContext(), call);
        webRequest.requestRemoteMenu(getApplicationContext(), call);

        webRequest.requestRemoteToolsCategory(getApplicationContext(), call);
        // Unlike the others, this one makes no network request.
        webRequest.requestRemoteToolsMenuConection(getApplicationContext(), call);
        webRequest.requestRemoteZekr(getApplicationContext(), call);
    }

    public void SendToServer() {
    }
}
