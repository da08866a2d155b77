/*
 * Settings screen that shows the app version, toggles two stored switches (continuous write and
 * module upgrade check), edits the upgrade server address, switches the interface language and
 * checks the server for a newer app build. Row clicks all go through onClick, which dispatches by
 * view id. The version check runs a worker thread that posts a JSON request to the stored address.
 * That thread hands the outcome to mHandler as message 1 (reply content) or -1 (error text).
 * mHandler parses the reply and shows an install dialog if the server's version is higher.
 * Choosing a language restarts MainAty, which must be the host activity.
 */
package moons.android.nfc.tool.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.Update;
import moons.android.nfc.tool.bean.WSInputInfoModel;
import moons.android.nfc.tool.bean.WSReturnInfoModel;
import moons.android.nfc.tool.common.HttpUrlRequest;
import moons.android.nfc.tool.common.MoonsToast;
import moons.android.nfc.tool.common.StringUtils;
import moons.android.nfc.tool.common.SystemControlHelper;
import moons.android.nfc.tool.common.UpdateManager;
import moons.android.nfc.tool.ui.MainAty;
import moons.android.nfc.tool.ui.ModelVersionAty;
import moons.android.nfc.tool.widget.AlertDialog;
import moons.android.nfc.tool.widget.LoadingDialog;

/**
 * 设置界面
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept for later view recreations; onCreateView returns this same view
     * instead of inflating a new layout.
     */
    View moreFragment;//布局
    AppContext appContext;
    TextView tv_version,tv_language,tv_address;
    LinearLayout upgrade_model,model_check,model_version,ll_language,ll_upgrade,ll_address,ll_continuous_write;
    CheckBox cb_continuous,cb_model;
    LoadingDialog loading;
    AlertDialog hintDialog;
    AlertDialog dialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (moreFragment == null) {
            moreFragment = inflater.inflate(R.layout.more_fragment,container,false);
        }
        // A cached view may still be attached to the container from the previous view creation;
        // detaching it first avoids the exception Android throws when a view that already has a
        // parent is added again.
        ViewGroup viewGroup=(ViewGroup) moreFragment.getParent();
        if (viewGroup !=null) {
            viewGroup.removeView(moreFragment);
        }
        return moreFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appContext = (AppContext) getActivity().getApplication();
        init();
    }

    private void init() {
        try{
            // Shows versionName followed by versionCode in brackets, e.g. name 1.2 and code 15
            // give "1.2(15)"; if the package lookup fails, the label keeps its layout text.
            tv_version= (TextView) moreFragment.findViewById(R.id.tv_version);
            PackageManager pm = getContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            tv_version.setText(versionName+"("+versionCode+")");
        }catch (PackageManager.NameNotFoundException ex){
            ex.printStackTrace();
        }

        tv_language= (TextView) moreFragment.findViewById(R.id.tv_language);
        tv_language.setText(getString(R.string.language_current));

        cb_continuous= (CheckBox) moreFragment.findViewById(R.id.cb_continuous);
        // Stored flags are strings: any value other than "0" shows as checked, while the click
        // handlers write back only "1" or "0".
        cb_continuous.setChecked(!AppContext.getContinuousWriteYN().equals("0"));

        cb_model= (CheckBox) moreFragment.findViewById(R.id.cb_model);
        cb_model.setChecked(!AppContext.getCheckModelUpgrade().equals("0"));

        tv_address= (TextView) moreFragment.findViewById(R.id.tv_address);
        tv_address.setText(AppContext.getUpgradeAddress());

        // Each clickable row gets this fragment as its listener so onClick can dispatch by view
        // id; the two checkboxes are flipped from their row clicks.
        model_check= (LinearLayout) moreFragment.findViewById(R.id.model_check);
        model_check.setOnClickListener(this);

        model_version= (LinearLayout) moreFragment.findViewById(R.id.model_version);
        model_version.setOnClickListener(this);

        upgrade_model= (LinearLayout) moreFragment.findViewById(R.id.upgrade_model);
        upgrade_model.setOnClickListener(this);

        ll_address= (LinearLayout) moreFragment.findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);

        ll_continuous_write= (LinearLayout) moreFragment.findViewById(R.id.ll_continuous_write);
        ll_continuous_write.setOnClickListener(this);

        ll_language= (LinearLayout) moreFragment.findViewById(R.id.ll_language);
        ll_language.setOnClickListener(this);

        ll_upgrade= (LinearLayout) moreFragment.findViewById(R.id.ll_upgrade);
        ll_upgrade.setOnClickListener(this);
    }//END private void init() {

    @Override
    public void onClick(View view) {
        // Returns early on a rapid repeat click of the same view, so a quick second tap is
        // ignored.
        if (SystemControlHelper.isFastDoubleClickByView(view)) {//快速双击屏蔽
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_language) {//语言选择按钮
            showLanguageDialog();//显示语言选择对话框
        } else if (id == R.id.ll_continuous_write) { //连续写入模式
            // Clicking the row flips the checkbox first, then the new state is persisted as "1" or
            // "0".
            cb_continuous.setChecked(!cb_continuous.isChecked());
            if(cb_continuous.isChecked()){
                AppContext.setContinuousWriteYN("1");
            }else{
                AppContext.setContinuousWriteYN("0");
            }
        } else if (id == R.id.ll_upgrade) {//更新服务
            // The loading dialog is created on first use and reused; it is made non-cancelable so
            // it stays up until mHandler dismisses it on either result.
            if(loading==null){
                loading=new LoadingDialog(getActivity());
            }
            loading.setCancelable(false);
            loading.setLoadText(getString(R.string.please_wait));
            loading.show();
            //检查更新线程
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Request body: the device ID plus the fixed tag "NFC" in Variable1,
                    // serialized to JSON by Gson.
                    WSInputInfoModel info=new WSInputInfoModel();
                    info.setpdaGUID(AppContext.getUniqueID());//获取设备唯一性ID
                    info.setVariable1("NFC");
                    Gson gson=new GsonBuilder().create();
                    String requestJson = gson.toJson(info);
                    // The network call runs on this worker thread; the endpoint is the stored
                    // upgrade address with the GetToolVersion path appended.
                    WSReturnInfoModel result= HttpUrlRequest.requestPost(AppContext.getUpgradeAddress()+HttpUrlRequest.GetToolVersion,requestJson);
                    //请求WebService
                    if(result.getResult_YN()){// 请求成功
                        // No UI work is done on this thread; the content or error text travels in
                        // msg.obj to mHandler, with what set to 1 for success and -1 for failure.
                        Message msg=new Message();
                        msg.what=1;
                        msg.obj=result.getResult_Content_TX();
                        mHandler.sendMessage(msg);
                    }else{//请求失败
                        Message msg=new Message();
                        msg.what=-1;
                        msg.obj=result.getError_Message_TX();
                        mHandler.sendMessage(msg);
                    }
                }//END public void run() {
            }.start();
        } else if (id == R.id.ll_address) { //升级服务器地址设置
            // The edit dialog is prefilled with the address shown on screen, which init and the
            // confirm button keep equal to the stored one.
            showAddressEdit(tv_address.getText().toString());
        } else if (id == R.id.model_check) { //模块升级检查开关
            cb_model.setChecked(!cb_model.isChecked());
            AppContext.setCheckModelUpgrade(cb_model.isChecked()?"1":"0");
        } else if (id == R.id.upgrade_model) {//更新模块
            ((MainAty)getActivity()).UpgradeModel(false);
        } else if (id == R.id.model_version) {//模块版本
            Intent intent=new Intent(getActivity(), ModelVersionAty.class);
            startActivity(intent);
        }
    }
    /**
     * Receives the worker thread's result; both branches first dismiss the loading dialog if it
     * exists.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == -1) {// 请求接口异常
                if(loading!=null){
                    loading.dismiss();
                }
                // A missing or empty error text shows no toast, so the loading dialog just closes.
                if(msg.obj!=null && !StringUtils.isEmpty(msg.obj.toString())){
                    MoonsToast.ToastMessage(getActivity(),msg.obj.toString());
                }
            }
            if(msg.what == 1){
                if(loading!=null){
                    loading.dismiss();
                }
                String result=msg.obj.toString();
                Update upinfo;
                try {
                    // The content is parsed as XML into an Update; any parse or number failure
                    // drops to the catch below, which shows the raw reply as a toast.
                    upinfo= Update.xmlToUpdate(result);
                    int newVerCode=Integer.parseInt(upinfo.getVersion());//最新的版本号
                    PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    // No update is offered when the installed versionCode is equal or higher, or
                    // when the server reports 0; e.g. installed 15 and server 16 goes on, server
                    // 15 shows the up-to-date hint.
                    if (packageInfo.versionCode >= newVerCode || newVerCode==0) {
                        MoonsToast.ToastMessage(getActivity(),getString(R.string.nfc_hint28));
                    }else{
                        if(StringUtils.isEmpty(upinfo.getDownloadUrl())){
                            MoonsToast.ToastMessage(getActivity(),getString(R.string.nfc_hint28));
                        }else{// 安装包下载地址不为空
                            try{// 安装包下载地址 重组地址
                                String mDownloadUrl=upinfo.getDownloadUrl();
                                String ipAdress=AppContext.getUpgradeAddress();
                                int slash=ipAdress.indexOf("/",10);// none: the address is only http://ip:port
                                String address=slash<0?ipAdress:ipAdress.substring(0,slash);
                                mDownloadUrl=address+mDownloadUrl;// http://ip:port
                                showUpdateDialog(mDownloadUrl,upinfo.getUpgradeLog());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {//异常信息
                    MoonsToast.ToastMessage(getActivity(),result);
                }
            }
        }
    };
    //显示应用升级对话框
    private void showUpdateDialog(final String url, String hint) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.textview_layout, null);
        // Shows the upgrade log with literal backslash-n pairs turned into line breaks, or a
        // default message when the log is empty; the dialog ignores outside touches and back, and
        // confirming hands the built URL to UpdateManager to download and install.
        hintDialog=new AlertDialog(getActivity())
                .builder()
                .setTitle(getString(R.string.tips))
                .setView(view)
                .setMsg(StringUtils.isEmpty(hint)?getString(R.string.nfc_hint29):hint.replace("\\n","\n"))
                .setPositiveButton(getString(R.string.nfc_hint30),new View.OnClickListener() {// 立即升级
                    @Override
                    public void onClick(View view) {
                        // 下载并安装apk
                        UpdateManager.getUpdateManager().homeDownloadApk(getActivity(),url);
                    }
                })
                .setNegativeButton(getString(R.string.nfc_hint31),null) // 以后更新
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        hintDialog.show();
    }
    //显示升级服务器地址输入框
    private void showAddressEdit(String upgrade_address) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.editbox_layout, null);
        final EditText edit= (EditText) view.findViewById(R.id.editText);
        // Input is capped at 50 characters.
        edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(50)});
        edit.setText(upgrade_address);
        new AlertDialog(getActivity())
                .builder()
                .setTitle(getString(R.string.upgrade_address))
                .setEditView(view, 1, getString(R.string.upgrade_address))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm saves the text as typed and updates the label; the next update
                        // check builds its URL from this stored value.
                        String addr=edit.getText().toString();
                        AppContext.setUpgradeAddress(addr);
                        tv_address.setText(addr);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }
    /**
     * Shared between the item listener and the confirm button of the language dialog; reset to the
     * current language each time the dialog opens.
     */
    int index=0;//选中项索引

    //语言选择对话框
    private void showLanguageDialog() {
        String[] languageArray=getResources().getStringArray(R.array.app_language_items);//语言列表
        int checkitem=0;//选中项索引
        // Position 0 is Chinese and 1 English, the same order the confirm switch uses; any other
        // stored language opens with item 0 selected.
        if(AppContext.getAppLanguage().equalsIgnoreCase("zh")){
            checkitem=0;
        }else if(AppContext.getAppLanguage().equalsIgnoreCase("en")){
            checkitem=1;
        }
        index=checkitem;

        final List<String> listData=new ArrayList<String>();
        for(String item:languageArray){
            listData.add(item);
        }
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.listview_layout, null);
        dialog=new AlertDialog(getActivity())
                .builder()
                .setTitle(getString(R.string.more_language))
                .setView(view)
                .setListViewItems(listData, checkitem, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {
                        // Records the tap and redraws the list so the new row shows as selected;
                        // nothing is saved until confirm.
                        index=position;
                        dialog.refresh(listData,index);
                    }
                })
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only positions 0 and 1 map to a language; any other index leaves the
                        // setting unchanged but still reapplies it and restarts.
                        switch (index) {
                            case 0:
                                AppContext.setAppLanguage("zh",getActivity());
                                break;
                            case 1:
                                AppContext.setAppLanguage("en",getActivity());
                                break;
                            default:
                                break;
                        }
                        AppContext.changeAppLanguage(getActivity());
                        refreshLanguage();//重建页面
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    public void refreshLanguage(){//重启主界面
        // Starts a fresh MainAty and finishes the current host so the whole UI is rebuilt under
        // the new language; the cast requires this fragment to be hosted in MainAty.
        Intent intent = new Intent(getContext(), MainAty.class);
        startActivity(intent);
        ((MainAty)getContext()).finish();
    }
}
