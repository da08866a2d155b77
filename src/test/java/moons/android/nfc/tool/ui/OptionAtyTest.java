/*
 * Checks that the Option screen decides which rows a write covers. A DALI 2CH tag with NTC, Power
 * On Level and a Solo CH1 Disable bit set is read. OptionAty is opened from the first
 * configuration row, every row is unticked and only NTC is ticked again. After the result goes
 * back, ConfigurationAty shows only NTC. A write onto a blank sealed DALI image must then store
 * NTC's 90, while Power On Level and the Solo byte stay 0.
 */
package moons.android.nfc.tool.ui;

import static moons.android.nfc.tool.ui.ConfigScreens.giveBack;
import static moons.android.nfc.tool.ui.ConfigScreens.open;
import static moons.android.nfc.tool.ui.ConfigScreens.read;
import static moons.android.nfc.tool.ui.ConfigScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.TagImages;
import moons.android.nfc.tool.stub.ShadowNfcV;

/** OptionAty, opened from ConfigurationAty's Option row, chooses what a write to the tag stores. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcV.class)
public class OptionAtyTest {
    /**
     * Resolves the expected success message.
     */
    private AppContext app;

    @Before
    public void setUp() {
        app = ConfigScreens.start();
    }

    @Test
    public void onlyTheTickedRowIsWritten() {
        ConfigurationAty conf = read(TagImages.dali2ch()
                .put(2, 0, 90).put(2, 32, 10) // NTC 90, Power On Level 10
                .put(2, 25, 0x04)             // Solo CH1 Disable on: not shown for Dimming Strategy 0
                .seal());
        // The first child of ll_configuration is the Option row; open taps it and builds OptionAty
        // from the started intent.
        OptionAty option = open(conf, ((ViewGroup) conf.findViewById(R.id.ll_configuration)).getChildAt(0), OptionAty.class);
        // row gives null for a parameter that has no row on the screen.
        assertNull(row(option, "Solo CH1 Disable"));
        option.findViewById(R.id.unselect_all).performClick();
        assertFalse(((CheckBox) row(option, "Power On Level").findViewById(R.id.cb_select)).isChecked());
        // Tapping the row, not its check box, ticks it.
        row(option, "NTC").performClick();
        assertTrue(((CheckBox) row(option, "NTC").findViewById(R.id.cb_select)).isChecked());
        // iv_out leaves the screen, and giveBack hands OptionAty's result to ConfigurationAty.
        option.findViewById(R.id.iv_out).performClick();
        giveBack(conf, option);
        assertNotNull(row(conf, "NTC"));
        assertNull(row(conf, "Power On Level"));

        conf.findViewById(R.id.btn_setting).performClick();
        // A fresh image with nothing set, so any value written shows up as a non-zero byte.
        TagImages blank = TagImages.dali2ch().seal();
        assertEquals(app.getString(R.string.nfc_hint4), TagImages.present(
                Robolectric.buildActivity(NFCAty.class, shadowOf(conf).getNextStartedActivity()).setup(), blank.tag()));
        assertEquals(90, blank.at(2, 0));
        // Unticked rows are not written, although their values were read from the first tag.
        assertEquals(0, blank.at(2, 32));
        assertEquals(0, blank.at(2, 25));
    }
}
