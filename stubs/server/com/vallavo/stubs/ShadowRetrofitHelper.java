// Stand-in for the app's native library (libnative-lib, absent here as on a device without it):
// RetrofitHelper.show() returns the API token that the setting vallavo.api.token gives, the same
// setting the server stand-in expects.
package com.vallavo.stubs;

import com.vallavo.retrofit.RetrofitHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RetrofitHelper.class)
public class ShadowRetrofitHelper {

    @Implementation
    protected String show() {
        return System.getProperty("vallavo.api.token");
    }
}
