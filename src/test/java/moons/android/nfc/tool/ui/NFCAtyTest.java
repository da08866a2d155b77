/*
 * Exercises NFCAty against tag images built by TagImages and served through the ShadowNfcV shadow,
 * then checks the bytes left in the image. Reads go from MainAty's scan button or
 * ConfigurationAty's read button, through NFCAty, into ConfigurationAty, whose rows show the
 * decoded values. Writes start from ConfigurationAty's setting button, or from an intent built
 * like CommonSettingAty's single-parameter write. Write tests check the success message, the
 * stored bytes and, where a bank changes, its counter and bankIsSound. The decode-type tests read
 * through MoonsNFCUtils.getBankData on the banks of AppContext.currentModel, so each reads the tag
 * first.
 */
package moons.android.nfc.tool.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.TagImages;
import moons.android.nfc.tool.bean.AddressInfo;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.bean.ModelParameterInfo;
import moons.android.nfc.tool.common.MoonsNFCUtils;
import moons.android.nfc.tool.stub.ShadowNfcV;

/** NFCAty with stand-in tags: reading, writing, and the per-parameter write of CommonSettingAty. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcV.class)
public class NFCAtyTest {
    /**
     * The started application, used to resolve the expected message strings.
     */
    private AppContext app;

    @Before
    public void setUp() {
        // ConfigScreens.start prepares the app for these screens and returns it.
        app = ConfigScreens.start();
    }

    @Test
    public void scanOnReadWriteTabShowsTheDriversValues() {
        // put(bank, address, bytes...) sets bytes in the image, and seal() finishes the image
        // before it is used as a tag. The GTIN takes six bytes from address 20 of bank 1.
        TagImages tag = TagImages.dali2ch()
                .put(2, 0, 90).put(2, 1, 1)                                // NTC 90, Dimming Strategy 1
                .put(1, 20, 0x03, 0xA4, 0xCE, 0xEF, 0xAD, 0xAB).seal();    // GTIN 4006381333931
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        // The scan button only records an intent; NFCAty is built from it, and
        // ConfigScreens.readInto presents the tag and gives the ConfigurationAty that opens.
        main.findViewById(R.id.btn_scan).performClick();

        ConfigurationAty conf = ConfigScreens.readInto(Robolectric.buildActivity(NFCAty.class, shadowOf(main).getNextStartedActivity()).setup(), tag.tag());

        // The title names the product found on the tag.
        assertEquals("DALI 2CH(50W BPS)", ((TextView) conf.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("90", ConfigScreens.value(conf, "NTC"));
        // Dimming Strategy is shown as a label, not as the stored number 1.
        assertEquals("DT 6 Tunable White Driver With Power", ConfigScreens.value(conf, "Dimming Strategy"));
        assertEquals("4006381333931", ConfigScreens.value(conf, "GTIN"));
    }

    @Test
    public void typeEightTagOpensTheDmxTemplateByEepromAndOdm() {
        // Only the product is checked: a bare dmx4ch image must open the DMX 4CH template.
        ConfigurationAty conf = ConfigScreens.read(TagImages.dmx4ch().seal());
        assertEquals("DMX 4CH(50W)", ((TextView) conf.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void writeStoresTheChangedValueAndRenewsCounterAndCrc() {
        TagImages tag = TagImages.dali2ch().put(2, 0, 90).seal();
        ConfigurationAty conf = ConfigScreens.read(tag);
        // Tapping the NTC row starts an editor with the parameter in the model extra. The test
        // edits that object and hands it back as the editor's result instead of driving the
        // editor.
        ConfigScreens.row(conf, "NTC").performClick();
        Intent edit = shadowOf(conf).getNextStartedActivity();
        ModelParameterInfo ntc = (ModelParameterInfo) edit.getSerializableExtra("model");
        ntc.getValue().setValue("100");
        shadowOf(conf).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("model", ntc));
        // The setting button starts NFCAty to write the changed configuration.
        conf.findViewById(R.id.btn_setting).performClick();
        ActivityController<NFCAty> write = Robolectric.buildActivity(NFCAty.class, shadowOf(conf).getNextStartedActivity()).setup();

        // nfc_hint4 is the message expected after a successful write.
        assertEquals(app.getString(R.string.nfc_hint4), TagImages.present(write, tag.tag()));
        // NTC went from 90 to 100. Bank 2's counter rises by one from 0x0102 and the bank still
        // passes bankIsSound; bank 1, not written, keeps 0x0102.
        assertEquals(100, tag.at(2, 0));
        assertEquals(0x0102 + 1, tag.counter(2));
        assertTrue(tag.bankIsSound(2));
        assertEquals(0x0102, tag.counter(1));
        // A successful write closes NFCAty.
        assertTrue(write.get().isFinishing());
    }

    @Test
    public void savedConfigurationRereadsOnlyItsOwnProduct() {
        ModelInfo saved = null;
        // Copies the DALI 2CH template and renames it, as a saved configuration; the loop keeps
        // the last match.
        for (ModelInfo m : AppContext.AllModelList) if (m.getProductName().equals("DALI 2CH")) saved = AppContext.copyModel(m);
        saved.setModelName("Hall");
        AppContext.currentModel = saved;
        ActivityController<ConfigurationAty> conf = Robolectric.buildActivity(ConfigurationAty.class).setup();
        // Reading from a saved configuration starts NFCAty, and the test keeps the intent to
        // deliver the result later.
        conf.get().findViewById(R.id.btn_read).performClick();
        Intent read = shadowOf(conf.get()).getNextStartedActivity();
        ActivityController<NFCAty> nfc = Robolectric.buildActivity(NFCAty.class, read).setup();

        // A DMX tag is another product: NFCAty reports nfc_hint14 and stays open for another tag.
        assertEquals(app.getString(R.string.nfc_hint14), TagImages.present(nfc, TagImages.dmx4ch().seal().tag()));
        assertFalse(nfc.get().isFinishing());

        // A DALI 2CH tag is accepted: present gives no message and NFCAty sets RESULT_OK. The test
        // passes that result back by hand, and NTC then shows the tag's 77.
        assertNull(TagImages.present(nfc, TagImages.dali2ch().put(2, 0, 77).seal().tag()));
        assertEquals(Activity.RESULT_OK, shadowOf(nfc.get()).getResultCode());
        shadowOf(conf.get()).receiveResult(read, Activity.RESULT_OK, shadowOf(nfc.get()).getResultIntent());
        assertEquals("77", ConfigScreens.value(conf.get(), "NTC"));
    }

    @Test
    public void unreadableTagsAreReportedAndThePanelStays() {
        // One read panel receives all three tags in turn, since it must stay open after each
        // failure.
        ActivityController<NFCAty> nfc = ConfigScreens.readPanel();
        // A DALI image with the first byte of bank 0 set to 0xC0.
        assertEquals(app.getString(R.string.nfc_hint12), TagImages.present(nfc, TagImages.dali2ch().put(0, 0, 0xC0).seal().tag()));
        // A type 2 tag naming OTHER2CH as its product.
        assertEquals(app.getString(R.string.nfc_hint10), TagImages.present(nfc, TagImages.type2("OTHER2CH").seal().tag()));
        // Bank 4 is changed at address 22 after sealing, in both its main and backup copies; the
        // message comes wrapped in brackets.
        assertEquals("[" + app.getString(R.string.nfc_hint23) + "]",
                TagImages.present(nfc, TagImages.dali2ch().seal().put(4, 22, 1).putBackup(4, 22, 1).tag()));
        assertFalse(nfc.get().isFinishing());
    }

    @Test
    public void badMainCopyIsReadFromItsBackup() {
        // 300 is 0x012C, sealed into bank 4. Only the main copy is then changed to 0x0007, so the
        // expected 300Hours can only come from the backup.
        TagImages tag = TagImages.dali2ch().put(4, 22, 0x01, 0x2C).seal().put(4, 22, 0x00, 0x07);
        ConfigurationAty conf = ConfigScreens.read(tag);
        assertEquals("300Hours", ConfigScreens.value(conf, "Lights On Time"));
    }

    @Test
    public void crcKnownAnswer() {
        // Known-answer check on the nine ASCII digits 123456789, the usual CRC test input; the
        // second argument is the byte count.
        assertEquals(0x31C3, MoonsNFCUtils.Crc16("123456789".getBytes(StandardCharsets.US_ASCII), 9));
    }

    @Test
    public void sixByteNumberIsNotWritten() {
        // Six bytes at bank 1, address 20, decoded as 6by_64int.
        TagImages tag = TagImages.dali2ch().put(1, 20, 0, 0, 0, 0, 0, 9).seal();
        ConfigScreens.read(tag);
        // Writing 1 there must not report success, and the six bytes must stay as they were.
        assertNotEquals(app.getString(R.string.nfc_hint4), writeOne(tag.tag(), "1", 1, 20, 6, "6by_64int"));
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 9}, tag.bytes(1, 20, 6));
    }

    @Test
    public void levelIsConvertedToCtBelowFirmware405() {
        TagImages tag = TagImages.dali2ch().put(2, 36, 0x00, 128).seal();   // firmware 4.01, logical 2700..6500 K
        ConfigScreens.read(tag);
        // The expected numbers fit a linear map of 0..255 onto 2700..6500 K: on reading, 2700 +
        // 128 × 3800 / 255 ≈ 4607; on writing, (5000 − 2700) × 255 / 3800 ≈ 154, stored in the
        // second byte.
        assertEquals(4607, bankValue(2, 36, 2, "LevelToCT_1029"));
        assertEquals(app.getString(R.string.nfc_hint4), writeOne(tag.tag(), "5000", 2, 36, 2, "LevelToCT_1029"));
        assertEquals(154, tag.at(2, 37));
    }

    @Test
    public void lowFourBitsAreReadAndWrittenAlone() {
        // 0xA5 has high four bits A and low four bits 5.
        TagImages tag = TagImages.dali2ch().put(2, 36, 0xA5).seal();
        ConfigScreens.read(tag);
        assertEquals(5, bankValue(2, 36, 1, "1by_low"));
        assertEquals(app.getString(R.string.nfc_hint4), writeOne(tag.tag(), "3", 2, 36, 1, "1by_low"));
        // Writing 3 replaces only the low four bits, so 0xA5 becomes 0xA3.
        assertEquals(0xA3, tag.at(2, 36));
    }

    @Test
    public void fractionOf65535IsReadAndWrittenWithTheBackupBank() {
        TagImages tag = TagImages.dali2ch().put(4, 0, 0x80, 0x00).seal();
        ConfigScreens.read(tag);
        // 0x8000 is 32768, and 32768 / 65535 shows as 0.500 with three decimals.
        assertEquals("0.500", bankValue(4, 0, 2, "XY_65535"));
        assertEquals(app.getString(R.string.nfc_hint4), writeOne(tag.tag(), "0.25", 4, 0, 2, "XY_65535"));
        // 0.25 × 65535 = 16383.75, stored as 16383 (0x3FFF): the fraction is cut off, where
        // rounding would give 0x4000.
        assertArrayEquals(new byte[]{0x3F, (byte) 0xFF}, tag.bytes(4, 0, 2));
        // Bank 4's counter rises by one, and the bank passes bankIsSound after the write.
        assertEquals(0x0102 + 1, tag.counter(4));
        assertTrue(tag.bankIsSound(4));
    }

    /** Writes one parameter as CommonSettingAty's Write does (the NTC row, at the given address). */
    private String writeOne(Tag tag, String value, int bank, int address, int length, String decodeType) {
        // Only the fields the write uses are set; the parameter is named NTC but points at
        // whatever address the test passes.
        ModelParameterInfo p = new ModelParameterInfo();
        p.setParameterName("NTC");
        p.setValue(new AddressInfo(value, bank, address, length, decodeType));
        // These extras request the single-parameter write, and present returns the message NFCAty
        // shows for this tag.
        Intent write = new Intent(app, NFCAty.class).putExtra("scanType", "Write").putExtra("skipYN", false)
                .putExtra("ReadAppointYN", true).putExtra("ModelParameterInfo", p);
        return TagImages.present(Robolectric.buildActivity(NFCAty.class, write).setup(), tag);
    }

    private static Object bankValue(int bank, int address, int length, String decodeType) {
        // Decodes the value at the given address from the banks held by AppContext.currentModel;
        // the tests call it after ConfigScreens.read.
        return MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), new AddressInfo("", bank, address, length, decodeType));
    }
}
