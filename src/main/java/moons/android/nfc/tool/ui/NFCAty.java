/*
 * Shows a transparent prompt screen that waits for an NFC tag and then reads from it or writes to
 * it, depending on the scanType extra. onCreate reads the extras and prepares foreground dispatch,
 * so that between onResume and onPause any discovered tag comes back to this same instance through
 * onNewIntent. Each accepted tag is handled on a new worker thread that calls MoonsNFCUtils and
 * posts its outcome to mHandler on the main thread. mHandler shows toasts, may close the screen,
 * and sets the canReadOrWrite flag again, which keeps a second tag from being handled while one is
 * still in progress.
 */
package moons.android.nfc.tool.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelParameterInfo;
import moons.android.nfc.tool.common.MoonsNFCUtils;
import moons.android.nfc.tool.common.MoonsToast;
import moons.android.nfc.tool.common.StringUtils;

public class NFCAty extends BaseActivity {

    /**
     * NFC识别类型
     */
    public final static String ScanType_Read = "Read";
    public final static String ScanType_Write = "Write";


    NfcAdapter nfcAdapter;
    PendingIntent mPendingIntent;
    private IntentFilter[] writeTagFilters;

    TextView scan_type;
    LinearLayout ll_cancel;
    View view;

    String ScanType = "";
    /**
     * After a successful read, true opens ConfigurationAty and false returns RESULT_OK to the
     * caller. It is read from the skipYN extra, with true as the default.
     */
    Boolean skipYN = true;
    /**
     * @Description: 是否指定类型读取
     */
    Boolean ReadAppointYN = false;

    /**
     * @Description:模组参数对象
     */
    ModelParameterInfo modelParameterInfo = null;


    /**
     * The worker thread clears this when it starts handling a tag, and only mHandler sets it
     * again, on a message with what == 1. Tags seen in between are dropped by onNewIntent, not
     * queued.
     */
    boolean canReadOrWrite = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent_layout);
        ScanType = getIntent().getStringExtra("scanType");
        skipYN = getIntent().getBooleanExtra("skipYN", true);
        ReadAppointYN = getIntent().getBooleanExtra("ReadAppointYN", false);
        try {
            // A missing extra gives null, and a value of the wrong type is caught here and leaves
            // the field null; both cases are passed on to MoonsNFCUtils as null.
            modelParameterInfo = (ModelParameterInfo) getIntent().getSerializableExtra("ModelParameterInfo");
        } catch (Exception e) {
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        //检查设备是否支持NFC功能
        if (nfcAdapter == null) {
            MoonsToast.ToastMessage(this, getString(R.string.nfc_touchdesc_notsupport));
            finish();
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            //检查设备是否启动NFC功能
            MoonsToast.ToastMessage(this, getString(R.string.nfc_touchdesc_starthint));
            finish();
            return;
        }
        //创建意图 Flag_Activity_Single_Top
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // The PendingIntent targets this same class with FLAG_ACTIVITY_SINGLE_TOP, so while this
        // screen is on top a tag intent reaches onNewIntent instead of starting a new instance.
        // The filter limits foreground dispatch to ACTION_TAG_DISCOVERED.
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
        writeTagFilters = new IntentFilter[]{tagDetected};

        init();
    }

    private void init() {

        scan_type = (TextView)findViewById(R.id.scan_type);
        if (ScanType.equals(ScanType_Read)) {
            scan_type.setText(getString(R.string.nfc_hint2));
        }else {
            scan_type.setText(getString(R.string.nfc_hint6));
        }

        // Both the cancel row and the view with id view close the screen without setting a result.
        ll_cancel = (LinearLayout)findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        view = findViewById(R.id.view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //处理该intent
        final Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The tag is taken from the intent before the flag check, and the intent is ignored while
        // an earlier tag is still being handled.
        if (!canReadOrWrite)
            return;
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())){ //if tag is discovered
            // Tag I/O runs on a new thread for each tag so that the UI thread does not block.
            // Toasts and the reset of canReadOrWrite go through mHandler.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    //禁止读取和写入数据
                    canReadOrWrite = false;
                    try {
                        //震动
                        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                        // A 500 ms vibration confirms detection before any tag I/O starts.
                        vibrator.vibrate(500);
                        if (ScanType.equals(ScanType_Read)) {
                            //调用读取标签数据
                            String errorMessage = "";
                            if (modelParameterInfo != null)
                                errorMessage = MoonsNFCUtils.readNdef(tagFromIntent, ReadAppointYN, modelParameterInfo);
                            else
                                errorMessage = MoonsNFCUtils.readNdef(tagFromIntent, ReadAppointYN, null);
                            // An empty string from readNdef is treated as success; any other text
                            // is shown as an error toast, and the screen stays open for another
                            // try.
                            if (StringUtils.isEmpty(errorMessage)){
                                // On success the screen closes in both cases: it either opens
                                // ConfigurationAty or gives the caller RESULT_OK with an empty
                                // data Intent.
                                if (skipYN){
                                    Intent intent = new Intent(NFCAty.this, ConfigurationAty.class);
                                    startActivity(intent);
                                }else {
                                    Intent data = new Intent();
                                    setResult(RESULT_OK, data);
                                }
                                finish();
                            }else {
                                // A message with what == 2 carries the toast text in obj. arg1 ==
                                // 1 is passed to MoonsToast for error texts and 0 for the success
                                // text, and arg2 == 1 makes mHandler close the screen.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = errorMessage;
                                msg.arg1 = 1;
                                mHandler.sendMessage(msg);
                            }
                        }else if (ScanType.equals(ScanType_Write)) {
                            //调用写入数据
                            String errorMessage = "";
                            if (modelParameterInfo != null)
                                errorMessage = MoonsNFCUtils.writeNFCData(tagFromIntent, modelParameterInfo);
                            else
                                errorMessage = MoonsNFCUtils.writeNFCData(tagFromIntent, null);
                            if (StringUtils.isEmpty(errorMessage)) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = getString(R.string.nfc_hint4);
                                msg.arg1 = 0;
                                // After a successful write, the screen closes only when
                                // AppContext.getContinuousWriteYN() returns "0". Otherwise arg2
                                // stays 0, so the screen stays open and the next tag can be
                                // written once mHandler sets canReadOrWrite again.
                                if (AppContext.getContinuousWriteYN().equals("0"))
                                    msg.arg2 = 1;
                                mHandler.sendMessage(msg);
                            }else {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = errorMessage;
                                msg.arg1 = 1;
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is sent after every attempt, including exceptions and after finish(),
                    // so canReadOrWrite is always reset.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置处理优于所有其他NFC的处理
        nfcAdapter.enableForegroundDispatch(this, mPendingIntent,writeTagFilters,null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //恢复默认状态
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * 处理后事件
     */
    Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            // Both checks run after super.dispatchMessage. A what == 2 message shows a toast and
            // may finish the screen, and a what == 1 message re-enables tag handling.
            if (msg.what == 2) {
                MoonsToast.ToastMessage(NFCAty.this, msg.obj.toString(), msg.arg1 == 1);
                if (msg.arg2 == 1){
                    finish();
                }
            }
            if (msg.what == 1){
                canReadOrWrite = true;
            }
        }
    };
}
