/*
 * Describes one memory bank by number, start address, length and backup address, and carries two
 * byte arrays for its main and backup contents. Both arrays start null and are filled only through
 * setters.
 */
package moons.android.nfc.tool.bean;

public class BankInfo {

    int bankNo=0;
    int address=0;
    int length=0;
    /**
     * Defaults to 0 and is set by the four-argument constructor or setBackUpAddress.
     */
    int backUpAddress=0;
    /**
     * Null until setData is called; the setter keeps the caller's array reference, so later
     * changes to that array show through here.
     */
    byte[] data = null;
    byte[] backUpdata = null;

    public BankInfo(){

    }

    /**
     * Sets only the layout numbers; data and backUpdata remain null.
     */
    public BankInfo(int bankNo,int address, int length,int backUpAddress) {
        this.bankNo = bankNo;
        this.address = address;
        this.length = length;
        this.backUpAddress = backUpAddress;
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

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getBackUpAddress() {
        return backUpAddress;
    }

    public void setBackUpAddress(int backUpAddress) {
        this.backUpAddress = backUpAddress;
    }

    public byte[] getBackUpdata() {
        return backUpdata;
    }

    public void setBackUpdata(byte[] backUpdata) {
        this.backUpdata = backUpdata;
    }
}
