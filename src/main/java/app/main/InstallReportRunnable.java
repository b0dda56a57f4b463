/*
 * Sends an install report once the device is online and stored user data does not yet have
 * KEY_IS_INSTALL_SEND set. The post goes to the install path with RetrofitHelper's base headers
 * plus the stored device token and a version string. The response is routed through
 * ApiResponseCallback to an InstallReporter bound to the application. Errors are printed and
 * swallowed.
 */
package app.main;

import app.network.ApiResponseCallback;
import app.preset.util.AppUtils;

import com.vallavo.base.MyApplication;
import com.vallavo.retrofit.RetrofitHelper;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.HashMap;

public final class InstallReportRunnable implements Runnable {
    public final MyApplication application;

    public InstallReportRunnable(MyApplication pApplication) {
        this.application = pApplication;
    }

    @Override
    public final void run() {
        MyApplication myApplication = this.application;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(myApplication, "this$0");
        try {
            // Offline runs, and runs where the flag is already true, do nothing; the flag is only
            // read here.
            if (AppUtils.isNetworkConnected(myApplication) && !myApplication.getStoreUserData().getBoolean("KEY_IS_INSTALL_SEND")) {
                RetrofitHelper helper = new RetrofitHelper(0, 1);
                HashMap<String, String> buildHeaders;
                {
                    HashMap<String, String> params = helper.buildHeaders();
                    String device_token = myApplication.getStoreUserData().getString("ANDROID_DEVICE_TOKEN");
                    // A missing ANDROID_DEVICE_TOKEN fails this check and sends control to the
                    // catch, so no request is made.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(device_token);
                    String PARAM_UNIQUE_TOKEN = "unique_token";

                    params.put(PARAM_UNIQUE_TOKEN, device_token);
                    String PARAM_VERSION_TITLE = "version";

                    params.put(PARAM_VERSION_TITLE, "2.1.5");
                    buildHeaders = params;
                }
                Call<ResponseBody> call = helper.getGsonApi().postToPath("install", buildHeaders);
                InstallReporter callBack = new InstallReporter(myApplication);
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(call, "call");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callBack, "callBack");
                // The callback is stored on the helper before enqueue, because ApiResponseCallback
                // is built from the helper rather than from the callback itself.
                helper.callback = callBack;
                call.enqueue(new ApiResponseCallback(helper));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
