/*
 * Drives CommonSettingAty through the edit screens that ConfigurationAty rows open, and checks
 * what each screen hands back. Each test reads a tag image with ConfigScreens.read, or builds a
 * saved configuration, to get a ConfigurationAty. It then opens an edit screen from a row, edits a
 * seek bar, text field, spinner or group grid, and saves. Accepted edits are passed back with
 * giveBack so the row's shown value can be checked. Refused edits are checked by the toast they
 * raise and by the screen staying open.
 */
package moons.android.nfc.tool.ui;

import static moons.android.nfc.tool.ui.ConfigScreens.giveBack;
import static moons.android.nfc.tool.ui.ConfigScreens.open;
import static moons.android.nfc.tool.ui.ConfigScreens.read;
import static moons.android.nfc.tool.ui.ConfigScreens.row;
import static moons.android.nfc.tool.ui.ConfigScreens.toast;
import static moons.android.nfc.tool.ui.ConfigScreens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.TagImages;
import moons.android.nfc.tool.bean.ModelParameterInfo;
import moons.android.nfc.tool.stub.ShadowNfcV;

/** CommonSettingAty opened from ConfigurationAty's rows; its result comes back to them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcV.class)
public class CommonSettingAtyTest {
    /**
     * Held for string resources, so the expected toast texts follow the app's own wording.
     */
    private AppContext app;

    @Before
    public void setUp() {
        // ConfigScreens.start resets the static AppContext state (ConfigList, currentModel,
        // continuous write) before each test, so no test sees another's saved configurations or
        // open model.
        app = ConfigScreens.start();
    }

    @Test
    public void seekBarValueComesBackToItsRow() {
        // The row must show the tag's 10 before editing, so the later 200 can only come from the
        // edit screen's result.
        ConfigurationAty conf = read(TagImages.dali2ch().put(2, 32, 10).seal()); // Power On Level 10
        assertEquals("10", value(conf, "Power On Level"));
        CommonSettingAty edit = open(conf, row(conf, "Power On Level"), CommonSettingAty.class);

        ((SeekBar) edit.findViewById(R.id.seekbar)).setProgress(200);
        // Moving the seek bar has to update its text field at once, before any save.
        assertEquals("200", ((TextView) edit.findViewById(R.id.seekbar_et_value)).getText().toString());
        // Here the screen is closed with iv_out rather than iv_save, and the result must still be
        // set. giveBack asserts that the screen is finishing, and the row only reads 200 if a
        // result came back.
        edit.findViewById(R.id.iv_out).performClick();
        giveBack(conf, edit);
        assertEquals("200", value(conf, "Power On Level"));
    }

    @Test
    public void seekBarValueTypedPastTheCurveTableIsRefusedWithoutACrash() {
        // The Gamma curve is set so that Minimum Level uses a table of at most 255 entries. Typing
        // 300 would index past it.
        ConfigurationAty dmx = read(TagImages.dmx4ch().put(6, 13, 1).seal()); // Dimming Curve: Gamma
        CommonSettingAty level = open(dmx, row(dmx, "Minimum Level"), CommonSettingAty.class); // 1..255
        ((EditText) level.findViewById(R.id.seekbar_et_value)).setText("300");
        // The percentage label still shows 100.0% for 300 rather than throwing. The save below
        // must refuse the value with nfc_hint3 and leave the screen open.
        assertEquals("(100.0%)", ((TextView) level.findViewById(R.id.seekbar_tv_Percentage)).getText().toString());
        level.findViewById(R.id.iv_save).performClick();
        assertEquals(app.getString(R.string.nfc_hint3), toast());
        assertFalse(level.isFinishing());
    }

    @Test
    public void readHereKeepsTheTagsRawValueBehindTheScaledField() {
        ConfigurationAty dmx = read(TagImages.dmx4ch().seal());
        // The field shows the raw value times 0.001, so the edit screen must keep the raw number
        // apart from its rounded text.
        CommonSettingAty delay = open(dmx, row(dmx, "Failure delay time"), CommonSettingAty.class); // x 0.001
        delay.findViewById(R.id.tv_read).performClick();
        // tv_read starts NFCAty. The test builds it from that exact intent so the read panel sees
        // the same extras the app passes.
        Intent read = shadowOf(delay).getNextStartedActivity();
        ActivityController<NFCAty> nfc = Robolectric.buildActivity(NFCAty.class, read).setup();
        assertNull(TagImages.present(nfc, TagImages.dmx4ch().put(2, 40, 0x30, 0x39).seal().tag())); // 12345 ms
        // NFCAty's result is routed back to the edit screen as if the user returned from the scan.
        shadowOf(delay).receiveResult(read, Activity.RESULT_OK, shadowOf(nfc.get()).getResultIntent());
        // Raw 12345 times 0.001 is 12.345, shown to one decimal as 12.3.
        assertEquals("12.3", ((EditText) delay.findViewById(R.id.et_value)).getText().toString());
        delay.findViewById(R.id.iv_save).performClick();
        // Saving without touching the field returns the read raw 12345, not 12.3 scaled back to
        // 12300.
        assertEquals("12345", ((ModelParameterInfo) shadowOf(delay).getResultIntent().getSerializableExtra("model")).getValue().getValue());
    }

    @Test
    public void textFieldStoresTheRawValueAndRefusesValuesOutOfRangeEmptyOrTooLong() {
        // NTC starts at 90, inside 25..125. Each refusal below therefore comes from the typed
        // text, not the tag's value.
        ConfigurationAty conf = read(TagImages.dali2ch().put(2, 0, 90).seal());
        CommonSettingAty ntc = open(conf, row(conf, "NTC"), CommonSettingAty.class); // 25..125
        // 130 is above the range and the empty string has no number. Both must give the same
        // nfc_hint3 toast and keep the screen open.
        for (String typed : new String[]{"130", ""}) {
            ((EditText) ntc.findViewById(R.id.et_value)).setText(typed);
            ntc.findViewById(R.id.iv_save).performClick();
            assertEquals(app.getString(R.string.nfc_hint3), toast());
            assertFalse(ntc.isFinishing());
        }

        ConfigurationAty dmx = read(TagImages.dmx4ch().seal());
        CommonSettingAty delay = open(dmx, row(dmx, "Failure delay time"), CommonSettingAty.class); // x 0.001
        ((EditText) delay.findViewById(R.id.et_value)).setText("12.5");
        delay.findViewById(R.id.iv_save).performClick();
        // A typed 12.5 is divided by the 0.001 scale and stored as 12500.
        assertEquals("12500", ((ModelParameterInfo) shadowOf(delay).getResultIntent().getSerializableExtra("model")).getValue().getValue());

        CommonSettingAty label = open(dmx, row(dmx, "Device Label"), CommonSettingAty.class); // 32 bytes, no range
        // With no range, the range label is hidden.
        assertEquals(View.GONE, label.findViewById(R.id.tv_scope).getVisibility());
        ((EditText) label.findViewById(R.id.et_value)).setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456");
        label.findViewById(R.id.iv_save).performClick();
        // The typed text has 33 characters, one over the 32-byte limit, so it is refused with
        // nfc_hint5 rather than the range hint.
        assertEquals(app.getString(R.string.nfc_hint5), toast());
        assertFalse(label.isFinishing());
    }

    @Test
    public void spinnerChoiceComesBackAndFlipsItsRadioPartner() {
        // CH1 reads Disable and CH2 Enable at the start, so the flip below is visible on both
        // rows.
        ConfigurationAty conf = read(TagImages.dali2ch().put(2, 1, 3).put(2, 26, 0x04).seal()); // Solo; CH2 bit 2 set
        assertEquals("Disable", value(conf, "Solo CH1 Disable"));
        assertEquals("Enable", value(conf, "Solo CH2 Disable"));
        CommonSettingAty edit = open(conf, row(conf, "Solo CH1 Disable"), CommonSettingAty.class);

        ((ListView) edit.findViewById(R.id.lv_spinner)).getChildAt(1).performClick(); // "Enable"
        edit.findViewById(R.id.iv_save).performClick();
        giveBack(conf, edit);
        assertEquals("Enable", value(conf, "Solo CH1 Disable"));
        // Enabling CH1 must set its partner CH2 to Disable, so the two rows never both read
        // Enable.
        assertEquals("Disable", value(conf, "Solo CH2 Disable"));
    }

    @Test
    public void groupTapTogglesTheGroup() {
        // The configuration is built in memory rather than read from a tag. It starts with Group 0
        // on and Group 1 off.
        ConfigurationAty conf = ConfigScreens.openGroupsAndScenes(); // Group 0 on, Group 1 off
        CommonSettingAty edit = open(conf, row(conf, "Groups"), CommonSettingAty.class);
        GridView grid = edit.findViewById(R.id.gv_group);
        // Each tap inverts one group, so afterwards Group 0 should be off and Group 1 on.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        edit.findViewById(R.id.iv_save).performClick();
        giveBack(conf, edit);

        // The grid is checked on a fresh edit screen. That proves the toggles went back into the
        // row's parameter, not only into the first screen's views.
        grid = open(conf, row(conf, "Groups"), CommonSettingAty.class).findViewById(R.id.gv_group);
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_group)).isChecked());
        assertTrue(((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_group)).isChecked());
    }
}
