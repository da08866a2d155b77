/*
 * Runs the app's main screen: four tab fragments in a pager that the bottom bar switches, plus a
 * check of the server's template list. UpgradeModel posts the server reply from a worker thread to
 * mHandler, which runs on the main thread. There the list is compared with
 * AppContext.AllModelList: local models the server no longer names are removed from the list and
 * their files deleted, and new or newer templates are offered for download through
 * showUpdateDialog. The startup check runs only when the stored setting allows it. A manual call
 * always runs and also reports when nothing is new.
 */
package moons.android.nfc.tool.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import moons.android.nfc.tool.AppConfig;
import moons.android.nfc.tool.AppConst;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.adapter.FragmentViewPagerAdapter;
import moons.android.nfc.tool.bean.DownloadModelInfo;
import moons.android.nfc.tool.bean.WSReturnInfoModel;
import moons.android.nfc.tool.common.HttpUrlRequest;
import moons.android.nfc.tool.common.MoonsToast;
import moons.android.nfc.tool.common.StringUtils;
import moons.android.nfc.tool.common.UpdateModelManager;
import moons.android.nfc.tool.ui.fragment.ConfigurationFragment;
import moons.android.nfc.tool.ui.fragment.ModelFragment;
import moons.android.nfc.tool.ui.fragment.MoreFragment;
import moons.android.nfc.tool.ui.fragment.ReadWriteFragment;
import moons.android.nfc.tool.widget.AlertDialog;
import moons.android.nfc.tool.widget.LoadingDialog;
import moons.android.nfc.tool.widget.MainBottomBar;
import moons.android.nfc.tool.widget.NoScrollViewPager;

/**
 * Hosts the four main tabs. On start it loads the local models, merges in the bundled ones and asks
 * the server for template updates.
 */
public class MainAty extends BaseActivity {

    MainBottomBar mMainBottomBar;
    NoScrollViewPager viewPager;

    FragmentViewPagerAdapter fragmentPagerAdapter;

    ReadWriteFragment readWriteFragment;
    ConfigurationFragment configurationFragment;
    MoreFragment moreFragment;
    ModelFragment modelFragment;

    AppContext appContext;

    AlertDialog hintDialog;

    /**
     * Gson that writes null fields and leaves HTML characters unescaped; here it is used only to
     * read the server list into listType.
     */
    Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    Type listType = new TypeToken<LinkedList<DownloadModelInfo>>() {}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        appContext = (AppContext) getApplication();
        init();
        // Loaded before UpgradeModel(true), whose reply handler compares the server list against
        // AllModelList.
        AppContext.loadAllModel(MainAty.this);
        // After loadAllModel, which clears AllModelList: the bundled templates are compared with it.
        AppConfig.loadModel(MainAty.this);
        // true marks the startup check, which the stored setting can switch off and which stays
        // silent when nothing is new.
        UpgradeModel(true);
    }

    private void init()
    {
        viewPager = (NoScrollViewPager)findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        List<Fragment> lists = new ArrayList<Fragment>();
        configurationFragment = new ConfigurationFragment();
        readWriteFragment = new ReadWriteFragment();
        modelFragment = new ModelFragment();
        moreFragment = new MoreFragment();
        // The order of this list is the tab index: 0 read/write, 1 configuration, 2 model, 3 more.
        // The bottom bar and onResume use these indexes.
        lists.add(readWriteFragment);
        lists.add(configurationFragment);
        lists.add(modelFragment);
        lists.add(moreFragment);

        // The limit covers the other three pages, so all four are kept instead of being recreated
        // on tab switches.
        viewPager.setOffscreenPageLimit(4);
        fragmentPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, lists);
        viewPager.setCurrentItem(0);

        mMainBottomBar = (MainBottomBar) findViewById(R.id.bottom_tab_bar);
        mMainBottomBar.setCallBack(new MainBottomBar.CallBack() {
            @Override
            public void call(int prevIndex, int currentIndex) {
                // The bottom bar's index is used directly as the pager page.
                viewPager.setCurrentItem(currentIndex);
            }
        });
        // Selects the first tab to match the pager's page 0.
        mMainBottomBar.setSelected(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The configuration fragment's list is refreshed on return to this screen only when page 0
        // or 1 is showing; pages 2 and 3 leave it untouched.
        if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1)
        {
            configurationFragment.refreshList();
        }
    }

    LoadingDialog loading;
    public void UpgradeModel(final boolean automaticYN)
    {
        // The startup call returns early when getCheckModelUpgrade() is "0"; a manual call (false)
        // skips that check.
        if (automaticYN)
        {
            if (AppContext.getCheckModelUpgrade().equals("0"))
            {
                return;
            }
        }

        // One loading dialog is created lazily and reused by later checks.
        if (loading == null)
        {
            loading = new LoadingDialog(MainAty.this);
        }
        loading.setCancelable(false);
        loading.setLoadText(getString(R.string.please_wait));
        loading.show();
        // The request runs on a new thread so the blocking network call stays off the main thread;
        // results come back only through mHandler.
        new Thread(){
            @Override
            public void run() {
                super.run();
                final WSReturnInfoModel info = HttpUrlRequest.requestPost(AppContext.getUpgradeAddress() + HttpUrlRequest.GetNFCModelVersion, "");
                // what 1 carries the server's JSON list, with arg1 set to 0 for a startup check
                // and 1 for a manual one; what -1 carries the error text.
                if (info.getResult_YN())
                {
                    Message msg = new Message();
                    msg.what = 1;
                    if (automaticYN)
                    {
                        msg.arg1 = 0;
                    }
                    else
                    {
                        msg.arg1 = 1;
                    }
                    msg.obj = info.getResult_Content_TX();
                    mHandler.sendMessage(msg);
                }
                else
                {
                    Message msg = new Message();
                    msg.what = -1;
                    msg.obj = info.getError_Message_TX();
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created during activity construction with the no-argument constructor, so it is tied to the
     * main thread's looper and its handling can touch views.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // An error closes the loading dialog and shows the server's message only when there is
            // one.
            if (msg.what == -1)
            {
                if (loading != null)
                {
                    loading.dismiss();
                }
                if (msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
                    MoonsToast.ToastMessage(MainAty.this, msg.obj.toString());
                }
            }
            else if(msg.what == 1)
            {
                if (loading != null)
                {
                    loading.dismiss();
                }
                String json = msg.obj.toString();
                // The reply is a JSON array of DownloadModelInfo, read into a LinkedList.
                List<DownloadModelInfo> list = mGson.fromJson(json,listType);
                List<DownloadModelInfo> downloadList = new ArrayList<>();
                // First pass, which picks server entries to download. An entry with a TableVersion
                // is the table entry and is compared only with the local "Version" entry. Any
                // other entry needs a file name with at least five "_"-separated parts.
                for (int i = 0; i < list.size(); i++) {
                    String newModel = list.get(i).getFileName();
                    String nameParts[] = newModel.split("_");
                    if (!StringUtils.isEmpty(list.get(i).getTableVersion()))
                    {
                        // A table version that cannot be parsed counts as 0.
                        int tableNewVersion = 0;
                        try {
                            tableNewVersion = Integer.parseInt(list.get(i).getTableVersion());
                        } catch (Exception e) {

                        }
                        int tableOldVersion = Integer.parseInt(AppContext.ModelTableMap.get("Version").getTemplateVersion());
                        if(tableNewVersion > tableOldVersion)
                        {
                            downloadList.add(list.get(i));
                        }
                        // The table entry is not matched against the models below.
                        continue;
                    }
                    if (nameParts.length < 5) {
                        continue;
                    }
                    boolean existYn = false;
                    for (int j = 0; j < AppContext.AllModelList.size(); j++) {
                        String oldModel = AppContext.AllModelList.get(j).getFileName();
                        // The server name minus its last "_" part, plus ".json", is the local file
                        // name. For example, "A_B_C_D_1.5.json" gives "A_B_C_D.json" and version
                        // "1.5", which is queued for download when the local template version is
                        // 1.2.
                        String newModelName = newModel.substring(0, newModel.lastIndexOf("_")) + ".json";
                        if (oldModel.equalsIgnoreCase(newModelName)) {
                            existYn = true;
                            double oldVersion = Double.parseDouble(AppContext.AllModelList.get(j).getTemplateVersion());
                            String vs = newModel.substring(newModel.lastIndexOf("_") + 1, newModel.indexOf(".json"));
                            double newVersion = Double.parseDouble(vs);
                            if (oldVersion < newVersion) {
                                downloadList.add(list.get(i));
                            }
                        }
                    }
                    // A server model with no local match is new and is always offered.
                    if (!existYn) {
                        downloadList.add(list.get(i));
                    }
                }
                // Second pass, which removes each local model whose file name no server entry
                // names. Unlike the first pass, it ignores TableVersion and the five-part rule, so
                // any server name with a "_" can keep a local model. An empty server list removes
                // every local model.
                String delStr = "";
                for (int i = 0; i < AppContext.AllModelList.size(); i++) {
                    boolean existYn = false;
                    String oldModelName = AppContext.AllModelList.get(i).getFileName();
                    for (int j = 0; j < list.size(); j++) {
                        String newModel = list.get(j).getFileName();
                        // A name with no version part (no "_") matches no local model.
                        if (newModel.lastIndexOf("_") < 0) continue;
                        String newModelName = newModel.substring(0, newModel.lastIndexOf("_")) + ".json";
                        if (oldModelName.equalsIgnoreCase(newModelName)) {
                            existYn = true;
                            break;
                        }
                    }
                    if (!existYn) {
                        // The File is built before remove(i), since afterwards get(i) would return
                        // the next model.
                        File f = new File(AppConst.ModelPath() + AppContext.AllModelList.get(i).getFileName());         //文件路径（路径+文件名）
                        AppContext.AllModelList.remove(i);
                        // Steps back so the model shifted into slot i is not skipped.
                        i--;
                        f.delete();
                        delStr = getString(R.string.nfc_hint39);
                    }
                }
                // A deletion notice is shown either way. The no-update notice appears only for a
                // manual check with nothing deleted and nothing to download.
                if (downloadList.size() > 0) {
                    if (!StringUtils.isEmpty(delStr))
                    {
                        MoonsToast.ToastMessage(MainAty.this, delStr);
                    }
                    showUpdateDialog(downloadList);
                }
                else
                {
                    if (!StringUtils.isEmpty(delStr))
                    {
                        MoonsToast.ToastMessage(MainAty.this, delStr);
                    }
                    else
                    {
                        if (msg.arg1 == 1)
                        {
                            MoonsToast.ToastMessage(MainAty.this,getString(R.string.nfc_hint36));
                        }
                    }
                }
            }
        }
    };

    //设置更新
    private void showUpdateDialog(final List<DownloadModelInfo> downloadList) {
        // The positive button hands the whole download list to UpdateModelManager; the negative
        // one has no listener.
        View view = LayoutInflater.from(this).inflate(R.layout.textview_layout, null);
        hintDialog = new AlertDialog(MainAty.this).builder().setTitle(getString(R.string.tips))
                .setView(view)
                .setMsg(getString(R.string.nfc_hint35)).setPositiveButton(getString(R.string.nfc_hint30), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateModelManager.getUpdateManager().homeDownload(MainAty.this, downloadList);
                    }
                }).setNegativeButton(getString(R.string.nfc_hint31), null)
                .setCancelable(false).setCanceledOnTouchOutside(false);
        hintDialog.show();
    }
}
