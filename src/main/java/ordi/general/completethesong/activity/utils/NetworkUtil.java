/*
 * Turns the system's active network into one of three fixed status strings; any caller comparing
 * them must use these exact texts.
 */
package ordi.general.completethesong.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Describes the active network in the words App's receiver compares.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no network, which falls through to the not-connected text.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return "Wifi enabled";
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return "Mobile data enabled";
        }
        // Also reached by a connected network that is neither Wi-Fi nor mobile.
        return "Not connected to Internet";
    }
}
