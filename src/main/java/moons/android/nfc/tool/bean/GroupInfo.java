/*
 * Serializable pairing of a group name with one AddressInfo descriptor for that group's value.
 */
package moons.android.nfc.tool.bean;

import java.io.Serializable;

public class GroupInfo implements Serializable {

    String groupName = "";

    /**
     * Pre-filled with an empty descriptor, so getValue is non-null until setValue passes null.
     */
    AddressInfo Value = new AddressInfo();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public AddressInfo getValue() {
        return Value;
    }

    public void setValue(AddressInfo value) {
        Value = value;
    }
}
