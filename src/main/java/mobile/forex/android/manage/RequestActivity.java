/*
 * Carries one request through a Message: the originating BaseActivity plus either a BaseData
 * object or a plain string. Each constructor fills exactly one request form and sets the other to
 * null, so a receiver can tell which kind arrived by checking for null. Both constructors leave
 * the public data_response and send_packet_number fields at null and 0.
 */
package mobile.forex.android.manage;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.data.BaseData;

public class RequestActivity {
    private BaseActivity activity;
    private BaseData data_request;
    public BaseData data_response;
    private String data_string_request;
    public int send_packet_number;

    public RequestActivity(BaseActivity activity, BaseData data_request) {
        this.activity = activity;
        this.data_request = data_request;
        this.data_string_request = null;
    }

    public RequestActivity(BaseActivity activity, String data_string_request) {
        this.activity = activity;
        this.data_request = null;
        this.data_string_request = data_string_request;
    }

    public BaseActivity getActivity() {
        return this.activity;
    }

    public BaseData getData_request() {
        return this.data_request;
    }

    public String getData_string_request() {
        return this.data_string_request;
    }
}
