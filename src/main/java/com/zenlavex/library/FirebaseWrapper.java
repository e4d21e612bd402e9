package com.zenlavex.library;

import android.app.Activity;

import com.google.firebase.FirebaseApp;

/**
 * Firebase for the app, from its google-services strings, so that push messages reach it.
 */
public class FirebaseWrapper {

    public static void init(Activity activity) {
        if (FirebaseApp.getApps(activity).isEmpty()) {
            FirebaseApp.initializeApp(activity);
        }
    }
}
