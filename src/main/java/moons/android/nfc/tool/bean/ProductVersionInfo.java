/*
 * Pairs a version name with a CMD string, both defaulting to "", exposed only through plain
 * getters and setters.
 */
package moons.android.nfc.tool.bean;

public class ProductVersionInfo {

    //版本号
    String versionName = "";

    //对应的命令
    String CMD = "";

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getCMD() {
        return CMD;
    }

    public void setCMD(String CMD) {
        this.CMD = CMD;
    }

}
