package moons.android.nfc.tool.bean;

/**
 * One entry of the file browser (SystemFileInfoAty). A folder carries its counts of sub-folders
 * and files; a file carries its extension, time and size, already formatted for display.
 */
public class XSTFileInfo {

    //名称
    String fileName = "";

    //完整路径
    String filePath = "";

    //是否为文件夹
    boolean directoryYN;

    //子文件夹数量
    String subDirectoryCount = "";

    //子文件数量
    String subFileCount = "";

    //文件扩展名
    String fileType = "";

    //修改时间
    String fileTime = "";

    //文件大小
    String fileLen = "";

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getDirectoryYN() {
        return directoryYN;
    }

    public void setDirectoryYN(boolean directoryYN) {
        this.directoryYN = directoryYN;
    }

    public String getSubDirectoryCount() {
        return subDirectoryCount;
    }

    public void setSubDirectoryCount(String subDirectoryCount) {
        this.subDirectoryCount = subDirectoryCount;
    }

    public String getSubFileCount() {
        return subFileCount;
    }

    public void setSubFileCount(String subFileCount) {
        this.subFileCount = subFileCount;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public String getFileLen() {
        return fileLen;
    }

    public void setFileLen(String fileLen) {
        this.fileLen = fileLen;
    }
}
