/*
 * Groups the descriptors that identify a device, namely sap, EPROM version, ODM version and one
 * other, with a template version string and the list of banks to read. Unlike AddressInfo it is
 * not Serializable.
 */
package moons.android.nfc.tool.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备类型信息竟然没有type ！！！
 */
public class DeviceTypeInfo {

    //模板版本，默认为1
    String TemplateVersion="1";
    /**
     * All four descriptors are null until their setters are called, so callers must null-check
     * them.
     */
    AddressInfo sap;
    AddressInfo epromVersion;
    AddressInfo odmVersion;
    AddressInfo other;

    /**
     * Starts as an empty list, but setBankList can replace it with any list, including null.
     */
    List<BankInfo> bankList=new ArrayList<>();

    public AddressInfo getSap() {
        return sap;
    }

    public void setSap(AddressInfo sap) {
        this.sap = sap;
    }

    public AddressInfo getEpromVersion() {
        return epromVersion;
    }

    public void setEpromVersion(AddressInfo epromVersion) {
        this.epromVersion = epromVersion;
    }

    public AddressInfo getOdmVersion() {
        return odmVersion;
    }

    public void setOdmVersion(AddressInfo odmVersion) {
        this.odmVersion = odmVersion;
    }



    public List<BankInfo> getBankList() {
        return bankList;
    }

    public void setBankList(List<BankInfo> bankList) {
        this.bankList = bankList;
    }

    public String getTemplateVersion() {
        return TemplateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        TemplateVersion = templateVersion;
    }

    public AddressInfo getOther() {
        return other;
    }

    public void setOther(AddressInfo other) {
        this.other = other;
    }
}
