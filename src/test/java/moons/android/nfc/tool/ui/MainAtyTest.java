/*
 * Checks how MainAty's start merges the templates bundled in res/raw/model_6.zip into the local
 * template folder. Each test first prepares the local folder, by leaving it empty, writing altered
 * copies or replacing it with a file. It then launches the app and compares the files on disk and
 * AppContext.AllModelList with the bundled contents. Bundled entry names end in a version suffix;
 * local files drop it. A local copy is kept when its TemplateVersion is the same or newer and
 * replaced when older. Altered copies carry a modelName marker, so the test can tell which copy
 * was kept.
 */
package moons.android.nfc.tool.ui;

import static moons.android.nfc.tool.ui.ConfigScreens.fileText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelInfo;

/** MainAty's start merges the bundled templates (res/raw/model_6.zip) into the local ones. */
@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {

    /**
     * Local file names without .json. The bundled zip entries add "_1.json" to each.
     */
    private static final String DMX = "en_DMX 4CH_50W_20481";
    private static final String DALI = "en_DALI 2CH_50W BPS_DALI2CH50W";

    @Test
    public void freshInstallGetsBothBundledTemplates() throws IOException {
        Map<String, String> bundled = bundledTemplates();
        // The zip must hold exactly these two templates for the assertions below to cover every
        // entry.
        assertEquals(2, bundled.size());
        // A fresh install has no local templates. ModelTable.json is not counted.
        assertEquals(0, templateFiles().size());

        ConfigScreens.launch();

        // Sorted by name, so DALI comes before DMX.
        assertEquals(List.of(DALI + ".json", DMX + ".json"), templateFiles());
        for (Map.Entry<String, String> e : bundled.entrySet()) {
            // Strips the version suffix: "en_DMX 4CH_50W_20481_1.json" becomes "en_DMX
            // 4CH_50W_20481.json".
            String local = e.getKey().substring(0, e.getKey().lastIndexOf('_')) + ".json";
            assertEquals(e.getValue(), fileText(new File(AppConst.ModelPath(), local)));
        }
        assertEquals(2, AppContext.AllModelList.size());
        assertEquals("1", model(DMX).getTemplateVersion());
        assertEquals("1", model(DALI).getTemplateVersion());
    }

    @Test
    public void bundledTemplateNotNewerLeavesTheLocalOneAndNewerReplacesIt() throws IOException {
        Map<String, String> bundled = bundledTemplates();
        // The same version as the bundled one, marked so that it can be told apart.
        String sameVersion = withVersion(bundled.get(DMX + "_1.json"), "1", "kept local copy");
        write(DMX + ".json", sameVersion);
        // An older version: the bundled one replaces it.
        write(DALI + ".json", withVersion(bundled.get(DALI + "_1.json"), "0.5", "old local copy"));

        ConfigScreens.launch();

        // With equal versions the local file stays byte for byte, marker included.
        assertEquals(sameVersion, fileText(new File(AppConst.ModelPath(), DMX + ".json")));
        assertEquals(bundled.get(DALI + "_1.json"), fileText(new File(AppConst.ModelPath(), DALI + ".json")));
        assertEquals(2, AppContext.AllModelList.size());
        assertEquals("kept local copy", model(DMX).getModelName());
        assertEquals("1", model(DMX).getTemplateVersion());
        // The older DALI file was overwritten, so its marker is gone and the model name is null.
        assertNull(model(DALI).getModelName());
        assertEquals("1", model(DALI).getTemplateVersion());
    }

    @Test
    public void bundledTemplateOlderThanTheLocalOneLeavesTheLocalOne() throws IOException {
        // Version 3 is newer than the bundled 1, so the merge must leave this file alone.
        String newer = withVersion(bundledTemplates().get(DMX + "_1.json"), "3", "newer local copy");
        write(DMX + ".json", newer);

        ConfigScreens.launch();

        assertEquals(newer, fileText(new File(AppConst.ModelPath(), DMX + ".json")));
        assertEquals("3", model(DMX).getTemplateVersion());
        assertEquals("newer local copy", model(DMX).getModelName());
        // DALI had no local copy, so it is installed from the zip at version 1.
        assertEquals("1", model(DALI).getTemplateVersion());
        assertEquals(2, AppContext.AllModelList.size());
    }

    @Test
    public void templateFolderThatCannotBeListedStartsWithNoTemplates() throws IOException {
        File folder = new File(AppConst.ModelPath());
        // Both calls must succeed for the test to run. The folder's path then holds a file, so
        // list() gives null and the merge must cope with that.
        assertTrue(folder.delete() && folder.createNewFile()); // a file in its place: list() gives null

        ConfigScreens.launch();

        // With no folder to list, the app starts with no templates rather than crashing.
        assertEquals(List.of(), AppContext.AllModelList);
    }

    /**
     * Fails if two entries share the file name or none has it, so each template loads exactly
     * once.
     */
    private static ModelInfo model(String typeAndModelAndModels) {
        ModelInfo found = null;
        for (ModelInfo m : AppContext.AllModelList) {
            if (m.getFileName().equals(typeAndModelAndModels + ".json")) {
                assertNull("one entry per template", found);
                found = m;
            }
        }
        assertTrue(typeAndModelAndModels + " in AllModelList", found != null);
        return found;
    }

    /** The templates in the APK's res/raw/model_6.zip, by entry name. */
    private static Map<String, String> bundledTemplates() throws IOException {
        // A LinkedHashMap keeps the zip's entry order.
        Map<String, String> out = new LinkedHashMap<>();
        try (InputStream raw = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.model_6);
             ZipInputStream zip = new ZipInputStream(raw)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // transferTo copies only the current entry, because the zip stream reports end of
                // input at each entry's end.
                zip.transferTo(bytes);
                out.put(e.getName(), bytes.toString(StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String withVersion(String json, String version, String marker) {
        // Gson re-serializes the object, so the returned text differs from the bundled file in its
        // layout, not only in these two fields.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        o.addProperty("TemplateVersion", version);
        o.addProperty("modelName", marker);
        return o.toString();
    }

    private static List<String> templateFiles() {
        List<String> names = new ArrayList<>();
        // Assumes the folder can be listed. On a file in its place list() gives null and the loop
        // would throw.
        for (String n : new File(AppConst.ModelPath()).list()) {
            if (n.endsWith(".json") && !n.equals("ModelTable.json")) {
                names.add(n);
            }
        }
        // A null comparator sorts by natural String order, so the assertions do not depend on the
        // order list() returns.
        names.sort(null);
        return names;
    }

    private static void write(String name, String text) throws IOException {
        // Written as UTF-8 so fileText reads back exactly this text.
        Files.write(new File(AppConst.ModelPath(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
