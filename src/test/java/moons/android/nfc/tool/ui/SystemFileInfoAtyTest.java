/*
 * Builds a small tree under the storage base path: a Firmware folder holding an empty subfolder
 * old, a driver.bin file and a notes.txt file. It then walks the tree in SystemFileInfoAty.
 * Tapping a folder lists its entries, the head back button goes up one level, and a listing shows
 * a folder as it is when opened, not when its parent was listed. Tapping notes.txt shows the
 * file_hint toast and keeps the screen; tapping driver.bin finishes it with RESULT_OK and the
 * file's path in the path extra.
 */
package moons.android.nfc.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;

/** SystemFileInfoAty browses the storage folders and returns a firmware file's path. */
@RunWith(RobolectricTestRunner.class)
public class SystemFileInfoAtyTest {
    /**
     * Resolves the file_hint toast text.
     */
    private AppContext app;

    @Before
    public void setUp() {
        // Grants storage and reads the settings, as after the launcher screen.
        app = SettingsSteps.startApp();
    }

    @After
    public void tearDown() {
        SettingsSteps.resetSettings();
    }

    @Test
    public void browsesFoldersAndReturnsTheChosenBinFile() throws IOException {
        File firmware = new File(AppConst.SDCardBasePath(), "Firmware");
        // mkdirs also creates Firmware itself if it is missing.
        new File(firmware, "old").mkdirs();
        File bin = new File(firmware, "driver.bin");
        bin.createNewFile();
        new File(firmware, "notes.txt").createNewFile();

        SystemFileInfoAty files = Robolectric.buildActivity(SystemFileInfoAty.class, new Intent(app, SystemFileInfoAty.class)).setup().get();
        ListView list = files.findViewById(R.id.listview_system_fileinfo);
        List<String> root = names(list);
        // The root lists the base path's folders; MoonsNFC is expected there without the test
        // creating it.
        assertTrue(root.contains("Firmware") && root.contains("MoonsNFC"));

        open(list, "Firmware");
        // In the expected order, the folder old comes before the two files.
        assertEquals(List.of("old", "driver.bin", "notes.txt"), names(list));
        open(list, "old");
        assertEquals(List.of(), names(list));
        // Each tap of the head back button goes up one level: first to Firmware, then to the root.
        files.findViewById(R.id.home_head_Rebutton).performClick();
        assertEquals(List.of("old", "driver.bin", "notes.txt"), names(list));
        files.findViewById(R.id.home_head_Rebutton).performClick();
        assertEquals(root, names(list));

        open(list, "Firmware");
        // Deletes old after Firmware was listed, so its row is now stale.
        assertTrue(new File(firmware, "old").delete());                 // gone since it was listed
        // Opening the stale row shows an empty list instead of failing, and going back lists
        // Firmware again without old.
        open(list, "old");
        assertEquals(List.of(), names(list));
        files.findViewById(R.id.home_head_Rebutton).performClick();
        assertEquals(List.of("driver.bin", "notes.txt"), names(list));
        open(list, "notes.txt");
        // notes.txt gives the file_hint toast and leaves the screen open.
        assertEquals(app.getString(R.string.file_hint), ConfigScreens.toast());
        assertFalse(files.isFinishing());
        open(list, "driver.bin");
        assertTrue(files.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        // The path extra holds the chosen file's full path.
        assertEquals(bin.getPath(), shadowOf(files).getResultIntent().getStringExtra("path"));
    }

    private static void open(ListView list, String name) {
        // Finds the row by its shown name; the same index serves as the view's index, the position
        // and the id in performItemClick.
        int position = names(list).indexOf(name);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static List<String> names(ListView list) {
        // Idles first, so the list shows the folder just opened.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }
}
