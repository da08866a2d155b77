/*
 * Covers the launcher screen with storage granted and with it refused. With storage granted, it
 * shows the app version and, after a splash delay of between 1.9 and 2.1 seconds of looper time,
 * starts MainAty and finishes itself. With storage refused, it starts nothing and keeps a dialog
 * on screen. That dialog's positive button opens the system app-details settings for this package,
 * and the dialog stays up after the tap.
 */
package moons.android.nfc.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import moons.android.nfc.tool.R;

/** The launcher screen asks for storage, then opens MainAty, or keeps asking. */
@RunWith(RobolectricTestRunner.class)
public class StartAtyTest {

    @Test
    public void grantedStartShowsVersionAndOpensMainAfterSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before StartAty is built, so its permission check passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartAty start = Robolectric.buildActivity(StartAty.class).setup().get();
        // The expected colon is the full-width form, not the ASCII one.
        assertEquals("Version：1.0(1)", ((TextView) start.findViewById(R.id.tv_version)).getText().toString());

        // 1900 ms of looper time is too early for the splash to end; another 200 ms, 2100 ms in
        // all, is enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainAty.class.getName(), next.getComponent().getClassName());
        // StartAty finishes itself when it opens MainAty.
        assertTrue(start.isFinishing());

        // The recorded intent must build a working MainAty with its bottom tab bar.
        MainAty main = Robolectric.buildActivity(MainAty.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.bottom_tab_bar));
    }

    @Test
    public void refusedStartKeepsAskingThroughTheSettingsScreen() {
        // No permission is granted in this test.
        ActivityController<StartAty> controller = Robolectric.buildActivity(StartAty.class).setup();
        StartAty start = controller.get();
        // Even after three seconds, nothing starts without storage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(start).getNextStartedActivity());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.alert_dialog_positive).performClick();
        // The tap starts the settings screen for a result, which Robolectric records apart from
        // plain starts.
        Intent settings = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package.
        assertEquals("package:moons.android.nfc.tool", settings.getDataString());
        // The tap does not dismiss the dialog.
        assertTrue(dialog.isShowing());
    }
}
