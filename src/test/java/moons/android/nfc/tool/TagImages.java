package moons.android.nfc.tool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.widget.Toast;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import moons.android.nfc.tool.common.MoonsNFCUtils;
import moons.android.nfc.tool.stub.ShadowNfcV;
import moons.android.nfc.tool.ui.ConfigScreens;
import moons.android.nfc.tool.ui.NFCAty;

/**
 * Test data: a driver's tag memory (256 blocks of 4 bytes) laid out in the banks of tag type "2" or
 * "8" (AppConfig.loadModelTable). Every bank ends with a 2-byte counter and a 2-byte CRC
 * (big-endian, over the bytes before it); the last bank has a backup copy. Values go in at the
 * bundled templates' (bank, address); seal() writes the CRCs and the backup copies.
 * The tag itself is ShadowNfcV's stand-in (register it with @Config(shadows = ShadowNfcV.class)).
 */
public final class TagImages {
    /** {address, length, backup address or 0} per bank. */
    private static final int[][] TYPE_2 = {{0, 48, 0}, {48, 80, 0}, {128, 48, 0}, {176, 160, 0}, {336, 32, 368}};
    private static final int[][] TYPE_8 = {{0, 48, 0}, {48, 144, 0}, {192, 64, 0}, {256, 96, 0},
            {352, 176, 0}, {528, 176, 0}, {704, 64, 0}, {768, 32, 800}};

    public final byte[] memory = new byte[1024];
    private final int[][] banks;
    private Tag tag;

    private TagImages(int[][] banks, int typeByte) {
        this.banks = banks;
        memory[0] = (byte) typeByte;
        for (int b = 0; b < banks.length; b++) put(b, banks[b][1] - 4, 0x01, 0x02); // counter 258
    }

    /**
     * A type "2" tag (type byte 0x20) with this SAP (bank 0, address 2), firmware 4.01 (bank 0,
     * address 16) and the DALI 2CH template's CCT values in range: physical and logical 2700..6500 K.
     */
    public static TagImages type2(String sap) {
        TagImages t = new TagImages(TYPE_2, 0x20);
        byte[] text = sap.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, t.memory, 2, text.length);
        return t.put(0, 16, 4, 1)
                .put(2, 8, 0x19, 0x64).put(2, 10, 0x0A, 0x8C)    // physical coolest 6500, warmest 2700
                .put(2, 12, 0x19, 0x64).put(2, 14, 0x0A, 0x8C);  // logical coolest 6500, warmest 2700
    }

    /** The "DALI 2CH" "50W BPS" driver: SAP "DALI2CH50W". */
    public static TagImages dali2ch() {
        return type2("DALI2CH50W");
    }

    /** The "DMX 4CH" 50W driver: type "8", EEPROM byte 0x80 (the type byte) and ODM byte 0x01: product 20481. */
    public static TagImages dmx4ch() {
        return new TagImages(TYPE_8, 0x80).put(0, 1, 0x01);
    }

    /** Puts bytes in the main copy of a bank. */
    public TagImages put(int bank, int address, int... bytes) {
        for (int i = 0; i < bytes.length; i++) memory[banks[bank][0] + address + i] = (byte) bytes[i];
        return this;
    }

    /** Puts bytes in the backup copy of a bank. */
    public TagImages putBackup(int bank, int address, int... bytes) {
        for (int i = 0; i < bytes.length; i++) memory[banks[bank][2] + address + i] = (byte) bytes[i];
        return this;
    }

    /** Writes each bank's CRC and copies banks that have a backup into it. */
    public TagImages seal() {
        for (int[] b : banks) {
            int crc = crc(memory, b[0], b[1]);
            memory[b[0] + b[1] - 2] = (byte) (crc >> 8);
            memory[b[0] + b[1] - 1] = (byte) crc;
            if (b[2] > 0) System.arraycopy(memory, b[0], memory, b[2], b[1]);
        }
        return this;
    }

    /** The unsigned byte at (bank, address) of the main copy. */
    public int at(int bank, int address) {
        return memory[banks[bank][0] + address] & 0xFF;
    }

    public int counter(int bank) {
        return at(bank, banks[bank][1] - 4) << 8 | at(bank, banks[bank][1] - 3);
    }

    /** True when the bank's CRC is right, and its backup (if any) equals it. */
    public boolean bankIsSound(int bank) {
        int[] b = banks[bank];
        boolean crcRight = crc(memory, b[0], b[1]) == (at(bank, b[1] - 2) << 8 | at(bank, b[1] - 1));
        return crcRight && (b[2] == 0 || Arrays.equals(Arrays.copyOfRange(memory, b[0], b[0] + b[1]),
                Arrays.copyOfRange(memory, b[2], b[2] + b[1])));
    }

    public byte[] bytes(int bank, int address, int length) {
        int start = banks[bank][0] + address;
        return Arrays.copyOfRange(memory, start, start + length);
    }

    /** The stand-in tag holding this memory (the same one on every call). */
    public Tag tag() {
        if (tag == null) tag = ShadowNfcV.newTag(memory);
        return tag;
    }

    /** The app's CRC (MoonsNFCUtils.Crc16) over a bank's bytes before its CRC. */
    private static int crc(byte[] memory, int address, int length) {
        return (int) MoonsNFCUtils.Crc16(Arrays.copyOfRange(memory, address, address + length - 2), length - 2);
    }

    /**
     * Presents a tag to an open NFCAty as the system does (ACTION_TAG_DISCOVERED with EXTRA_TAG),
     * waits for its worker thread and runs the main looper. Returns the text of the toast shown
     * for it, or null when none was shown.
     */
    public static String present(ActivityController<NFCAty> nfcAty, Tag tag) {
        Toast before = ShadowToast.getLatestToast();
        nfcAty.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(NFCAty.class.getName())) {
                try {
                    t.join(60000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == before ? null : ConfigScreens.toast();
    }
}
