/*
 * Stand-in for Firebase crash reporting, which no registry reached here serves: there is no
 * crash server, so a message goes to the Android log.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
