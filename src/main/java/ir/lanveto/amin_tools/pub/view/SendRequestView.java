/*
 * Provides a form view where the user enters a title and a body, picks a request type from a
 * spinner and submits them to the server as a SendRequest. The constructor inflates the layout,
 * wires the send button and fills the spinner. It also asks for the keyboard on the title field
 * after a delay. A tap on send runs checkSendRequest, which checks the fields, builds the request
 * and hands it to sendRequestToServer. The isAllowSendRequest flag stops a second call from being
 * enqueued until the current one reports back.
 */
package ir.lanveto.amin_tools.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.app.MyApplication;
import ir.lanveto.amin_tools.pub.model.ErrorModel;
import ir.lanveto.amin_tools.pub.model.SendRequest;
import ir.lanveto.amin_tools.pub.services.MyCallBack;
import ir.lanveto.amin_tools.pub.services.RestClient;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.widget.ButtonProfile;
import ir.lanveto.amin_tools.pub.widget.EditTextEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SendRequestView extends FrameLayout {
    private EditTextEx edtTitleRequest, edtBodyRequest;
    private AppCompatSpinner spnRequestType;
    private List<String> requestTypes = new ArrayList<>();
    private String selectedRequestType;
    private ButtonProfile btnSend;
    private SendRequest sendRequest;
    /**
     * Cleared just before a call is enqueued and set again in each of the three callback outcomes.
     */
    private boolean isAllowSendRequest = true;

    public SendRequestView(Context context) {
        this(context, null);
    }

    public SendRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Either branch inflates the same RTL layout.
        if (UiUtils.isRTLLang()) {
            inflate(context, R.layout.send_request_view_rtl, this);
        } else {
            inflate(context, R.layout.send_request_view_rtl, this);
        }

        // The listener and initView read this field, so it has to be set before initView runs.
        mContext = getContext();
        initView();
    }

    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSend:
                    checkSendRequest();
                    break;
            }
        }
    };
    private Context mContext;

    private void initView() {
        edtTitleRequest = findViewById(R.id.edtTitleRequest);
        edtBodyRequest = findViewById(R.id.edtBodyRequest);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(mOnClickListener);
        initSpinnerRequestType();
        UiUtils.showSoftKeyboardDelay(edtTitleRequest, getContext());
    }

    private void initSpinnerRequestType() {
        spnRequestType = findViewById(R.id.spnRequestType);
        // The list is replaced by one built from the string array, so a spinner position maps to
        // the same index here.
        requestTypes = Arrays.asList(getResources().getStringArray(R.array.fa_type_of_request_value));
        MySpinnerAdapter adapter = new MySpinnerAdapter(mContext, R.layout.sppiner_item, requestTypes);
        spnRequestType.setAdapter(adapter);
        spnRequestType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedRequestType stays null until the spinner reports a selection, and that
                // value is what goes into the request's type.
                selectedRequestType = requestTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void checkSendRequest() {
        String title = edtTitleRequest.getText().toString();
        String boby = edtBodyRequest.getText().toString();
        // An empty title shows a toast and stops here, before the body is checked.
        if (title == null || title.equals("") || title.length() < 1) {
            UiUtils.makeShortToast(mContext, R.string.pub_send_request_message_null_title).show();
            return;
        }
        if (boby == null || boby.equals("") || boby.length() < 1) {
            UiUtils.makeShortToast(mContext, R.string.pub_send_request_message_null_body).show();
            return;
        }

        // A new request object is built on every valid tap, even while a call is in flight. The
        // customer id is always 1.
        sendRequest = new SendRequest();
        sendRequest.setCustomerId(1);
        sendRequest.setTitle(title);
        sendRequest.setBody(boby);
        sendRequest.setType(selectedRequestType);

        // While a call is pending, a valid tap passes the checks but sends nothing.
        if (isAllowSendRequest) {
            isAllowSendRequest = false;
            sendRequestToServer();
        }
    }

    private void sendRequestToServer() {
        // The call is built from the sendRequest field as it stands at this moment.
        Call<ErrorModel> call = RestClient.getIServic().sendRequest(sendRequest);
        call.enqueue(new MyCallBack<ErrorModel>() {
            @Override
            public void onResponseRequest(Call<ErrorModel> call, Response<ErrorModel> response) {
                if (MyApplication.isLog)
                    Log.e("LOG", "sendRequestToServer onResponseRequest: " + RestClient.GsonToString(response));
                // The flag is reset for any response, successful or not, but the confirmation
                // toast appears only for a successful one.
                isAllowSendRequest = true;
                if (response != null && response.isSuccessful())
                    UiUtils.makeShortToast(mContext, R.string.pub_send_request_message_done).show();
            }

            @Override
            public void onErrorRequest(Call<ErrorModel> call, ErrorModel error) {
                // On both the error and failure paths the flag is reset without any message, so
                // the user can press send again.
                isAllowSendRequest = true;
            }

            @Override
            public void onFailureRequest(Call<ErrorModel> call, Throwable t) {
                isAllowSendRequest = true;
            }
        });
    }

}
