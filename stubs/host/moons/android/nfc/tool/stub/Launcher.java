/*
 * STAND-IN: plays the phone's part (the host) to start the app the way a user does, and prints what
 * its screens hold. Not a test: its name is outside surefire's default includes, so `mvn test`
 * leaves it out; README's "Run the app" section runs it on its own:
 *
 *   mvn -q test -Dtest=Launcher
 *
 * It starts the upgrade-server stand-in on stubs/upgrade-server, grants the storage permission and
 * turns NFC on, starts the activity the launcher intent names, lets the splash's 2 s pass, then taps
 * each tab of MainAty's bottom bar and prints it; on the More tab it sets the upgrade address
 * through the address dialog and taps "update templates now". It stops the server at the end.
 */
package moons.android.nfc.tool.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.R;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        File samples = new File(System.getProperty("basedir", "."), "stubs/upgrade-server");
        UpgradeServer server = UpgradeServer.start(samples, 0);
        System.out.println("Upgrade server stand-in on " + server.baseAddress() + ", serving " + samples);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);

            Activity start = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            print(start, "splash");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity main = launch(shadowOf(start).getNextStartedActivity());

            ViewGroup bar = main.findViewById(R.id.bottom_tab_bar);
            for (int i = 0; i < bar.getChildCount(); i++) {
                bar.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                draw(main); // a frame, in which the pager ends its scroll to the page
                print(main, "tab " + (i + 1) + " of " + bar.getChildCount() + ": " + texts(bar.getChildAt(i)));
                if (main.findViewById(R.id.ll_address).getGlobalVisibleRect(new Rect())) { // More is on screen
                    useServer(main, server);
                }
            }
        } finally {
            server.stop();
            System.out.println("Upgrade server stand-in stopped.");
        }
    }

    /** On the More tab: the address through its dialog, then "update templates now". */
    private static void useServer(Activity main, UpgradeServer server) throws InterruptedException {
        main.findViewById(R.id.ll_address).performClick();
        idle();
        Dialog address = ShadowDialog.getLatestDialog();
        ((EditText) address.findViewById(R.id.editText)).setText(server.baseAddress());
        print(address.getWindow().getDecorView(), "dialog (typed the stand-in's address)");
        address.findViewById(R.id.alert_dialog_positive).performClick();
        idle();

        main.findViewById(R.id.upgrade_model).performClick();
        Dialog offer = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != address && d.isShowing() && d.findViewById(R.id.alert_dialog_positive) != null) {
                offer = d;
                break;
            }
        }
        print(main, "after setting the address and tapping the template update");
        if (offer == null) {
            System.out.println("  (no answer from the server within 15 s)");
            return;
        }
        print(offer.getWindow().getDecorView(), "dialog");
        offer.findViewById(R.id.alert_dialog_negative).performClick(); // "later": nothing is downloaded
        idle();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity, String what) {
        print(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + ", " + what);
    }

    private static void print(View root, String what) {
        System.out.println();
        System.out.println("=== " + what + " ===");
        for (String line : lines(root)) {
            System.out.println("  " + line);
        }
    }

    private static String texts(View v) {
        return String.join(" ", lines(v));
    }

    /**
     * The texts on screen: a pager shows only its current page, a horizontal row is one line,
     * a tappable group or button is in [ ] (an image button by its id), a check box is [x] or [ ].
     */
    private static List<String> lines(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (!(g instanceof ViewPager) || c.getLeft() == g.getScrollX()) {
                    out.addAll(lines(c));
                }
            }
            if (out.size() > 1 && g instanceof LinearLayout
                    && ((LinearLayout) g).getOrientation() == LinearLayout.HORIZONTAL) {
                out = new ArrayList<>(List.of(String.join("  ", out)));
            }
            if (g.isClickable() && out.size() == 1) {
                out.set(0, "[" + out.get(0) + "]");
            }
            if (g instanceof AdapterView && ((AdapterView<?>) g).getCount() == 0) {
                out.add("(empty list)");
            }
            return out;
        }
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString().trim();
            if (v instanceof CompoundButton) {
                out.add(((((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text).trim());
            } else if (v instanceof EditText) {
                out.add("text field: \"" + text + "\"");
            } else if (v instanceof Button) {
                out.add("[" + text + "]");
            } else if (!text.isEmpty()) {
                out.add(text.replace("\n", " / "));
            }
        } else if (v.isClickable() && v.getId() != View.NO_ID) { // an image button: its id
            out.add("[" + v.getResources().getResourceEntryName(v.getId()) + "]");
        }
        return out;
    }
}
