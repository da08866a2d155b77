package moons.android.nfc.tool.bean;

/**
 * One driver a template supports, read from the template JSON as
 * {"model": "DALI2CH50W", "bankCount": 5}: the product type read from the tag and the number of
 * banks the tag holds.
 */
public class SupportedModels {

    //产品型号
    String model = "";

    //Bank数量
    int bankCount;

    public String getModel() {
        return model;
    }

    public int getBankCount() {
        return bankCount;
    }
}
