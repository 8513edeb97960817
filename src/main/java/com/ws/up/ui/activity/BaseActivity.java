/*
 * Every activity built on this class registers itself with the application on create and leaves it
 * on destroy, and sits in CoreData.activity while resumed. Start and stop drive CoreData's status
 * number: start steps it up to 3, while stop sets 4, and also 5 then 6 when no process of this
 * package is in the foreground. Pausing saves the database manager only when the activity was
 * marked keep-alive or sticky. Errors in start and stop go to CoreData.pushErrorReport instead of
 * being thrown.
 */
package com.ws.up.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.ws.up.frame.CoreData;
import com.ws.up.ui.app.SmartLightApplication;

import java.util.List;

/**
 * Activity with some general functions common to all activities of the
 * application.
 */
public class BaseActivity extends FragmentActivity {

    /** Local handler. */
    public Handler handler = new Handler();

    /** Keep-alive */
    private boolean keepAlive = false;

    /** Mark this activity as sticky. */
    private boolean sticky = false;

    /**
     * Set this activity as keep-alive.
     * @param keepAlive -
     */
    public final void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }

    /**
     * Mark this activity as sticky.
     */
    public final void setSticky()
    {
        this.sticky = true;
    }

    @Override
    public void finish() {

        super.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which subclasses call only after this onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SmartLightApplication app = (SmartLightApplication) getApplication();
        app.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmartLightApplication app = (SmartLightApplication) getApplication();
        app.removeActivity(this);
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Cleared here and set again in onResume, so it points at an activity only while that
        // activity is in the foreground.
        CoreData.activity = null;

        if (keepAlive || sticky) {

            CoreData.getInstance().dbManager.save();

        } else {

            sticky = false;

        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        CoreData.activity = this;

    }

    @Override
    protected void onStart() {

        super.onStart();

        try {

            int status = CoreData.getInstance().getStatus();

            // Values above 3 are mirrored: 4 becomes 3 and 6 becomes 1. The loop then sets each
            // value from there up to 3, so a stored 6 leads to setStatus(1), (2) and (3), and a
            // stored 3 gives only setStatus(3).
            if (status > 3) {

                status = 7 - status;

            }

            for(; status <= 3; status++) {
                CoreData.getInstance().setStatus(status);
            }

        } catch (Throwable e) {
            CoreData.pushErrorReport(e);
        }

    }

    @Override
    protected void onStop() {

        try {

            CoreData.getInstance().setStatus(4);

            ActivityManager am = (ActivityManager)
                    getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            String currentPName = getApplicationContext().getPackageName();

            List<ActivityManager.RunningAppProcessInfo> pids
                = am.getRunningAppProcesses();

            // Stays false when the process list is null or no process of this package has
            // foreground importance, and both cases count as the app having gone to the
            // background.
            boolean isRunning = false;

            if (pids != null) {

                for(int i = 0; i < pids.size(); i++){

                    ActivityManager.RunningAppProcessInfo info = pids.get(i);

                    if(info.processName.equals(currentPName)
                     && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){

                       isRunning = true;

                       break;

                    }

                }

            }

            // app went to background
            if (!isRunning)
            {
                CoreData.getInstance().setStatus(5);
                CoreData.getInstance().setStatus(6);
            }

        } catch (Throwable e) {
            CoreData.pushErrorReport(e);
        }

        super.onStop();

    }

}
