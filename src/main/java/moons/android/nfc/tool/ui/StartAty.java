/*
 * Shows a splash screen with the app's version, asks for write access to external storage, and
 * moves on only once it is granted. When the request is denied, a dialog that cannot be cancelled
 * sends the user to the app's system settings page. Returning from there runs the same check
 * again, so the loop repeats until access is granted. On grant, app-wide setup runs, log files
 * older than 200 days are removed, and the main screen opens after two seconds, closing this one.
 */
package moons.android.nfc.tool.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.Date;

import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.common.DateTimeHelper;
import moons.android.nfc.tool.common.FileUtils;
import moons.android.nfc.tool.widget.AlertDialog;

import org.jetbrains.annotations.Nullable;

public class StartAty extends FragmentActivity {
    TextView  tv_version  ;
    AlertDialog mDialog;
    AppContext appContext;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int REQUEST_SYSTEM_SETTING = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On API 21 and up the layout extends under a transparent status bar; older versions keep
        // the default window.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.start_layout);
        appContext = (AppContext) this.getApplication();
        AppContext.changeAppLanguage(this);
        init();
        checkPermission();
    }

    private void init(){
        try
        {
            // Version code and name come from this app's own package; if the lookup fails, the
            // trace is only printed and the version text stays as the layout set it.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // 获取版本号
            int code = info.versionCode;
            // 获取版本名
            String name = info.versionName;
            tv_version = (TextView) findViewById(R.id.tv_version);
            tv_version.setText("Version：" + name + "(" + code + ")");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the main screen without a transition and finishes this one, so Back from there does
     * not return here.
     */
    final void navigateActivity() {
        Intent i = new Intent(this, MainAty.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        this.finish();
    }

    /**
     * Walks the log folder recursively and deletes each file whose name dates it before endDate. A
     * directory recurses only into children whose format, as FileUtils.getFileFormat reports it,
     * is txt; any other child is left alone. For a file, the part of its name without the format
     * and after the first underscore is parsed as yyyy-MM-dd HH and compared with endDate parsed
     * as yyyy-MM-dd, which is midnight of that day. For a name shaped prefix_<day> <hour>, any
     * hour on the day before endDate is deleted, while any hour on endDate itself is kept.
     */
    public void deleteOverdueLog(File nowFile,String endDate)
    {
        try{
            if(nowFile.isDirectory())
            {
                File[] files = nowFile.listFiles();
                // listFiles returns null when the folder cannot be read, and then nothing is
                // deleted.
                if(files == null)
                    return;
                for (int j = 0; j < files.length; j++) {
                    if(FileUtils.getFileFormat(files[j].getName()).equalsIgnoreCase("txt"))
                    {
                        deleteOverdueLog(files[j],endDate);
                    }
                }
            }
            else
            {
                String strFilePath = nowFile.getAbsolutePath();
                String strFileName = FileUtils.getFileNameNoFormat(strFilePath);
                File file = new File(strFilePath);
                try{
                    // The limit of 2 keeps any later underscores inside the date part; a name with
                    // no underscore throws here.
                    String date = strFileName.split("_", 2)[1];
                    Date txtCreatedDate = DateTimeHelper.StringToDate(date, "yyyy-MM-dd HH");
                    Date endDateTime = DateTimeHelper.StringToDate(endDate, "yyyy-MM-dd");
                    if(txtCreatedDate.getTime() < endDateTime.getTime())
                    {
                        if(file.exists())
                        {
                            file.delete();
                        }
                    }
                }catch (Exception ex)
                {
                    // A failure to extract, parse or compare the date also deletes the file, so a
                    // file whose name does not carry a readable date is removed.
                    if(file.exists())
                    {
                        file.delete();
                    }
                }
            }
        }catch (Exception ex)
        {
            // Errors from the directory walk are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Requests the storage permission and branches on the single result: denial opens the settings
     * dialog, and grant runs startup. Each call creates a new RxPermissions for this activity.
     */
    @SuppressLint("CheckResult")
    public void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grant) throws Exception {
                        if (!grant) {
                            startSystemSettingAty(REQUEST_SYSTEM_SETTING);
                        } else {
                            // The settings dialog from an earlier denial may still be showing when
                            // the user comes back having granted access.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            appContext.init();

                            AppContext.changeAppLanguage(StartAty.this);

                            int days=200;
                            // The date 200 days back is passed as endDate, which deleteOverdueLog
                            // parses as yyyy-MM-dd.
                            deleteOverdueLog(new File(AppConst.LogPath()) ,DateTimeHelper.beforeDate(days));
                            // The delay keeps the splash and version visible for two seconds
                            // before the main screen replaces it.
                            new Handler().postDelayed(() -> {
                                navigateActivity();
                            }, 2000);
                        }
                    }
                });
    }

    /**
     * Replaces any open dialog with one that cannot be cancelled by Back or by an outside touch.
     * requestCode is handed on to startActivityForResult so that onActivityResult can recognise
     * the return.
     */
    public void startSystemSettingAty(int requestCode) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.textview_layout, null);

        mDialog = new AlertDialog(this).builder()
                .setTitle(getString(R.string.titles))
                .setView(view)
                .setMsg(getString(R.string.permission_hint))
                .setPositiveButton2(getString(R.string.to_allow), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's details page in system settings, where the permission
                        // can be switched on.
                        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivityForResult(myAppSettings, requestCode);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelable(false);
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code matters. Whatever settings returned, the permission is asked for
        // again, which either goes ahead or shows the dialog once more.
        if (requestCode == REQUEST_SYSTEM_SETTING) {
            checkPermission();
        }
    }
}
