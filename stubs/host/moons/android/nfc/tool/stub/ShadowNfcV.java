/*
 * STAND-IN for an NFC tag and the phone's NFC service (android.nfc.tech.NfcV, ISO 15693), which do
 * not exist under Robolectric. A Robolectric shadow of NfcV: the tag is a memory of 4-byte blocks
 * (a byte[] whose length is a multiple of 4), and transceive answers the commands the app sends:
 *
 *   flags 0x02: one-byte block number; flags 0x0A: two-byte block number, low byte first
 *   0x20 read one block      {flags, 0x20, block}              -> 0x00 + 4 bytes
 *   0x21 write one block     {flags, 0x21, block, b0..b3}      -> 0x00
 *   0x23 read several blocks {flags, 0x23, block, count - 1}   -> 0x00 + count * 4 bytes
 *   a block out of range -> {0x01, 0x10}; an unknown command or flags -> {0x01, 0x01}
 *
 * It simulates the device only; connect/close/isConnected are Robolectric's ShadowBasicTagTechnology.
 * newTag(memory) makes a Tag that carries NfcV (Tag.createMockTag, a hidden API) and whose memory
 * is that same array, so a test sees every write in it. Register with
 * @Config(shadows = ShadowNfcV.class).
 */
package moons.android.nfc.tool.stub;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(NfcV.class)
public class ShadowNfcV extends ShadowBasicTagTechnology {
    private static final Map<Tag, byte[]> memories = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private NfcV realNfcV;

    /** A tag carrying NfcV whose memory is {@code memory} itself. */
    public static Tag newTag(byte[] memory) {
        Bundle extras = new Bundle();
        extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
        extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
        Tag tag = Tag.createMockTag(new byte[]{(byte) 0xE0, 0x04, 1, 2, 3, 4, 5, 6},
                new int[]{TagTechnology.NFC_V}, new Bundle[]{extras}, 0L);
        memories.put(tag, memory);
        return tag;
    }

    /** Takes the tag out of the field: later commands throw TagLostException. */
    public static void remove(Tag tag) {
        memories.remove(tag);
    }

    @Implementation
    protected byte[] transceive(byte[] cmd) throws TagLostException {
        if (!isConnected()) throw new IllegalStateException("Call connect() first!");
        byte[] memory = memories.get(realNfcV.getTag());
        if (memory == null) throw new TagLostException("Tag was lost.");
        int flags = cmd.length > 2 ? cmd[0] : 0;
        int at = flags == 0x0A ? 4 : 3; // the first byte after the block number
        int code = cmd.length > 1 ? cmd[1] : 0;
        boolean known = (flags == 0x02 || flags == 0x0A) && (code == 0x20 && cmd.length >= at
                || code == 0x21 && cmd.length >= at + 4 || code == 0x23 && cmd.length > at);
        if (!known) return new byte[]{0x01, 0x01};
        int block = (cmd[2] & 0xFF) | (flags == 0x0A ? (cmd[3] & 0xFF) << 8 : 0);
        int count = code == 0x23 ? (cmd[at] & 0xFF) + 1 : 1;
        if (block + count > memory.length / 4) return new byte[]{0x01, 0x10};
        synchronized (memory) {
            if (code == 0x21) {
                System.arraycopy(cmd, at, memory, block * 4, 4);
                return new byte[]{0x00};
            }
            byte[] out = new byte[1 + count * 4];
            System.arraycopy(memory, block * 4, out, 1, count * 4);
            return out;
        }
    }
}
