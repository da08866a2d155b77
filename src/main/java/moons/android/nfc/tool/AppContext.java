/*
 * Holds app-wide settings and NFC model templates in static fields, and saves each setting in one
 * multi-process MMKV store kept under AppConst.NFCConfigPath. onCreate records the context and
 * installs a crash logger; init then loads the saved settings into the statics, and each setter
 * writes its field back to the store under a fixed key. loadAllModel fills AllModelList and
 * ModelTableMap from the JSON or text files in the model folder, and copyModel returns a deep copy
 * of a template by way of a JSON round trip. changeAppLanguage applies the saved language code to
 * a Context's resources.
 */
package moons.android.nfc.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import moons.android.nfc.tool.bean.DeviceTypeInfo;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.common.DateTimeHelper;
import moons.android.nfc.tool.common.FileUtils;
import moons.android.nfc.tool.common.StringUtils;

public class AppContext
        extends MultiDexApplication
{
    /**
     * It is set in onCreate, so static code can reach a Context for the whole life of the process.
     */
    public static Context baseContext;

    public static ModelInfo currentModel = null;
    public static  String mLastFileName = "";
    public static String UniqueID = "";

    public static String UpgradeAddress = "http://203.0.113.10:5000/api/ws";//升级地址
    /**
     * Both flags are strings that default to "0"; init replaces them with any non-empty stored
     * value.
     */
    public static String ContinuousWriteYN = "0";//连续写入使能
    public static String CheckModelUpgrade = "0";//检查升级使能

    private static String appLanguage = "en";//语言

    public static List<ModelInfo> ConfigList = new ArrayList<>();//模型配置列表

    /**
     * Maps keys from ModelTable.json to device types; loadAllModel replaces the whole map when
     * that file parses.
     */
    public static Map<String,DeviceTypeInfo> ModelTableMap = new HashMap<>();//模型字典

    public static List<ModelInfo> AllModelList = new ArrayList<>();//全部模型列表

    /**
     * This stays null until init runs; every setter and encodeConfigList write through it, so none
     * of them may be called before init.
     */
    public static MMKV mKVCommon;
    Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping() .create();

    @Override
    public void onCreate() {
        super.onCreate();
        baseContext = this;
        captureLog(this);
    }

    /////////////////////////////////////////////////////////////////////////MMKV数据存储////////////////////////////////////////////////////////////////////////////////////////
    public void init()//初始化共用MMKV参数配置
    {
        // The library needs a root folder set before any instance is opened; the shared instance
        // is then opened in multi-process mode under that same folder, so other processes see the
        // same values.
        MMKV.initialize(AppConst.NFCConfigPath()+"config_mmkv_common");
        mKVCommon = MMKV.mmkvWithID("CommonMMKV", MMKV.MULTI_PROCESS_MODE, "MOONS", AppConst.NFCConfigPath()+"config_mmkv_common");

        // For the language, last file name, continuous write, upgrade address and model check
        // settings, a missing or empty stored value keeps the field's default.
        String language = mKVCommon.decodeString("config_language");
        if (!StringUtils.isEmpty(language))
            appLanguage = language;

        String lastFileName = mKVCommon.decodeString("config_LastFileName");
        if (!StringUtils.isEmpty(lastFileName))
            mLastFileName = lastFileName;

        String model = mKVCommon.decodeString("config_model");
        if (!StringUtils.isEmpty(model))
        {
            try {
                // The stored JSON is read as a LinkedList of ModelInfo, so after a successful load
                // ConfigList holds that list type.
                Type listType = new TypeToken<LinkedList<ModelInfo>>() {}.getType();
                ConfigList = mGson.fromJson(model, listType);
            }
            catch (Exception e)
            {
                // Bad stored JSON is dropped: the list is reset to empty and written back, so the
                // next start reads "[]" instead of failing again.
                ConfigList = new ArrayList<>();
                encodeConfigList();
            }
        }

        String continuousWrite = mKVCommon.decodeString("continuous_write");
        if (!StringUtils.isEmpty(continuousWrite))
            ContinuousWriteYN = continuousWrite;

        String upgradeAddress = mKVCommon.decodeString("upgrade_address");
        if (!StringUtils.isEmpty(upgradeAddress))
            UpgradeAddress = upgradeAddress;

        String guid = mKVCommon.decodeString("config_guid");
        if (!StringUtils.isEmpty(guid))
            UniqueID = guid;
        else
        {
            // On the first run there is no stored id, so one is made from
            // DateTimeHelper.DateToString() and saved at once; later starts reuse it.
            UniqueID = DateTimeHelper.DateToString();
            mKVCommon.encode("config_guid", UniqueID);
        }

        String checkModel = mKVCommon.decodeString("check_model");
        if (!StringUtils.isEmpty(checkModel))
            CheckModelUpgrade = checkModel;
    }

    public static void setLastFileName(String fileName) {
        mLastFileName = fileName;
        mKVCommon.encode("config_LastFileName", mLastFileName);
    }

    public static String getLastFileName() {
        return mLastFileName;
    }

    public static String getUniqueID() {
        return UniqueID;
    }

    public static void setUniqueID(String id) {
        UniqueID = id;
        mKVCommon.encode("config_guid", UniqueID);
    }

    public static String getUpgradeAddress() {
        return UpgradeAddress;
    }

    public static void setUpgradeAddress(String upgradeAddress) {
        // A value that StringUtils.isEmpty reports as empty is stored as "". init treats that as
        // unset, so the default address returns on the next start.
        UpgradeAddress = StringUtils.isEmpty(upgradeAddress) ? "" : upgradeAddress;
        mKVCommon.encode("upgrade_address", UpgradeAddress);
    }

    public static String getContinuousWriteYN() {
        return ContinuousWriteYN;
    }

    public static void setContinuousWriteYN(String continuousWrite) {
        ContinuousWriteYN = continuousWrite;
        mKVCommon.encode("continuous_write", ContinuousWriteYN);
    }

    public static String getCheckModelUpgrade() {
        return CheckModelUpgrade;
    }

    public static void setCheckModelUpgrade(String checkModelUpgrade) {
        CheckModelUpgrade = checkModelUpgrade;
        mKVCommon.encode("check_model", CheckModelUpgrade);
    }

    /**
     * Only the stored code changes here; changeAppLanguage applies it to resources.
     */
    public static synchronized void setAppLanguage(String lang, Context context) {
        appLanguage = lang;
        mKVCommon.encode("config_language", appLanguage);
    }

    public static String getAppLanguage()
    {
        return appLanguage;
    }

    public static void encodeConfigList()
    {
        // Bank lists are cleared on the live ModelInfo objects, not on copies, so entries in
        // ConfigList lose them in memory as well as in the saved JSON.
        for (int i=0;i<ConfigList.size();i++)
            ConfigList.get(i).setBankList(null);

        // Unlike mGson, this default Gson leaves out null fields, so the cleared bank lists do not
        // appear in the stored JSON at all.
        Gson mGson = new GsonBuilder().create();
        String json = mGson.toJson(ConfigList);
        mKVCommon.removeValueForKey("config_model");
        mKVCommon.encode("config_model",json);
    }

    public static List<ModelInfo> getConfigList() {
        return ConfigList;
    }

    ////////////////////////////////////////////////////////////////////////////模型相关///////////////////////////////////////////////////////////////////////////////////
    public static ModelInfo copyModel(ModelInfo model)
    {
        // The model is written with a default Gson, which drops null fields, and read back with
        // one that keeps them. The result is a new object graph, so changing it does not touch the
        // source template.
        Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping() .create();
        Type modelType = new TypeToken<ModelInfo>(){}.getType();

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(model);
        return mGson.fromJson(json, modelType);
    }

    /**
     * Returns an empty string on full success. Otherwise it returns the hint for the last file
     * that failed to parse, or the missing-table hint, which replaces any parse hint when
     * ModelTable.json was not found.
     */
    public static String loadAllModel(Context context)
    {
        String hint = "";
        boolean deviceTypeExistYN = false;
        // The list is rebuilt on each call, but ModelTableMap is replaced only when
        // ModelTable.json parses, so without that file the previous map is kept.
        AllModelList.clear();
        Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping() .create();
        Type modelType = new TypeToken<ModelInfo>(){}.getType();

        File dir = new File(AppConst.ModelPath());
        // A folder that cannot be listed (list() gives null) holds no templates.
        for (String fileName : Arrays.asList(dir.list() == null ? new String[0] : dir.list()))
        {
            File file = new File(AppConst.ModelPath() + fileName);
            // Only .txt and .json files are read, with the extension compared case-insensitively;
            // anything else in the folder is skipped.
            if(FileUtils.getFileFormat(file.getName()).equalsIgnoreCase("txt") ||
                    FileUtils.getFileFormat(file.getName()).equalsIgnoreCase("json"))
            {
                String content = FileUtils.read(file.getPath());
                try
                {
                    // The name match ignores case, so modeltable.json is also taken as the device
                    // table; every other .txt or .json file is parsed as one ModelInfo.
                    if (fileName.equalsIgnoreCase("ModelTable.json")) {
                        deviceTypeExistYN = true;

                        ModelTableMap = mGson.fromJson(content,
                                new TypeToken<HashMap<String,DeviceTypeInfo>>() {
                                }.getType());
                    }
                    else
                    {
                        AllModelList.add(mGson.fromJson(content, modelType));
                    }
                }
                catch (Exception e)
                {
                    // Each failure overwrites the hint, so only the last bad file is reported,
                    // while the templates that did parse stay in the list.
                    hint = fileName + context.getString(R.string.load_model_hint3) + e.getMessage();
                }
            }
        }

        AppConfig.loadModelTable();
        if (!deviceTypeExistYN)
            hint = context.getString(R.string.load_model_hint1);

        return hint;
    }

    //-------------------------------------------------------------有关语言配置---------------------------------------------
    //变更语言
    public static void changeAppLanguage(Context appContext) {
        String language = AppContext.getAppLanguage();
        // The Locale is built from the language code alone, so "en" gives English with no country
        // part.
        Locale myLocale = new Locale(language);
        Resources res = appContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /****
     * 异常日志捕获
     *
     * @param context
     */
    public void captureLog(final Context context) {
        // The previous handler is saved first so it can still run after the log is written, which
        // keeps the platform's normal crash handling.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                long currentTimeMillis = System.currentTimeMillis();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("------------------------------------------------------");
                // The header holds the crash time and, when the package lookup succeeds, the app
                // version, the Android release and the device model.
                String format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(currentTimeMillis));
                stringBuilder.append(format);
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    stringBuilder.append("   Version: " + packageInfo.versionName + "(" + packageInfo.versionCode + ")");
                    stringBuilder.append("    Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")");
                } catch (Exception e1) {
                    // ignore
                    e1.printStackTrace();
                }
                stringBuilder.append("------------------------------------------------------\n");
                stringBuilder.append(e.getMessage());
                stringBuilder.append("\n");
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                stringBuilder.append(stringWriter.toString());
                final String log = stringBuilder.toString();
                File logDir = new File(AppConst.LogPath());
                Date date = new Date();
                // One file per hour, opened in append mode. Crashes at 14:05 and 14:40 on the same
                // day both go to "crash_yyyy-MM-dd 14.txt". StartAty.deleteOverdueLog reads the
                // date after the first "_", so the prefix must end in "_" and hold no other.
                String fileName = "crash_" + DateTimeHelper.DateToString(date, "yyyy-MM-dd HH")+".txt";
                File file = new File(logDir, fileName);
                BufferedWriter bufferedWriter = null;
                try {
                    // Append mode lets several crashes in one hour share a file. Write errors are
                    // ignored, so logging never stops the handler from reaching the saved one.
                    bufferedWriter = new BufferedWriter(new FileWriter(file, true));
                    bufferedWriter.write(log+"\r\n");
                    bufferedWriter.flush();
                } catch (Exception e1) {
                } finally {
                    try {
                        if (null != bufferedWriter) {
                            bufferedWriter.close();
                            bufferedWriter = null;
                        }
                    } catch (Exception e1) {
                        // ignore
                    }
                }

                // This is called last so the log is on disk before the previous handler runs.
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        });
    }

}
