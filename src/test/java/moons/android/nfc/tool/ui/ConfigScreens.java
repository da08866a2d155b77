package moons.android.nfc.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import moons.android.nfc.tool.AppConfig;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.TagImages;
import moons.android.nfc.tool.bean.AddressInfo;
import moons.android.nfc.tool.bean.GroupInfo;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.bean.ModelParameterInfo;
import moons.android.nfc.tool.bean.SceneInfo;

/** Set-up and look-ups shared by the tests. */
public final class ConfigScreens {
    private ConfigScreens() {
    }

    /** The app as started and granted, with the bundled templates loaded, no saved configurations and NFC on. */
    static AppContext start() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppContext.ConfigList = new ArrayList<>();
        app.init();
        AppContext.setContinuousWriteYN("0");
        AppContext.currentModel = null;
        AppContext.loadAllModel(app);
        AppConfig.loadModel(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        return app;
    }

    /** The launcher with storage granted, its 2 s splash, then the MainAty it opens. */
    public static MainAty launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartAty start = Robolectric.buildActivity(StartAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainAty.class.getName(), next.getComponent().getClassName());
        MainAty main = Robolectric.buildActivity(MainAty.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** NFCAty as the Read/Write tab's Scan button starts it. */
    static ActivityController<NFCAty> readPanel() {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), NFCAty.class).putExtra("scanType", "Read");
        return Robolectric.buildActivity(NFCAty.class, scan).setup();
    }

    /** Reads the tag as the Read/Write tab's Scan does and opens the ConfigurationAty that NFCAty starts. */
    static ConfigurationAty read(TagImages tag) {
        return readInto(readPanel(), tag.tag());
    }

    /** Presents a readable tag to the panel and opens the ConfigurationAty that NFCAty starts. */
    static ConfigurationAty readInto(ActivityController<NFCAty> nfc, Tag tag) {
        assertNull(TagImages.present(nfc, tag));
        Intent next = shadowOf(nfc.get()).getNextStartedActivity();
        assertEquals(ConfigurationAty.class.getName(), next.getComponent().getClassName());
        assertTrue(nfc.get().isFinishing());
        return Robolectric.buildActivity(ConfigurationAty.class, next).setup().get();
    }

    /**
     * Test data: a saved configuration "Hall" of a small template holding a group grid (Group 0 on,
     * Group 1 off) and a scene list (Scene 0: level 100, 3000 K; level 0..254, CCT 2700..6500 K),
     * opened in ConfigurationAty as the configurations list opens it.
     */
    static ConfigurationAty openGroupsAndScenes() {
        ModelParameterInfo groups = parameter("Groups", ModelParameterInfo.ViewType_Group);
        groups.setGroup(new ArrayList<>());
        for (int i = 0; i < 2; i++) {
            GroupInfo g = new GroupInfo();
            g.setGroupName("Group " + i);
            g.setValue(new AddressInfo(i == 0 ? "1" : "0", 2, 40, 1, "bit"));
            g.getValue().setBitIndex(i);
            groups.getGroup().add(g);
        }
        ModelParameterInfo scenes = parameter("Scenes", ModelParameterInfo.ViewType_Scene);
        SceneInfo scene = new SceneInfo();
        scene.setSceneName("Scene 0");
        scene.setLevelValue(new AddressInfo("100", 2, 41, 1, "1by_int_Common"));
        scene.setCctValue(new AddressInfo("3000", 2, 42, 2, "2by_int_Common"));
        scene.setMinLevel(new AddressInfo("0", 0, 0, 0, "null"));
        scene.setMaxLevel(new AddressInfo("254", 0, 0, 0, "null"));
        scene.setMinCCT(new AddressInfo("2700", 0, 0, 0, "null"));
        scene.setMaxCCT(new AddressInfo("6500", 0, 0, 0, "null"));
        scenes.setScene(new ArrayList<>(Arrays.asList(scene)));
        ModelInfo model = new ModelInfo();
        model.setProductName("DALI 2CH");
        model.setProductType("50W BPS");
        model.setModelName("Hall");
        model.getGeneralSetting().addAll(Arrays.asList(groups, scenes));
        AppContext.currentModel = model;
        return Robolectric.buildActivity(ConfigurationAty.class).setup().get();
    }

    private static ModelParameterInfo parameter(String name, String viewType) {
        ModelParameterInfo p = new ModelParameterInfo();
        p.setParameterName(name);
        p.setViewType(viewType);
        p.setEditType("VISIBLE");
        p.setValue(new AddressInfo("0", 0, 0, 0, "null"));
        return p;
    }

    /** Clicks the view and opens the screen that this starts. */
    static <T extends Activity> T open(Activity from, View clicked, Class<T> screen) {
        clicked.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void giveBack(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The shown row of ConfigurationAty (or OptionAty) with this title, or null. */
    static View row(Activity conf, String name) {
        ViewGroup rows = conf.findViewById(R.id.ll_configuration);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) return row;
        }
        return null;
    }

    static String value(Activity conf, String name) {
        return ((TextView) row(conf, name).findViewById(R.id.tv_value)).getText().toString();
    }

    /** The whole file as UTF-8 text. */
    public static String fileText(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The text of the app's toast (MoonsToast) shown last, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.moons_toast_mes)).getText().toString();
    }
}
