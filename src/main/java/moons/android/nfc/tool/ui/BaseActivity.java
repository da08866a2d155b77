package moons.android.nfc.tool.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import moons.android.nfc.tool.AppManager;

/**
 * Base of every screen but StartAty. Each screen is registered with AppManager while it exists, so
 * AppManager.currentActivity() is the screen on top.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
