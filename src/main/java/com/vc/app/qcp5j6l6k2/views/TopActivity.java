/*
 * Hosts the library screen: onCreate sets the layout, clears BeforeLastRead and creates a TopView,
 * and the lifecycle and back-key callbacks are passed on to it. When Android rebuilds the activity
 * from saved state, the app services are set up again first, using the "Restarted" flag saved in
 * onSaveInstanceState.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.services.ServicesInitializer;

/**
 * Top activity, the activity for the library
 *
 */
public class TopActivity extends Activity {

    public TopView topView = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is non-null only when the activity is rebuilt, so services are set up
        // again only then; their errors are swallowed.
        if (savedInstanceState != null) {
            try {
                // init data in case of system killing
                ServicesInitializer.getInstance().init(savedInstanceState.getBoolean("Restarted", false),
                        getApplicationContext());
            } catch (Exception e) {
            }
        }

        setContentView(R.layout.home_view);

        // Clears the previous-page record that the reading screen writes on every page change.
        PreferenceServices.put("BeforeLastRead", "");

        topView = new TopView(this);

    }

    /**
     * on key listener
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // TopView decides whether the back key is consumed.
            return topView.onKeyBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * on start
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            topView.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * on stop action
     */
    @Override
    public void onStop() {
        try {
            // destroy library view
            topView.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to tell ServicesInitializer this is a restart.
        outState.putBoolean("Restarted", true);
    }

    @Override
    public void onDestroy() {
        if (topView != null) {
            topView.onDestroy();
        }
        super.onDestroy();
    }

}
