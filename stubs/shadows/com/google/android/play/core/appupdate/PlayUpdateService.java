/*
 * Stand-in for Google Play's in-app update service, which these machines lack: a Robolectric
 * shadow of AppUpdateManagerFactory.create that hands out the update library's own
 * FakeAppUpdateManager, kept in fake so that a run can say an update is available, accepted,
 * downloaded.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppUpdateManagerFactory.class)
public class PlayUpdateService {
    public static FakeAppUpdateManager fake;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        if (fake == null) {
            fake = new FakeAppUpdateManager(context);
        }
        return fake;
    }
}
