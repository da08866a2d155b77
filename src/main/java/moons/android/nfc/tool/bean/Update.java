package moons.android.nfc.tool.bean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * The newest app package the upgrade server describes (GetToolVersion), as XML:
 * <pre>
 * &lt;update&gt;
 *     &lt;version&gt;2&lt;/version&gt;
 *     &lt;downloadUrl&gt;/files/app.apk&lt;/downloadUrl&gt;
 *     &lt;upgradeLog&gt;Fixes\nNew templates&lt;/upgradeLog&gt;
 * &lt;/update&gt;
 * </pre>
 * version is the package's versionCode, downloadUrl a path on the server's host and upgradeLog
 * the text shown in the upgrade dialog (a literal "\n" there stands for a line break). Elements
 * that are missing leave their getter null.
 */
public class Update {

    //版本号(versionCode)
    String version;

    //安装包下载地址
    String downloadUrl;

    //升级日志
    String upgradeLog;

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpgradeLog() {
        return upgradeLog;
    }

    /**
     * Parses the XML above. Throws XmlPullParserException when the text is not XML or its root
     * element is not update.
     */
    public static Update xmlToUpdate(String xml) throws XmlPullParserException, IOException {
        Update update = new Update();
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        boolean rootFound = false;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (!rootFound) {
                    // The first element must be the root update element.
                    if (!"update".equals(tag)) {
                        throw new XmlPullParserException("Not an update: " + tag);
                    }
                    rootFound = true;
                } else if ("version".equals(tag)) {
                    update.version = parser.nextText().trim();
                } else if ("downloadUrl".equals(tag)) {
                    update.downloadUrl = parser.nextText().trim();
                } else if ("upgradeLog".equals(tag)) {
                    update.upgradeLog = parser.nextText().trim();
                }
            }
            eventType = parser.next();
        }
        if (!rootFound) {
            throw new XmlPullParserException("No update element");
        }
        return update;
    }
}
