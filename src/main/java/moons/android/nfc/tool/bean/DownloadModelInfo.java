package moons.android.nfc.tool.bean;

/**
 * One file the upgrade server offers, from the JSON list it returns for GetNFCModelVersion, e.g.
 * {"fileName": "en_DMX 4CH_50W_20481_2.json", "url": "/files/en_DMX 4CH_50W_20481_2.json",
 * "tableVersion": ""}. url is a path on the server's host. A non-empty tableVersion marks the
 * model table file and holds its version.
 */
public class DownloadModelInfo {

    //文件名
    String fileName = "";

    //下载地址
    String url = "";

    //模型字典版本
    String tableVersion = "";

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getTableVersion() {
        return tableVersion;
    }
}
