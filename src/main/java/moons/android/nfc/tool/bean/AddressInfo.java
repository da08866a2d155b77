/*
 * Serializable descriptor for one stored value: its text value, bank number, address, byte length
 * and a decode-type tag, plus an optional nested coefficient, a bit index, a hold value and an
 * adjust value. The class only stores these fields and never reads its own decode-type constants,
 * so other code must compare decodeType against them by string equality. Fields are
 * package-private, so code in the same package can read or write them without the accessors.
 */
package moons.android.nfc.tool.bean;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    /**
     * Starts as "" rather than null, so a fresh instance reads as empty to StringUtils.isEmpty
     * checks such as ModelParameterInfo.maxValueIsNull.
     */
    String value = "";
    //二进制
    public static final String decodeType_Bit = "bit";
    //16进制
    public static final String decodeType_Hex = "Hex";
    //固件
    public static final String decodeType_Firmware = "Firmware";
    // eprom字段
    public static final String decodeType_Eprom = "Eprom";
    //默认
    public static final String decodeType_Null = "null";
    //高八位
    public static final String decodeType_1by_high = "1by_high";
    //低八位
    public static final String decodeType_1by_low = "1by_low";
    //左移
    public static final String decodeType_1by_left_shift = "1by_left_shift";
    //右移
    public static final String decodeType_1by_right_shift = "1by_right_shift";
    /**
     * Like the other decode tags, this is a plain string key; the value here has no meaning inside
     * this class beyond being matched elsewhere.
     */
    public static final String decodeType_CCT_Mirek= "CCT_Mirek";

    public static final String decodeType_LevelToCT_1029 = "LevelToCT_1029";

    //整形-6
    public static final String decodeType_6by_64Int = "6by_64int";
    //色坐标X,Y
    public static final String decodeType_XY_Colour = "XY_65535";
    //字符串,查找相应的字符串
    public static final String decodeType_ASCII = "ASCII";
    //整形
    public static final String decodeType_1by_Common= "1by_int_Common";


    //取最小值，即数值大的以最小的值代替
    public static final String decodeType_1by_Symbols= "1by_Symbols";
    //整形
    public static final String decodeType_2by_Common= "2by_int_Common";


    /**
     * Bank, address and length all default to 0 when the no-argument constructor is used.
     */
    int bankNo=0;
    int address=0;
    int length=0;
    /**
     * Has no default, so it stays null when the no-argument constructor is used and nothing calls
     * setDecodeType.
     */
    String decodeType;

    /**
     * Defaults to "" and is set only through setHoldValue; neither constructor touches it.
     */
    String holdValue="";

    /**
     * A second descriptor whose value ModelParameterInfo.getMCoefficient parses as a float
     * multiplier; null means a factor of 1.
     */
    AddressInfo coefficient;
    //BIT位数
    int bitIndex;

    /**
     * Defaults to 0; neither constructor sets it.
     */
    int adjustValue=0;

    /**
     * Leaves decodeType and coefficient null and everything else at its field default; GroupInfo
     * and ModelParameterInfo use it to pre-fill their fields.
     */
    public AddressInfo(){

    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getBankNo() {
        return bankNo;
    }

    public void setBankNo(int bankNo) {
        this.bankNo = bankNo;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Sets only these five fields; coefficient stays null, bitIndex and adjustValue stay 0, and
     * holdValue stays "".
     */
    public AddressInfo(String value, int bankNo, int address, int length,String decodeType) {
        this.value = value;
        this.bankNo = bankNo;
        this.address = address;
        this.length = length;
        this.decodeType = decodeType;
    }

    public String getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(String decodeType) {
        this.decodeType = decodeType;
    }

    public AddressInfo getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(AddressInfo coefficient) {
        this.coefficient = coefficient;
    }

    public int getBitIndex() {
        return bitIndex;
    }

    public void setBitIndex(int bitIndex) {
        this.bitIndex = bitIndex;
    }


    public String getHoldValue() {
        return holdValue;
    }

    public void setHoldValue(String holdValue) {
        this.holdValue = holdValue;
    }

    public int getAdjustValue() {
        return adjustValue;
    }

    public void setAdjustValue(int adjustValue) {
        this.adjustValue = adjustValue;
    }
}
