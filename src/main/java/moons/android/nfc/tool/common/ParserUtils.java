package moons.android.nfc.tool.common;

/**
 * 数据转换工具类: bytes to hex text and big-endian two-byte values.
 */
public class ParserUtils {

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex of every byte, e.g. {0x20, 0x0A} gives "200A", or "20 0A" with
     * separated true.
     */
    public static String bytesToHex(byte[] bytes, boolean separated) {
        return bytesToHex(bytes, 0, bytes.length, separated);
    }

    /**
     * Upper-case hex of length bytes from offset. separated false writes them back to back, true
     * puts one space between bytes.
     */
    public static String bytesToHex(byte[] bytes, int offset, int length, boolean separated) {
        StringBuilder result = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            if (separated && i > offset) {
                result.append(' ');
            }
            result.append(HEX_CHARS[(bytes[i] >> 4) & 0x0F]);
            result.append(HEX_CHARS[bytes[i] & 0x0F]);
        }
        return result.toString();
    }

    /**
     * Two bytes as one unsigned big-endian value: 0x12, 0xFF gives 0x12FF (4863).
     */
    public static int merge(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * The low 16 bits of the value as {high byte, low byte}: 4863 gives {0x12, 0xFF}.
     */
    public static byte[] IntToBytes2(int value) {
        byte[] result = new byte[2];
        result[0] = (byte) ((value >> 8) & 0xFF);
        result[1] = (byte) (value & 0xFF);
        return result;
    }

    /**
     * One byte from two nibbles: high4 in the upper four bits, low4 in the lower four. Only the
     * low four bits of each argument are used, e.g. 0x3, 0xA gives 0x3A.
     */
    public static byte mergeOrder(int high4, int low4) {
        return (byte) (((high4 & 0x0F) << 4) | (low4 & 0x0F));
    }
}
