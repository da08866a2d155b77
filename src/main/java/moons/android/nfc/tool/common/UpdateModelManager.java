/*
 * Downloads a list of model files one by one from the upgrade server, showing a cancellable
 * progress dialog, and installs each file as either the device-type table or a single model.
 * homeDownload stores the context and list, resets the index and calls showDownloadDialog, which
 * calls downloadApk to start a worker thread running mdownApkRunnable on the current entry. The
 * worker streams to a temp file and posts progress to mHandler; on success it advances
 * currentIndex and posts DOWN_OVER, so mHandler starts the next file or closes with a finished
 * toast. Failures go to the public handler, which closes the dialog and stops the sequence.
 */
package moons.android.nfc.tool.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.DeviceTypeInfo;
import moons.android.nfc.tool.bean.DownloadModelInfo;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.widget.AlertDialog;

public class UpdateModelManager {
	private static UpdateModelManager updateManager;
	public Context mContext;
	private String tmpFilePath = "";
	private String apkFileSize;
	private String tmpFileSize;
	private int progress;
	private static final int DOWN_NOSDCARD = 0;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private Thread downLoadThread;
	private boolean interceptFlag;
	private ProgressBar mProgress;
	private TextView mProgressText;
	DecimalFormat df = new DecimalFormat("0.00");

	AlertDialog Dialog;
	List<DownloadModelInfo> downloadList = new ArrayList<DownloadModelInfo>();
	int currentIndex = 0;

	/**
	 * interceptFlag is reset on each fetch, so a cancel from an earlier run cannot stop the next
	 * one.
	 */
	public static UpdateModelManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateModelManager();
		}
		updateManager.interceptFlag = false;
		return updateManager;
	}

	Gson mGson = new GsonBuilder().serializeNulls()
			.disableHtmlEscaping().create();
	Type modelType = new TypeToken<ModelInfo>() {
	}.getType();

	// 外面调用的方法
	public void homeDownload(Context context, List<DownloadModelInfo> list) {

		mContext = context;
		downloadList = list;
		currentIndex = 0;
		showDownloadDialog();
	}

	// 用于更新文字的显示
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:// 下载中
				apkFileSize = df.format(((float) msg.arg1 / 1024) / 1024) + "MB";
				tmpFileSize = df.format(((float) msg.arg2 / 1024) / 1024) + "MB";
				progress = (int) (((float) msg.arg2 / msg.arg1) * 100);
				mProgress.setProgress(progress);
				mProgressText.setText(tmpFileSize + "/" + apkFileSize);
				break;
			case DOWN_OVER:// 下载出错
				Dialog.dismiss();
				String errMsg = "";
				try {
					// A null obj, such as an exception with no message, throws here and leaves
					// errMsg empty.
					errMsg = msg.obj.toString();
				} catch (Exception ex) {
				}
				MoonsToast.ToastMessage(mContext,
						mContext.getString(R.string.nfc_hint34) + errMsg);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A no-argument Handler binds to the looper of the thread that builds this manager, so the
	 * first getUpdateManager call must come from the UI thread for these view updates to work.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:// 下载中
				mProgress.setProgress(progress);
				mProgressText.setText(tmpFileSize + "/" + apkFileSize);
				break;
			case DOWN_NOSDCARD:
				Dialog.dismiss();
				break;
			case DOWN_OVER:// 下载结束，开始下载下一个文件
				// The worker has already advanced currentIndex, so this check decides between the
				// next download and finishing.
				if (currentIndex < downloadList.size()) {
					// 开始下载文件
					downloadApk();

				} else {
					Dialog.dismiss();
					MoonsToast.ToastMessage(mContext,
							mContext.getString(R.string.nfc_hint38));
				}
				break;
			}
		}
	};

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String apkUrl = downloadList.get(currentIndex).getUrl();
				String url = AppContext.getUpgradeAddress();
				int slash = url.indexOf("/", 10); // none: the address is only http://ip:port
				url = slash < 0 ? url : url.substring(0, slash);
				apkUrl = url + apkUrl;
				// Every file reuses the same temp path, overwriting the last one.
				tmpFilePath = AppConst.TempPath() + "TempApk.tmp";
				File apkFile = new File(tmpFilePath);
				FileOutputStream fos = new FileOutputStream(apkFile);
				// 开始下载
				URL u = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				// Asking for uncompressed content keeps the content length equal to the bytes
				// read, which the percentage divides by; e.g. 512000 of 1024000 gives 50.
				conn.setRequestProperty("Accept-Encoding", "identity");
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				apkFileSize = df.format(((float) length / 1024)) + "KB";

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					if (numread > 0) count += numread;
					tmpFileSize = df.format(((float) count / 1024)) + "KB";
					// 更新进度
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// A read of 0 or -1 ends the stream, and the file is parsed before anything
					// further is written.
					if (numread <= 0) {
						try {
							String json = FileUtils
									.read(apkFile.getPath());
							try {
								// The file is first read as a map of device types; a non-empty map
								// replaces the in-memory table and is saved as ModelTable.json,
								// while an empty map changes nothing but still counts as done.
								Map<String, DeviceTypeInfo> TableMap = mGson
										.fromJson(
												json,
												new TypeToken<HashMap<String, DeviceTypeInfo>>() {
												}.getType());
								if (TableMap.size() > 0) {
									AppContext.ModelTableMap = TableMap;
									FileUtils.SaveToFile(AppConst.ModelPath(),
											"ModelTable.json", json, false);
								}
							} catch (Exception ex) {
								// Parsing as a map failed, so the file is read as a single model;
								// a file name that resolves outside the model folder, such as
								// "../x.json", is rejected through IOException.
								ModelInfo info = mGson.fromJson(json,
										modelType);
								if (!isInsideFolder(AppConst.ModelPath(),
										info.getFileName())) {
									throw new IOException(info.getFileName());
								}
								// Drops the first entry whose name matches ignoring case, so a
								// re-downloaded model replaces its old entry instead of being
								// added twice.
								for (int i = 0; i < AppContext.AllModelList
										.size(); i++) {
									String existingName = AppContext.AllModelList.get(i)
											.getFileName();
									if (info.getFileName().toUpperCase()
											.equals(existingName.toUpperCase())) {
										AppContext.AllModelList.remove(i);
										break;
									}
								}
								FileUtils.SaveToFile(AppConst.ModelPath(),
										info.getFileName(), json, false);
								AppContext.AllModelList.add(info);
							}
							currentIndex++;
							mHandler.sendEmptyMessage(DOWN_OVER);
						} catch (Exception ex) {

							// A parse or save failure reports the entry's file name through the
							// error handler; currentIndex is not advanced, so the remaining files
							// are not downloaded.
							Message mes = new Message();
							mes.what = DOWN_OVER;
							String fileName = downloadList.get(currentIndex)
									.getFileName();
							mes.obj = fileName;
							handler.sendMessage(mes);
						}
						break;
					}

					fos.write(buf, 0, numread);

				} while (!interceptFlag);// 点击取消就停止下载.

				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				Message mes = new Message();
				mes.what = DOWN_OVER;
				mes.obj = e.getMessage();
				handler.sendMessage(mes);
			}

		}
	};

	/**
	 * 显示下载对话框并开始下载
	 * 
	 */
	public void showDownloadDialog() {
		// Needs mContext and downloadList to be set first, as homeDownload does; the progress
		// views found here are the ones both handlers update.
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
		Dialog.show();
		// 进行下载
		downloadApk();
	}

	/**
	 * Canonical paths resolve ".." and links before walking up from the target; with base /m,
	 * "a/b.json" climbs to /m and passes, while "../b.json" never reaches /m and fails.
	 */
	private static boolean isInsideFolder(String folder, String name)
			throws IOException {
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		File parent = target.getParentFile();
		while (parent != null) {
			if (parent.equals(base)) {
				return true;
			}
			parent = parent.getParentFile();
		}
		return false;
	}

	private void downloadApk() {
		// The title shows the file's position, e.g. "(2/3)" for the second of three.
		Dialog.setTitle(mContext.getString(R.string.nfc_hint37) + "("
				+ (currentIndex + 1) + "/" + downloadList.size() + ")");
		// 启动新线程下载文件
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

}
