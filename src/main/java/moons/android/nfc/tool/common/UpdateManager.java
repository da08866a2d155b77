/*
 * Fetches the app package from a URL on a worker thread while a dialog shows progress, then hands
 * the saved file to the system installer. homeDownloadApk stores the context and address and opens
 * the dialog, which starts the thread. The thread reports to a main-looper Handler through three
 * message codes, and the fields progress, tmpFileSize and apkFileSize carry the figures it shows.
 * The cancel button only sets interceptFlag, which the loop checks after each chunk. One instance
 * is shared, so a new call replaces the context and address of the previous one.
 */
package moons.android.nfc.tool.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.widget.AlertDialog;

/**
 * Downloads the app's new package with a progress dialog, then opens the system install prompt
 * for it. Built like UpdateModelManager.
 */
public class UpdateManager {
    private static UpdateManager updateManager;
    public Context mContext;
    //安装包下载地址
    private String apkUrl = "";
    //安装包保存路径
    private String apkFilePath = "";
    /**
     * Sizes in megabytes as text with two decimals, written by the download thread and read by the
     * handler for the "done/total" label.
     */
    private String apkFileSize;
    private String tmpFileSize;
    /**
     * Whole percent from 0 to 100, set by the download thread before each DOWN_UPDATE message.
     */
    private int progress;
    /**
     * Message codes for mHandler: a chunk was written, the whole file was written, the download
     * failed.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;
    private static final String APK_FILE_NAME = "MoonsNFCTool.apk";
    private Thread downLoadThread;
    private boolean interceptFlag;
    private ProgressBar mProgress;
    private TextView mProgressText;
    DecimalFormat df = StringUtils.getDecimalFormat("0.00");

    /**
     * Built again on each showDownloadDialog call; the handler dismisses it on DOWN_OVER or
     * DOWN_ERROR.
     */
    AlertDialog Dialog;

    /**
     * Clears interceptFlag on every fetch, so a cancel from an earlier download does not stop the
     * next one.
     */
    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        updateManager.interceptFlag = false;
        return updateManager;
    }

    // 外面调用的方法: url is the package's full address
    public void homeDownloadApk(Context context, String url) {
        mContext = context;
        apkUrl = url;
        showDownloadDialog();
    }

    // 用于更新进度的显示, always on the UI thread
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:// 下载中
                    mProgress.setProgress(progress);
                    // Both figures come from the thread's latest pass, e.g. "1.25MB/3.50MB".
                    mProgressText.setText(tmpFileSize + "/" + apkFileSize);
                    break;
                case DOWN_OVER:// 下载完成，安装
                    Dialog.dismiss();
                    // installApk reads apkFilePath, which the thread set before opening the file.
                    installApk();
                    break;
                case DOWN_ERROR:// 下载出错, msg.obj holds the reason
                    Dialog.dismiss();
                    String errMsg = "";
                    if (msg.obj != null) {
                        errMsg = msg.obj.toString();
                    }
                    MoonsToast.ToastMessage(mContext,
                            mContext.getString(R.string.nfc_hint34) + errMsg);
                    break;
            }
        }
    };

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // FileOutputStream without append replaces any earlier package of the same name in
                // the temp folder.
                apkFilePath = AppConst.TempPath() + APK_FILE_NAME;
                File apkFile = new File(apkFilePath);
                FileOutputStream fos = new FileOutputStream(apkFile);
                // 开始下载
                URL u = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                // Requests no compression so that getContentLength matches the bytes read and the
                // progress figures stay right.
                conn.setRequestProperty("Accept-Encoding", "identity");
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                // A package of 3,670,016 bytes gives 3670016 / 1024 / 1024 = 3.5, shown as
                // "3.50MB".
                apkFileSize = df.format(((float) length / 1024) / 1024) + "MB";

                int count = 0;
                byte buf[] = new byte[1024];

                // A cancel ends the loop after the current chunk without sending DOWN_OVER, so no
                // install prompt follows.
                do {
                    int numread = is.read(buf);
                    // End of stream means the whole package is on disk.
                    if (numread <= 0) {
                        fos.flush();
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                    count += numread;
                    // Running total for the label; progress below is the same count as a whole
                    // percent, e.g. 1,835,008 of 3,670,016 bytes gives 0.5 * 100 = 50.
                    tmpFileSize = df.format(((float) count / 1024) / 1024) + "MB";
                    // 更新进度
                    progress = (int) (((float) count / length) * 100);
                    // Each chunk of up to 1024 bytes posts one message; the handler reads the
                    // shared fields when it runs, so it shows the latest figures.
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                } while (!interceptFlag);// 点击取消就停止下载.

                fos.close();
                is.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                Message mes = new Message();
                mes.what = DOWN_ERROR;
                // The reason travels in obj and the toast appends it to the fixed text; a null
                // message reaches the handler as a null obj, which becomes "".
                mes.obj = e.getMessage();
                mHandler.sendMessage(mes);
            }
        }
    };

    /**
     * 显示下载对话框并开始下载
     */
    public void showDownloadDialog() {
        // The bar and label are looked up before the thread starts, so the handler has views to
        // update from the first message.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.progressbar_layout, null);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        // 构造下载对话框
        Dialog = new AlertDialog(mContext)
                .builder()
                .setTitle(mContext.getString(R.string.nfc_hint37))
                .setView(v)
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 设置取消状态
                                interceptFlag = true;
                            }
                        }).setCancelable(false);
        // setCancelable(false) above leaves the cancel button as the dialog's way to stop the
        // download.
        Dialog.show();
        // 进行下载
        downloadApk();
    }

    // 启动新线程下载安装包
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        // Each call starts a new thread; downLoadThread keeps only the newest one.
        downLoadThread.start();
    }

    /**
     * 安装apk: opens the system install prompt for the downloaded package through the app's
     * FileProvider (authority package name + ".fileprovider").
     */
    private void installApk() {
        File apkFile = new File(apkFilePath);
        Uri uri = FileProvider.getUriForFile(mContext,
                mContext.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri, and NEW_TASK allows starting it
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
