/*
 * Checks the template-version screen end to end. A Chinese copy of the DMX 4CH template is written
 * as JSON into the model folder next to the English templates, and the screen is reached through
 * MainAty's More tab; only English rows may appear. Deleting the DALI row through its icon and the
 * confirm dialog must remove the row and its JSON file and show the success toast. Each test
 * starts from SettingsSteps.startApp and ends with resetSettings, which puts back the language and
 * switches that other tests expect.
 */
package moons.android.nfc.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.AppConfig;
import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelInfo;

/** Template versions: More tab › ModelVersionAty lists the templates of the app language and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class ModelVersionAtyTest {
    /**
     * The started application, kept to look up the success string in the active language.
     */
    private AppContext app;

    @Before
    public void setUp() {
        // Grants storage and runs AppContext.init() on fresh static settings, as after the
        // launcher screen, before the test touches the model folder.
        app = SettingsSteps.startApp();
    }

    @After
    public void tearDown() {
        SettingsSteps.resetSettings();
    }

    @Test
    public void listsTheAppLanguagesTemplatesAndDeletesOneWithItsFile() throws IOException {
        // The same DMX template with its language set to zh; the list must leave it out while the
        // app language is English.
        ModelInfo chinese = AppConfig.Dmx4Ch08Banks();
        chinese.setLanguage("zh");
        // The file name comes from the template itself, and try-with-resources closes the writer
        // before any screen reads the folder.
        try (FileWriter w = new FileWriter(AppConst.ModelPath() + chinese.getFileName())) {
            w.write(new Gson().toJson(chinese));
        }
        // Child 3 of the bottom bar is the More tab, which holds the model_version row.
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_tab_bar)).getChildAt(3).performClick();
        main.findViewById(R.id.model_version).performClick();
        // The click only records the intent, so the test builds ModelVersionAty from it itself.
        ModelVersionAty versions = Robolectric.buildActivity(ModelVersionAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = versions.findViewById(R.id.listview);
        // rows() sorts, so this checks which rows are present, not their order on screen.
        assertEquals(List.of("DALI 2CH 50W BPS V1", "DMX 4CH 50W V1"), rows(list));

        // Path of the English DALI template's file, checked before and after the delete so its
        // removal is proven.
        File dali = new File(AppConst.ModelPath() + "en_DALI 2CH_50W BPS_DALI2CH50W.json");
        assertTrue(dali.exists());
        // shown() keeps screen order, so its index picks the DALI row's own view and its delete
        // icon.
        list.getChildAt(shown(list).indexOf("DALI 2CH 50W BPS V1")).findViewById(R.id.iv_delete).performClick();
        // The delete asks first; nothing is removed until the dialog's positive button is tapped.
        SettingsSteps.confirm();

        // The row, the file and the success toast must all follow from that one confirm.
        assertEquals(List.of("DMX 4CH 50W V1"), rows(list));
        assertFalse(dali.exists());
        assertEquals(app.getString(R.string.success), ConfigScreens.toast());
    }

    /** The rows in alphabetical order. */
    private static List<String> rows(ListView list) {
        List<String> rows = shown(list);
        // sort(null) uses the natural String order.
        rows.sort(null);
        return rows;
    }

    /** The rows as shown: name, type and version. */
    private static List<String> shown(ListView list) {
        // Runs pending main-thread work first, so the list reflects any adapter change made by a
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry joins tv_name and tv_version with a space, such as "DMX 4CH 50W V1".
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_version)).getText());
        }
        return rows;
    }
}
