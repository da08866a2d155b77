/*
 * Checks that the Template tab is third in MainAty's bottom bar and shows ModelFragment, and that
 * it imports a JSON document picked through the system picker. pick drives each import: it opens
 * the tab, taps Import, takes the ACTION_OPEN_DOCUMENT request MainAty started, registers the
 * given text under the document's URI, returns it as an OK result and runs the main looper. Tests
 * compare the model folder listing and AllModelList before and after, and read the outcome from
 * the app's toast. Each test first starts the app through ConfigScreens.launch, splash included.
 */
package moons.android.nfc.tool.ui.fragment;

import static moons.android.nfc.tool.ui.ConfigScreens.fileText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.ui.ConfigScreens;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.ui.MainAty;
import moons.android.nfc.tool.widget.MainBottomBar;

/** The Template tab of MainAty imports a picked JSON template into NFCModel/. */
@RunWith(RobolectricTestRunner.class)
public class ModelFragmentTest {

    /**
     * A template that is in the model folder after launch; tests edit a parsed copy of its JSON
     * and leave the file itself unchanged.
     */
    private static final String DMX = "en_DMX 4CH_50W_20481.json";

    @Test
    public void templateTabSitsBeforeMoreAndShowsModelFragment() {
        MainAty main = ConfigScreens.launch();
        MainBottomBar bar = main.findViewById(R.id.bottom_tab_bar);
        // Labels are read from each tab's TextViews in bar order, so Template must come third,
        // right before More.
        assertEquals(Arrays.asList(main.getString(R.string.main_tab_read_write),
                        main.getString(R.string.main_tab_configuration),
                        main.getString(R.string.main_tab_template),
                        main.getString(R.string.main_tab_more)),
                tabLabels(bar));

        ModelFragment fragment = openTemplateTab(main);
        // The pager's page index matches the tab's position in the bar.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(fragment.isResumed());
        assertTrue(fragment.getView().isShown());

        // Tab 3 moves the pager to page 3, and the fragment shown there must be MoreFragment.
        bar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(currentPage(main) instanceof MoreFragment);
    }

    @Test
    public void importOfAPickedTemplateSavesItUnderItsFileNameAndAddsOrReplacesIt() throws IOException {
        MainAty main = ConfigScreens.launch();
        // Only ProductName changes among the fields the saved name is made of, so "en_DMX
        // 4CH_50W_20481" becomes "en_Imported DMX_50W_20481".
        JsonObject o = JsonParser.parseString(fileText(new File(AppConst.ModelPath(), DMX))).getAsJsonObject();
        o.addProperty("ProductName", "Imported DMX");
        o.addProperty("TemplateVersion", "7");
        String json = o.toString();
        int before = AppContext.AllModelList.size();

        // The document's own name plays no part; the saved file is named from the template's
        // fields.
        pick(main, json, "content://com.android.externalstorage.documents/document/primary%3Aimported.json");

        File saved = new File(AppConst.ModelPath(), "en_Imported DMX_50W_20481.json");
        assertTrue(saved.exists());
        // The saved text is exactly the picked text, and the new entry is added at the end of the
        // list.
        assertEquals(json, fileText(saved));
        assertEquals(before + 1, AppContext.AllModelList.size());
        ModelInfo added = AppContext.AllModelList.get(before);
        assertEquals("en_Imported DMX_50W_20481.json", added.getFileName());
        assertEquals("7", added.getTemplateVersion());
        assertEquals(main.getString(R.string.success), ConfigScreens.toast());

        o.addProperty("TemplateVersion", "8"); // the same file imported again replaces its entry
        pick(main, o.toString(), "content://com.android.externalstorage.documents/document/primary%3Aimported.json");
        // The count stays the same, and the entry at that index now carries version 8.
        assertEquals(before + 1, AppContext.AllModelList.size());
        assertEquals("8", AppContext.AllModelList.get(before).getTemplateVersion());
    }

    @Test
    public void aFileThatIsNoTemplateIsRefusedAndNothingSaved() throws IOException {
        MainAty main = ConfigScreens.launch();
        List<String> files = modelFiles();
        int before = AppContext.AllModelList.size();

        // Valid JSON that is not a template, and text that is not JSON at all, must both end in
        // the same load_model_hint6 toast.
        pick(main, "{\"name\": \"a shopping list\", \"items\": [\"milk\"]}",
                "content://com.android.providers.downloads.documents/document/41");
        assertEquals(main.getString(R.string.load_model_hint6), ConfigScreens.toast());
        // Reset so the second toast is checked on its own.
        ShadowToast.reset();
        pick(main, "this is not JSON at all", "content://com.android.providers.downloads.documents/document/42");
        assertEquals(main.getString(R.string.load_model_hint6), ConfigScreens.toast());

        // The sorted folder listing must equal the one taken before, so no file was written.
        assertEquals(files, modelFiles());
        assertEquals(before, AppContext.AllModelList.size());
    }

    @Test
    public void aTemplateWhoseNameLandsOutsideTheModelFolderIsRefusedAndNothingSaved() throws IOException {
        MainAty main = ConfigScreens.launch();
        List<String> files = modelFiles();
        int before = AppContext.AllModelList.size();
        JsonObject o = JsonParser.parseString(fileText(new File(AppConst.ModelPath(), DMX))).getAsJsonObject();
        // getFileName() gives "en_/../../evil_50W_20481.json": NFCModel/../evil_50W_20481.json.
        o.addProperty("ProductName", "/../../evil");

        pick(main, o.toString(), "content://com.android.providers.downloads.documents/document/43");

        assertEquals(main.getString(R.string.load_model_hint6), ConfigScreens.toast());
        // Both places the name could lead to are checked: one level above the model folder, and a
        // folder named by the part before the slash.
        assertFalse(new File(AppConst.NFCBasePath(), "evil_50W_20481.json").exists());
        assertFalse(new File(AppConst.ModelPath(), "en_").exists());
        assertEquals(files, modelFiles());
        assertEquals(before, AppContext.AllModelList.size());
    }

    /**
     * Opens the Template tab, taps Import, and answers the document picker it started with a
     * document holding text, delivered to MainAty as the system delivers a picker's result.
     */
    private static void pick(MainAty main, String text, String uri) {
        ModelFragment fragment = openTemplateTab(main);
        fragment.getView().findViewById(R.id.ll_import).performClick();
        // The request MainAty started for a result; its intent is handed back with the result so
        // MainAty can match the two.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));

        Uri doc = Uri.parse(uri);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Each open of this URI through the content resolver gets a fresh stream over the same
        // bytes.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(doc, () -> new ByteArrayInputStream(bytes));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(doc));
        // Runs the main-looper work the result queued, so the save and the toast are done when
        // pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ModelFragment openTemplateTab(MainAty main) {
        MainBottomBar bar = main.findViewById(R.id.bottom_tab_bar);
        // Child 2 of the bar is the Template tab; the looper pass lets the pager switch pages and
        // the fragment resume.
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = currentPage(main);
        assertTrue("page 2 is " + page, page instanceof ModelFragment);
        return (ModelFragment) page;
    }

    /** The fragment whose view is the pager's current page. */
    private static Fragment currentPage(MainAty main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts only when it is resumed and its view sits directly in the pager;
            // the first match is returned, or null if none.
            if (f.isResumed() && f.getView() != null && f.getView().getParent() == pager) {
                return f;
            }
        }
        return null;
    }

    private static List<String> tabLabels(MainBottomBar bar) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each tab is a ViewGroup, and only its TextViews give labels, so icon views add
            // nothing.
            ViewGroup tab = (ViewGroup) bar.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                View v = tab.getChildAt(j);
                if (v instanceof TextView) {
                    labels.add(((TextView) v).getText().toString());
                }
            }
        }
        return labels;
    }

    private static List<String> modelFiles() {
        List<String> names = new ArrayList<>(Arrays.asList(new File(AppConst.ModelPath()).list()));
        // Sorted so two listings compare equal whatever order File.list returns them in.
        names.sort(null);
        return names;
    }
}
