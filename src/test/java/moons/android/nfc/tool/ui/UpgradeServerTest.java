/*
 * Runs the More tab's template and app updates, and MainAty's start-up check, against an
 * UpgradeServer that each test starts on a free port with a temporary folder for its files. setUp
 * empties the app's model folder, points the upgrade address at the server and loads the bundled
 * templates from the raw zip into a map. putLocal and putOnServer copy entries of that map into
 * the model folder or the server folder. The network work runs on the app's threads, so tests
 * drive the main looper through waitFor until a toast or dialog shows. click clears the double-tap
 * guard before each tap, and tearDown stops the server.
 */
package moons.android.nfc.tool.ui;

import static android.os.Looper.getMainLooper;
import static moons.android.nfc.tool.ui.ConfigScreens.fileText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.common.SystemControlHelper;
import moons.android.nfc.tool.stub.UpgradeServer;
import moons.android.nfc.tool.ui.fragment.MoreFragment;
import moons.android.nfc.tool.widget.LoadingDialog;

/**
 * The More tab's updates and MainAty's start-up check against the upgrade server stand-in, which each test
 * starts on 127.0.0.1 with a folder of its own and sets as the app's upgrade address.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServerTest {

    /**
     * Local template names without ".json"; the zip holds each one as name + "_1.json", and the
     * server serves it as name + "_" + version + ".json".
     */
    private static final String DMX = "en_DMX 4CH_50W_20481";
    private static final String DALI = "en_DALI 2CH_50W BPS_DALI2CH50W";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppContext app;
    private File serverDir;
    private UpgradeServer server;
    /**
     * Zip entry name to JSON text, filled in setUp so each test starts from the templates as
     * bundled.
     */
    private final Map<String, String> bundled = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        app = (AppContext) RuntimeEnvironment.getApplication();
        app.init();
        // Every file in the model folder is removed, so a test sees only the templates it puts
        // there itself.
        for (File f : new File(AppConst.ModelPath()).listFiles()) {
            f.delete();
        }
        serverDir = tmp.newFolder("server");
        // Port 0 lets the system pick a free port, and the app is then pointed at whatever address
        // the server reports.
        server = UpgradeServer.start(serverDir, 0);
        AppContext.setUpgradeAddress(server.baseAddress());
        // The start-up check is off, so a MainAty built by a test posts nothing to the server
        // unless the test turns it on.
        AppContext.setCheckModelUpgrade("0");
        // The templates the app bundles: "<name>_1.json" -> JSON.
        try (ZipInputStream zip = new ZipInputStream(app.getResources().openRawResource(R.raw.model_6))) {
            // ZipInputStream's readAllBytes stops at the end of the current entry, so each read
            // yields one whole template.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                bundled.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateTemplatesNow_downloadsNewerOnes_deletesUnlisted_thenReportsNothingNew() throws Exception {
        // Two templates are local but only DMX is offered, at version 2, so DMX should be replaced
        // and DALI, which is not listed, removed.
        putLocal(DMX);
        putLocal(DALI);
        putOnServer(DMX, "2");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        assertEquals(2, AppContext.AllModelList.size());
        // A newer model table: the app's own one, version 5 and one more type.
        JsonObject table = new Gson().toJsonTree(AppContext.ModelTableMap).getAsJsonObject();
        table.getAsJsonObject("Version").addProperty("TemplateVersion", "5");
        table.add("99", table.get("8").deepCopy());
        write(new File(serverDir, "ModelTable_5.json"), table.toString());

        click(main, R.id.upgrade_model);
        // The offer appears after the unlisted template has already been deleted and the hint39
        // toast shown, as the next two asserts check.
        Dialog offer = waitForDialogWith(main.getString(R.string.nfc_hint35));
        assertEquals(main.getString(R.string.nfc_hint39), ConfigScreens.toast());
        assertFalse(new File(AppConst.ModelPath(), DALI + ".json").exists());

        offer.findViewById(R.id.alert_dialog_positive).performClick();
        // The hint38 toast marks the end of the download; the asserts then check the saved file,
        // the in-memory list and the table in memory and on disk.
        waitFor(() -> main.getString(R.string.nfc_hint38).equals(ConfigScreens.toast()));
        ModelInfo dmx = new Gson().fromJson(fileText(new File(AppConst.ModelPath(), DMX + ".json")), ModelInfo.class);
        assertEquals("2", dmx.getTemplateVersion());
        assertEquals(1, AppContext.AllModelList.size());
        assertEquals(DMX + ".json", AppContext.AllModelList.get(0).getFileName());
        assertEquals("2", AppContext.AllModelList.get(0).getTemplateVersion());
        assertEquals("5", AppContext.ModelTableMap.get("Version").getTemplateVersion());
        assertTrue(AppContext.ModelTableMap.containsKey("99"));
        assertTrue(fileText(new File(AppConst.ModelPath(), "ModelTable.json")).contains("\"99\""));

        // With everything now current, a second check ends in the hint36 toast rather than an
        // offer.
        click(main, R.id.upgrade_model);
        waitFor(() -> main.getString(R.string.nfc_hint36).equals(ConfigScreens.toast()));
    }

    @Test
    public void startUpCheck_runsOnlyWithTheSettingOn() throws Exception {
        putOnServer(DMX, "2");
        MainAty off = Robolectric.buildActivity(MainAty.class).setup().get();
        // With the setting off there is nothing to wait for, so a short sleep and one looper pass
        // stand in for the wait; a post count of zero is what proves no check ran.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, server.postCount());
        assertNull(ShadowDialog.getLatestDialog());
        off.finish();

        // The same start with the setting on must post exactly once and show the offer.
        AppContext.setCheckModelUpgrade("1");
        MainAty on = Robolectric.buildActivity(MainAty.class).setup().get();
        waitForDialogWith(on.getString(R.string.nfc_hint35));
        assertEquals(1, server.postCount());
    }

    @Test
    public void appUpdate_newerCodeIsDownloadedAndInstalled_equalCodeIsLatest() throws Exception {
        // Seeded, so the content is the same on every run; it is compared byte for byte with the
        // file the install intent points at.
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        // The number in the name is the code the app compares with its own; the .txt with the same
        // code holds the text the offer dialog shows.
        Files.write(new File(serverDir, "MoonsNFC_2.apk").toPath(), apk);
        write(new File(serverDir, "MoonsNFC_2.txt"), "New templates");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();

        click(main, R.id.ll_upgrade);
        Dialog offer = waitForDialogWith("New templates");
        offer.findViewById(R.id.alert_dialog_positive).performClick();
        Intent[] install = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the array keeps the one the
        // lambda found.
        waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // content://<authority>/external/<path under external storage> (res/xml/file_paths)
        File got = new File(Environment.getExternalStorageDirectory(),
                install[0].getData().getPath().substring("/external/".length()));
        assertArrayEquals(apk, Files.readAllBytes(got.toPath()));

        // With only code 1 on the server, the next check must end in the hint28 toast instead of
        // an offer.
        new File(serverDir, "MoonsNFC_2.apk").delete();
        Files.write(new File(serverDir, "MoonsNFC_1.apk").toPath(), apk);
        click(main, R.id.ll_upgrade);
        waitFor(() -> main.getString(R.string.nfc_hint28).equals(ConfigScreens.toast()));
    }

    @Test
    public void serverNotReachable_showsTheReasonAndClosesTheLoadingDialog() throws Exception {
        // The socket is closed as soon as its port is known, leaving a port with nothing
        // listening, so connections to it are refused.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        AppContext.setUpgradeAddress("http://127.0.0.1:" + closedPort + "/api");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();

        for (int row : new int[]{R.id.upgrade_model, R.id.ll_upgrade}) {
            // Reset so the first row's toast is not taken as the second row's result.
            ShadowToast.reset();
            click(main, row);
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog must show while the request runs and be closed once the error
            // toast appears.
            assertTrue(loading instanceof LoadingDialog && loading.isShowing());
            waitFor(() -> ConfigScreens.toast() != null);
            assertTrue(ConfigScreens.toast(), ConfigScreens.toast().contains("refused"));
            assertFalse(loading.isShowing());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Saves the bundled template under the name the app gives it in NFCModel/. */
    private void putLocal(String name) throws IOException {
        // Bundled entries carry a "_1" suffix, which the local name drops.
        write(new File(AppConst.ModelPath(), name + ".json"), bundled.get(name + "_1.json"));
    }

    /** Puts the bundled template on the server with its TemplateVersion raised to version. */
    private void putOnServer(String name, String version) throws IOException {
        // Only TemplateVersion changes, and the file name carries the same version: DMX with "2"
        // is saved as DMX + "_2.json".
        JsonObject json = JsonParser.parseString(bundled.get(name + "_1.json")).getAsJsonObject();
        json.addProperty("TemplateVersion", version);
        write(new File(serverDir, name + "_" + version + ".json"), json.toString());
    }

    private static void click(MainAty main, int id) {
        SystemControlHelper.lastView = null; // taps in a test come faster than the double-tap guard
        // The row is found in the view of the More tab's fragment among MainAty's fragments; the
        // test fails if none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) {
                f.getView().findViewById(id).performClick();
                return;
            }
        }
        fail("no More tab");
    }

    /**
     * Polls until the latest dialog is showing with exactly this message, then returns it; a
     * dialog with no alert_msg view, such as the loading dialog, never matches.
     */
    private static Dialog waitForDialogWith(String message) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.alert_msg);
            return msg != null && d.isShowing() && message.contentEquals(msg.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds; the network runs on the app's threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Each pass runs pending main-looper work first, so results posted back from the network
        // threads are delivered before the check. It then sleeps 20 ms to let those threads go on,
        // and fails after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every text file is written as UTF-8, matching how fileText reads it.
     */
    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
