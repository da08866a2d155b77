package moons.android.nfc.tool.common;

/**
 * 字节位操作工具类
 */
public class ByteUtils {

    /**
     * The byte as 8 characters of '0' and '1', most significant bit first: 0x05 gives "00000101"
     * and (byte) 0x80 gives "10000000".
     */
    public static String getBinaryStrFromByte(byte b) {
        StringBuilder result = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            result.append(((b >> i) & 0x01) == 1 ? '1' : '0');
        }
        return result.toString();
    }
}
