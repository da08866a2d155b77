/*
 * Tests ConfigurationAty as it is opened after a tag read, and as it saves and deletes named
 * configurations. Tag images are altered byte by byte to choose a dimming strategy, curve or CCT
 * values. The tests then check which rows appear, what they display, and whether writing is
 * blocked. The save test adds configurations through the name and folder dialogs. It reloads the
 * settings store with restart() to prove they persisted, then reopens one through
 * AppContext.currentModel and deletes it.
 */
package moons.android.nfc.tool.ui;

import static moons.android.nfc.tool.ui.ConfigScreens.read;
import static moons.android.nfc.tool.ui.ConfigScreens.row;
import static moons.android.nfc.tool.ui.ConfigScreens.toast;
import static moons.android.nfc.tool.ui.ConfigScreens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.TagImages;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.stub.ShadowNfcV;

/** ConfigurationAty with the DALI 2CH template, read from a stand-in tag; saved configurations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcV.class)
public class ConfigurationAtyTest {
    /**
     * Kept so restart() can call init on the same application instance.
     */
    private AppContext app;

    @Before
    public void setUp() {
        // Starts each test with empty saved configurations and the bundled templates loaded.
        app = ConfigScreens.start();
    }

    @Test
    public void rowsFollowTheDimmingStrategyAndPercentagesTheirCurve() {
        ConfigurationAty conf = read(TagImages.dali2ch()
                .put(2, 1, 3)                 // Dimming Strategy 3: DT 6 Solo
                .put(2, 20, 128).put(2, 21, 1) // CH1 Minimum Level 128 on the linear curve (not the logarithmic 3.2%)
                .seal());

        // The strategy value picks which rows are built. A Solo row appears and the physical
        // warmest CCT row is left out.
        assertEquals("DT 6 Solo Driver With Power", value(conf, "Dimming Strategy"));
        assertNotNull(row(conf, "Solo CH1 Disable"));
        assertNull(row(conf, "Physical CCT Warmest"));
        assertEquals("50.4%", value(conf, "CH1 Minimum Level"));
        // No firmware bytes are altered, so this is the value the default DALI 2CH image carries.
        assertEquals("4.01", value(conf, "Firmware Version"));
    }

    @Test
    public void cctOutsideItsRangeIsShownAndBlocksWriting() {
        ConfigurationAty conf = read(TagImages.dali2ch()
                .put(2, 8, 0x0A, 0x8C).put(2, 10, 0x19, 0x64) // physical coolest 2700, warmest 6500
                .seal());

        // Warmest 6500 above coolest 2700 marks only the offending row. NTC, still valid, shows no
        // error icon.
        assertEquals(View.VISIBLE, row(conf, "Physical CCT Warmest").findViewById(R.id.iv_error).getVisibility());
        assertEquals(View.GONE, row(conf, "NTC").findViewById(R.id.iv_error).getVisibility());
        // Write settings must stop at the first range check. It shows the toast and starts no
        // NFCAty.
        conf.findViewById(R.id.btn_setting).performClick();
        assertEquals("Physical CCT Warm Range： Warm Value < Cool Value", toast());
        assertNull(shadowOf(conf).getNextStartedActivity());

        // A second image where the physical pair is valid but the logical coolest 6200 lies beyond
        // the physical coolest 6000. This hits the next rule in the chain.
        conf = read(TagImages.dali2ch()
                .put(2, 8, 0x17, 0x70).put(2, 12, 0x18, 0x38) // physical coolest 6000, logical coolest 6200
                .seal());
        conf.findViewById(R.id.btn_setting).performClick();
        assertEquals("Logical CCT Cool Range： Value must between physical warm value and physical cool value", toast());
        assertNull(shadowOf(conf).getNextStartedActivity());
    }

    @Test
    public void readProductIsSavedByNameAtTheRootOrInAFolderAndDeleted() {
        ConfigurationAty conf = read(TagImages.dali2ch().put(2, 0, 90).seal());
        // With ConfigList empty there is no folder to choose, so the name dialog comes straight
        // up.
        conf.findViewById(R.id.iv_save).performClick(); // no folders yet: the name is asked at once
        // An empty name must be refused, so nothing is added to the list.
        name("");
        assertTrue(AppContext.getConfigList().isEmpty());
        conf.findViewById(R.id.iv_save).performClick();
        name("Hall");
        // A folder is put straight into ConfigList, so the next save first offers a folder choice.
        ModelInfo folder = new ModelInfo();
        folder.setModelName("Floor 1");
        folder.setModelId("F1");
        AppContext.ConfigList.add(folder);
        conf.findViewById(R.id.iv_save).performClick();
        Dialog folders = ShadowDialog.getLatestDialog();
        // Idling lets the dialog's list lay out its rows before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = folders.findViewById(R.id.alert_listview);
        // Position 1 is Floor 1, so Desk is saved inside that folder rather than at the root.
        list.performItemClick(list.getChildAt(1), 1, 0);
        folders.findViewById(R.id.alert_dialog_positive).performClick();
        name("Desk");

        restart();
        // The parent list is empty for a root entry. It is an underscore plus the folder id for an
        // entry inside a folder.
        assertEquals("", saved("Hall").getParentList());
        assertEquals("_F1", saved("Desk").getParentList());
        // With no intent, ConfigurationAty shows currentModel, the way the configurations list
        // opens a saved one.
        AppContext.currentModel = saved("Hall"); // opened from the configurations list
        ConfigurationAty hall = Robolectric.buildActivity(ConfigurationAty.class).setup().get();
        // The NTC value read from the tag (90) survived saving and reloading.
        assertEquals("90", value(hall, "NTC"));
        hall.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        // Confirming the delete dialog closes the screen.
        assertTrue(hall.isFinishing());

        restart();
        assertNull(saved("Hall"));
        // With Hall gone, two entries remain in the reloaded list, Desk and the Floor 1 folder.
        assertEquals(2, AppContext.getConfigList().size());
    }

    /** Types the name into the name dialog and confirms. */
    private static void name(String name) {
        // Uses the latest dialog shown, so it must be called right after the click that opens the
        // name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.findViewById(R.id.alert_dialog_positive).performClick();
    }

    /** The settings store read again as on the next start. */
    private void restart() {
        // The list is replaced before init so init fills it from the stored settings rather than
        // adding to what is in memory.
        AppContext.ConfigList = new ArrayList<>();
        app.init();
    }

    /**
     * Returns the first entry with that model name, or null when none has it.
     */
    private static ModelInfo saved(String name) {
        for (ModelInfo m : AppContext.getConfigList()) if (name.equals(m.getModelName())) return m;
        return null;
    }
}
