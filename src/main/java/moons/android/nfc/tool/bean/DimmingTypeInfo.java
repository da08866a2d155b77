package moons.android.nfc.tool.bean;

import java.io.Serializable;

/**
 * One option of a spinner parameter: the number stored on the tag and the name shown for it.
 * Serializable because it travels inside ModelParameterInfo extras.
 */
public class DimmingTypeInfo implements Serializable {

    //选项值
    int value;

    //选项名称
    String typeName = "";

    public DimmingTypeInfo(int value, String typeName) {
        this.value = value;
        this.typeName = typeName;
    }

    public int getValue() {
        return value;
    }

    public String getTypeName() {
        return typeName;
    }
}
