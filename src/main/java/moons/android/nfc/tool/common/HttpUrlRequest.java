package moons.android.nfc.tool.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import moons.android.nfc.tool.bean.WSReturnInfoModel;

/**
 * Calls the upgrade server's web service. The paths below are appended to the upgrade address
 * (AppContext.getUpgradeAddress(), e.g. "http://host:port/api/ws"), and every call is a POST of
 * JSON whose answer is a WSReturnInfoModel as JSON.
 */
public class HttpUrlRequest {

    //获取服务器上的模型文件列表
    public static final String GetNFCModelVersion = "/GetNFCModelVersion";

    //获取最新的应用版本信息
    public static final String GetToolVersion = "/GetToolVersion";

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * POSTs json (may be "") to url and parses the answer. Never returns null and never throws: a
     * failed connection, an answer other than 200, or an answer that is not a WSReturnInfoModel
     * gives result_YN false with the reason in error_Message_TX. Must not run on the UI thread.
     */
    public static WSReturnInfoModel requestPost(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");

            byte[] body = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
                os.flush();
            } finally {
                os.close();
            }

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                String message = conn.getResponseMessage();
                return failure("HTTP " + code + (message == null ? "" : " " + message));
            }
            String answer = readText(conn.getInputStream());
            Gson gson = new GsonBuilder().create();
            WSReturnInfoModel result = gson.fromJson(answer, WSReturnInfoModel.class);
            if (result == null) {
                return failure("Empty answer from " + url);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return failure(e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static WSReturnInfoModel failure(String reason) {
        WSReturnInfoModel result = new WSReturnInfoModel();
        result.setResult_YN(false);
        result.setError_Message_TX(reason);
        return result;
    }

    private static String readText(InputStream is) throws IOException {
        try {
            return FileUtils.readText(is);
        } finally {
            is.close();
        }
    }
}
