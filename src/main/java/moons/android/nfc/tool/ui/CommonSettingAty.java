/*
 * Edits one ModelParameterInfo received as the "model" extra and hands that same object back as
 * the "model" result. init shows at most one editor, picked in a fixed order: group grid, scene
 * list, seek bar, text field or option list. Each editor writes changes straight into info. The
 * save button, the out button and the back key all run the same checks before returning RESULT_OK.
 * Read and write buttons open NFCAty with info; a successful read copies bank data from
 * AppContext.currentModel into info and runs init again to rebuild the editor.
 */
package moons.android.nfc.tool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import moons.android.nfc.tool.AppConfig;
import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.adapter.GroupAdapter;
import moons.android.nfc.tool.adapter.SceneAdapter;
import moons.android.nfc.tool.adapter.SpinnerAdapter;
import moons.android.nfc.tool.bean.GroupInfo;
import moons.android.nfc.tool.bean.ModelParameterInfo;
import moons.android.nfc.tool.bean.SceneInfo;
import moons.android.nfc.tool.common.MoonsNFCUtils;
import moons.android.nfc.tool.common.MoonsToast;
import moons.android.nfc.tool.common.StringUtils;

/**
 * Acts as the click listener for the read, write, out and save views; onClick tells them apart by
 * view id.
 */
public class CommonSettingAty extends BaseActivity implements View.OnClickListener {
    /**
     * Seek bar bounds, parsed as ints from info in initSeekBar. The bar runs from 0 to maxValue -
     * minValue, so a stored value v sits at progress v - minValue.
     */
    int minValue;
    int maxValue;
    SeekBar seekbar = null;
    TextView tv_minvalue;               //滑動條 最小值
    TextView tv_maxvalue;               //滑動條 最大值
    EditText seekbar_et_value;          //seekbar解析的值
    ImageView seekbar_decrease;
    ImageView seekbar_add;
    TextView seekbar_tv_unit;
    TextView seekbar_tv_Percentage;

    CheckBox cb_hold;
    TextView tv_seek_explain;           // seekbar說明

    /**
     * Only one executor exists at a time: updateAddOrSubtract stops the old one before making a
     * new one, and stopAddOrSubtract sets this back to null.
     */
    private ScheduledExecutorService scheduledExecutor;  // 長按增加

    ImageView iv_out;
    ImageView iv_save;

    GroupAdapter groupAdapter;

    GridView gv_group;
    ListView lv_spinner;
    ListView lv_scene;

    RelativeLayout rl_group_type;   //組列表
    RelativeLayout rl_scene_type;   //场景列表
    RelativeLayout rl_seekbar_type; //滑動條
    RelativeLayout rl_spinner_type; //下拉菜單
    RelativeLayout rl_edit_type;     //編輯

    TextView tv_title;
    TextView tv_read;
    TextView tv_write;
    TextView tv_scope;      //有效值
    TextView tv_explain;    //說明

    EditText et_value;
    TextWatcher valueWatcher;           // et_value's watcher, taken off while init fills the field again

    /**
     * After initGroup or initScene these point at info's own lists, so edits made through
     * currentScene change info directly.
     */
    List<GroupInfo> groupList = new ArrayList<>();
    List<SceneInfo> sceneList = new ArrayList<>();
    ModelParameterInfo info;

    /**
     * The scene tapped last; it is an element of info's scene list, and onActivityResult copies
     * the edited values into it.
     */
    SceneInfo currentScene;

    /**
     * Request codes for NFCAty reads and writes and for SceneSettingAty; onActivityResult matches
     * on them.
     */
    public static final int REQCODE_READ_NFC = 100;
    public static final int REQCODE_WRITE_NFC = 101;
    public static final int REQCODE_SETTING_SCENE = 102;

    SpinnerAdapter sAdapter;
    SceneAdapter sceneAdapter;

    public static final String lightPattern = "0.0";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_setting_layout);

        // The caller must pass a ModelParameterInfo under "model"; init uses it straight away.
        info = (ModelParameterInfo) getIntent().getSerializableExtra("model");

        init();
    }

    /**
     * Runs on create and again after a read or a scene edit, looking up the views and setting
     * their listeners each time.
     */
    private void init() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(info.getParameterName());

        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_read.setOnClickListener(this);

        tv_write = (TextView) findViewById(R.id.tv_write);
        tv_write.setOnClickListener(this);

        iv_out = (ImageView) findViewById(R.id.iv_out);
        iv_out.setOnClickListener(this);

        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        // The checks run in order and the first match wins, so a parameter with a non-empty group
        // list gets the group grid whatever its view type. If nothing matches, no editor is made
        // visible.
        if (info.getGroup() != null && info.getGroup().size() > 0) {
            initGroup();
        } else if (info.getScene() != null && info.getScene().size() > 0) {
            initScene();
        } else if (info.getViewType().equals("SEEKBAR") || info.getViewType().equals("percentage")) {
            initSeekBar();
        } else if (info.getViewType().equals("TXT")) {
            initEdit();
        } else if (info.getViewType().equals("SPINNER")) {
            initSpinner();
        }


    }

    /**
     * Makes the group panel visible and fills the grid from info's group list through
     * GroupAdapter.
     */
    private void initGroup() {
        groupList = info.getGroup();
        rl_group_type = (RelativeLayout) findViewById(R.id.rl_group_type);
        rl_group_type.setVisibility(View.VISIBLE);
        gv_group = (GridView) findViewById(R.id.gv_group);
        groupAdapter = new GroupAdapter(this, groupList, R.layout.group_item);
        gv_group.setAdapter(groupAdapter);
    }

    private void initScene() {
        sceneList = info.getScene();
        rl_scene_type = (RelativeLayout) findViewById(R.id.rl_scene_type);
        rl_scene_type.setVisibility(View.VISIBLE);
        lv_scene = (ListView) findViewById(R.id.lv_scene);
        sceneAdapter = new SceneAdapter(this, sceneList, R.layout.scene_item);
        lv_scene.setAdapter(sceneAdapter);
        // Tapping a scene remembers it in currentScene and opens SceneSettingAty on it; the answer
        // comes back in onActivityResult under REQCODE_SETTING_SCENE.
        lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                currentScene = sceneList.get(position);
                Intent intent = new Intent(CommonSettingAty.this, SceneSettingAty.class);
                intent.putExtra("sceneInfo", currentScene);
                startActivityForResult(intent, REQCODE_SETTING_SCENE);
            }
        });
    }

    /**
     * Text editor: the field shows the stored value scaled by the value's coefficient, and the
     * watcher below writes typed text back into info.
     */
    private void initEdit() {
        rl_edit_type = (RelativeLayout) findViewById(R.id.rl_edit_type);
        rl_edit_type.setVisibility(View.VISIBLE);
        et_value = (EditText) findViewById(R.id.et_value);
        // On a later init the watcher from the previous run is still attached. Taking it off first
        // keeps the setText calls below from writing the scaled display value back into info.
        et_value.removeTextChangedListener(valueWatcher);
        tv_scope = (TextView) findViewById(R.id.tv_scope);
        tv_explain = (TextView) findViewById(R.id.tv_explain);

        // Starts with the raw stored value, which stays as shown when there is no usable
        // coefficient or the coefficient is 0.
        et_value.setText(info.getValue().getValue());
        // INT and DOUBLE get numeric input; other data types keep the layout's input type.
        if (info.getDataType().equals("INT")) {
            et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (info.getDataType().equals("DOUBLE")) {
            et_value.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }

        // A present, non-empty coefficient replaces the text with value times coefficient. For
        // example, a stored 25 with coefficient 0.1 shows 2 for INT (2.5 truncated by the cast)
        // and 2.5 for DOUBLE.
        if (!(info.getValue().getCoefficient() == null || StringUtils.isEmpty(info.getValue().getCoefficient().getValue()))) {
            float coefficient = Float.parseFloat(info.getValue().getCoefficient().getValue());
            if (coefficient != 0) {
                float value = Float.parseFloat(info.getValue().getValue());
                if (info.getDataType().equals("INT")) {
                    et_value.setText(String.valueOf((int) (value * coefficient)));
                } else if (info.getDataType().equals("DOUBLE")) {
                    et_value.setText(StringUtils.getDecimalFormat("#0.0").format(value * coefficient));
                }
            }
        }
        // The watcher is added after the setText calls above (an earlier init's one was taken off
        // before them), so filling the field does not write back into info. A typed value is
        // divided by the coefficient and rounded to the nearest int. For example, with a
        // coefficient of 10, typing 57 stores 6. A coefficient of 0 or 1 stores the text unchanged.
        et_value.addTextChangedListener(valueWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = et_value.getText().toString();
                if (StringUtils.isEmpty(str))
                    return;
                //增加系數
                float coefficient = info.getMCoefficient();
                if (coefficient != 0 && coefficient != 1) {
                    float value = Float.parseFloat(et_value.getText().toString());
                    info.getValue().setValue(String.valueOf(Math.round(value / coefficient)));
                } else {
                    info.getValue().setValue(et_value.getText().toString());
                }
            }

        });
        // If info has no min or max object the call throws, the catch drops it, and the range line
        // keeps its layout visibility.
        try {
            if (!StringUtils.isEmpty(info.getMinValue().getValue()) && !StringUtils.isEmpty(info.getMaxValue().getValue())) {
                // Example: min 0, max 100 and unit "%" give the value_scope text followed by "  0%
                // - 100%".
                tv_scope.setText(getString(R.string.value_scope) + "  " + info.getMinValue().getValue() + info.getUnit() + " - " + info.getMaxValue().getValue() + info.getUnit());
                tv_scope.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
        // The explanation line is shown only when info has a non-empty one.
        if (!StringUtils.isEmpty(info.getExplain())) {
            tv_explain.setText(info.getExplain());
            tv_explain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Option editor: SpinnerAdapter receives the whole info rather than a list, and no listener is
     * set on the list here.
     */
    private void initSpinner() {
        rl_spinner_type = (RelativeLayout) findViewById(R.id.rl_spinner_type);
        rl_spinner_type.setVisibility(View.VISIBLE);
        lv_spinner = (ListView) findViewById(R.id.lv_spinner);

        sAdapter = new SpinnerAdapter(this, info, R.layout.spinner_item);
        lv_spinner.setAdapter(sAdapter);
    }

    //進度條界面
    private void initSeekBar() {
        // Seek bar editor for SEEKBAR and percentage types. The bar, the number field and the plus
        // and minus buttons all go through countValue, which stores the value in info and
        // refreshes the percentage label.
        rl_seekbar_type = (RelativeLayout) findViewById(R.id.rl_seekbar_type);
        rl_seekbar_type.setVisibility(View.VISIBLE);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        tv_minvalue = (TextView) findViewById(R.id.tv_minvalue);
        tv_maxvalue = (TextView) findViewById(R.id.tv_maxvalue);
        cb_hold = (CheckBox) findViewById(R.id.cb_hold);
        tv_seek_explain = (TextView) findViewById(R.id.tv_seek_explain);
        seekbar_et_value = (EditText) findViewById(R.id.seekbar_et_value);
        // Only digits are offered; countValue and the save check later parse this text as a
        // number.
        seekbar_et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
        seekbar_decrease = (ImageView) findViewById(R.id.seekbar_decrease);
        seekbar_add = (ImageView) findViewById(R.id.seekbar_add);
        seekbar_tv_unit = (TextView) findViewById(R.id.seekbar_tv_unit);
        seekbar_tv_unit.setText(info.getUnit());
        seekbar_tv_Percentage = (TextView) findViewById(R.id.seekbar_tv_Percentage);
        // For SEEKBAR the label is hidden, but countValue still sets its text.
        if (!info.getViewType().equals("percentage")) {
            seekbar_tv_Percentage.setVisibility(View.GONE);
        }


        // The hold box appears only when info carries a non-empty hold state. Checked means "0"
        // and unchecked any other value, and each click writes "0" or "1" back into info.
        if (!(info.getHoleState() == null || StringUtils.isEmpty(info.getHoleState().getValue()))) {
            cb_hold.setVisibility(View.VISIBLE);
            if (info.getHoleState().getValue().equals("0")) {
                cb_hold.setChecked(true);
            } else {
                cb_hold.setChecked(false);
            }

            cb_hold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_hold.isChecked()) {
                        info.getHoleState().setValue("0");
                    } else {
                        info.getHoleState().setValue("1");
                    }
                }
            });
        }

        tv_minvalue.setText(info.getMinValue().getValue());
        tv_maxvalue.setText(info.getMaxValue().getValue());
        // Both bounds must be integer strings, or Integer.parseInt throws here.
        minValue = Integer.parseInt(info.getMinValue().getValue());
        maxValue = Integer.parseInt(info.getMaxValue().getValue());

        // Example: min 10 and max 50 give a bar of 0..40, and a stored 25 sits at progress 15.
        seekbar.setMax(maxValue - minValue);
        // Fills the field and label before the listener exists. The setProgress below calls the
        // listener only if progress changes, which a stored value equal to minValue would not do.
        countValue(info.getValue().getValue(), true);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each bar move writes the value into the field; the field's watcher then calls
                // countValue again with setTextYN false, so the two do not loop.
                countValue(String.valueOf(progress + minValue), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The stored value must be an integer string too.
        seekbar.setProgress(Integer.parseInt(info.getValue().getValue()) - minValue);
        // Holding the minus button keeps stepping down through updateAddOrSubtract until the
        // finger is lifted.
        seekbar_decrease.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //增加或者減少
                    updateAddOrSubtract(view.getId());
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    //停止 scheduledExecutor
                    stopAddOrSubtract();
                }
                // Returning true takes the ACTION_DOWN, so this view also gets the ACTION_UP (or the
                // ACTION_CANCEL, also sent when the screen goes away) that stops the repeat.
                return true;
            }
        });

        // Same as the minus button, stepping up; the handler tells the two apart by the view id.
        seekbar_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //增加或者減少
                    updateAddOrSubtract(view.getId());

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    //停止 scheduledExecutor
                    stopAddOrSubtract();
                }
                return true;
            }
        });

        // Typed text is stored and the label refreshed, but the bar is not moved. A number outside
        // the range stays stored until a plus or minus press clamps it or save rejects it.
        seekbar_et_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = seekbar_et_value.getText().toString();
                // An emptied field leaves info with the last stored value.
                if (StringUtils.isEmpty(str))
                    return;
                countValue(str, false);
            }
        });

        if (!StringUtils.isEmpty(info.getExplain())) {
            tv_seek_explain.setText(info.getExplain());
            tv_seek_explain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles each step on the thread that built the activity, where the views may be touched.
     * Each message first pulls the stored value back into range, then moves it one step toward the
     * pressed button's end. Example: with max 50 and a typed 60, a plus press sets 50 and goes no
     * further, as 50 is not below max.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            int vid = msg.what;
            // Starts from the stored value rather than the bar's progress, so a typed value is
            // where stepping begins.
            int value = Integer.parseInt(info.getValue().getValue());
            if (value < minValue) {
                value = minValue;
                seekbar.setProgress(value - minValue);
                countValue(String.valueOf(value), true);
            }

            if (value > maxValue) {
                value = maxValue;
                seekbar.setProgress(value - minValue);
                countValue(String.valueOf(value), true);
            }

            // msg.what carries the id of the pressed view, set in updateAddOrSubtract.
            if (vid == R.id.seekbar_add) {
                if (value < maxValue) {
                    value = value + 1;
                    seekbar.setProgress(value - minValue);
                    countValue(String.valueOf(value), true);
                }
            } else if (vid == R.id.seekbar_decrease) {
                if (value > minValue) {
                    value = value - 1;
                    seekbar.setProgress(value - minValue);
                    countValue(String.valueOf(value), true);
                }
            }
        }
    };

    /**
     * Steps once at once, then every 100 ms while the button is held. Each press stops the repeat
     * of an earlier one and makes a new executor, and the matching ACTION_UP or ACTION_CANCEL shuts
     * it down. The task runs off the main thread, so it only posts a message and the handler
     * changes the views.
     */
    private void updateAddOrSubtract(final int vid) {
        stopAddOrSubtract();
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = vid;
                        handler.sendMessage(msg);
                    }
                },
                0,
                100,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Does nothing when no repeat is running. shutdownNow also interrupts a tick in progress, and
     * the null lets the next press build a new executor.
     */
    private void stopAddOrSubtract() {
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }

    }

    //能量百分比的数值
    private void countValue(String value, boolean setTextYN) {
        // Shared write path of the seek bar editor: stores value in info, then sets the label from
        // the curve picked by getCurveType and the hold value. setTextYN is false only for calls
        // from the field's own watcher, where setting the text again would fire that watcher
        // again.
        if (setTextYN) {
            seekbar_et_value.setText(value);
        }
        // The label code below parses value with Double.parseDouble, so value must be numeric.
        info.getValue().setValue(String.valueOf(value));
        int type = getCurveType(info);
        // getCurveType returns only 0 to 3, so one of these branches always runs.
        if (type == 0) {
             //线性
            seekbar_tv_Percentage.setText("(" + CountLinear(maxValue, minValue, Double.parseDouble(value), info.getValue().getHoldValue()) + ")");
        } else if (type == 1) {
             //log
            seekbar_tv_Percentage.setText("(" + CountLog(maxValue, minValue, Double.parseDouble(value), info.getValue().getHoldValue()) + ")");
        } else if (type == 2) {
             //gamma
            seekbar_tv_Percentage.setText("(" + CountGamma(maxValue, minValue, Double.parseDouble(value), info.getValue().getHoldValue()) + ")");
        } else if (type == 3) {
             //square
            seekbar_tv_Percentage.setText("(" + CountSquare(maxValue, minValue, Double.parseDouble(value), info.getValue().getHoldValue()) + ")");
        }
    }

    //线性 强度计算
    public static String CountLinear(double max, double min, double value, String holdValue) {
        // A value equal to a non-empty holdValue gives "Hold"; holdValue must then be numeric.
        // Otherwise the result is value * 100 / max, capped at 100, with one decimal. Example: max
        // 255 and value 128 give 12800 / 255 = 50.196, shown as "50.2%".
        if (!StringUtils.isEmpty(holdValue) && value == Double.parseDouble(holdValue)) //如果表示值==hold值，则显示hold
            return "Hold";
        double percentage = value * 100;
        percentage = percentage / max;
        if (percentage > 100) {
            percentage = 100;
        }
        return StringUtils.getDecimalFormat("0.0").format(percentage) + "%";
    }

    //log 强度计算
    public static String CountLog(double max, double min, double value, String holdValue) {
        // Same hold check as CountLinear. For the 0..255 range the percent comes from AppConfig's
        // log table at the value's integer part, and values past the end use the last entry. Other
        // ranges use 10^((value - 1) * 3 / 253 - 1), which gives 0.1 at value 1 and 100 at value
        // 254; the cap holds larger values at 100.
        if (!StringUtils.isEmpty(holdValue) && value == Double.parseDouble(holdValue)) //如果表示值==hold值，则显示hold
            return "Hold";
        double percentage;
        if (max == 255 && min == 0) {
            percentage = AppConfig.getDmxLogDimmingCurve()[(int) Math.min(value, AppConfig.getDmxLogDimmingCurve().length - 1)];
        } else {
            percentage = Math.pow(10, (value - 1) * 3 / 253 - 1);
        }
        if (percentage > 100) {
            percentage = 100;
        }
        return StringUtils.getDecimalFormat("0.0").format(percentage) + "%";
    }

    //gamma 强度计算
    public static String CountGamma(double max, double min, double value, String holdValue) {
        // Same hold check as CountLinear; otherwise it reads AppConfig's gamma table at the
        // value's integer part, using the last entry for values past its end.
        if (!StringUtils.isEmpty(holdValue) && value == Double.parseDouble(holdValue)) //如果表示值==hold值，则显示hold
            return "Hold";
        double percentage = AppConfig.getDmxGammaDimming()[(int) Math.min(value, AppConfig.getDmxGammaDimming().length - 1)];
        if (percentage > 100) {
            percentage = 100;
        }
        return StringUtils.getDecimalFormat("0.0").format(percentage) + "%";
    }

    //square 强度计算
    public static String CountSquare(double max, double min, double value, String holdValue) {
        // Same as CountGamma, reading AppConfig's square table instead.
        if (!StringUtils.isEmpty(holdValue) && value == Double.parseDouble(holdValue)) //如果表示值==hold值，则显示hold
            return "Hold";
        double percentage = AppConfig.getDmxSquareDimming()[(int) Math.min(value, AppConfig.getDmxSquareDimming().length - 1)];
        if (percentage > 100) {
            percentage = 100;
        }
        return StringUtils.getDecimalFormat("0.0").format(percentage) + "%";
    }

    /**
     * Reads the dimming curve from info's "curve" links, and with none the result is 0 (linear).
     * For link value "0", current value "0" means log (1) and anything else linear. For link value
     * "1", current values 0 to 3 map onto linear 0, gamma 2, log 1 and square 3, and any other
     * value leaves the result as it was. The loop does not stop, so with several curve links the
     * last one that sets a result wins. Example: link value "1" with current value "2" returns 1,
     * so countValue uses CountLog.
     */
    public static int getCurveType(ModelParameterInfo info) {
        int result = 0;
        for (int i = 0; i < info.getLinked().size(); i++) {
            if (info.getLinked().get(i).getLinkageType().equals("curve")) {
                if (info.getLinked().get(i).getLinkageValue().equals("0")) {
                    if (info.getLinked().get(i).getCurrentValue().equals("0")) {        //log
                        result = 1;
                    } else {
                        result = 0;                 //linear
                    }
                } else if (info.getLinked().get(i).getLinkageValue().equals("1")) {
                    if (info.getLinked().get(i).getCurrentValue().equals("0")) {        //linear
                        result = 0;
                    } else if (info.getLinked().get(i).getCurrentValue().equals("1")) { //gamma
                        result = 2;
                    } else if (info.getLinked().get(i).getCurrentValue().equals("2")) { //logarithm
                        result = 1;
                    } else if (info.getLinked().get(i).getCurrentValue().equals("3")) { //square
                        result = 3;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Read and write open NFCAty with info and the same flags, differing only in scanType and
     * request code. Save checks the editor's input, and when a check fails it shows a toast and
     * stays on the screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_out) {
            goback();
        } else if (id == R.id.tv_write) {
            //写入数据
            Intent intent = new Intent(this, NFCAty.class);
            intent.putExtra("scanType", "Write");
            intent.putExtra("skipYN", false);
            intent.putExtra("ReadAppointYN", true);
            intent.putExtra("ModelParameterInfo", info);
            startActivityForResult(intent, REQCODE_WRITE_NFC);
        } else if (id == R.id.tv_read) {
            //读取数据
            Intent intent = new Intent(this, NFCAty.class);
            intent.putExtra("scanType", "Read");
            intent.putExtra("skipYN", false);
            intent.putExtra("ReadAppointYN", true);
            intent.putExtra("ModelParameterInfo", info);
            startActivityForResult(intent, REQCODE_READ_NFC);
        } else if (id == R.id.iv_save) {

            //txt型，判斷輸入是否合法
            if (info.getViewType().equals("TXT")) {
                String str = et_value.getText().toString();
                if (StringUtils.isEmpty(str)) {
                    MoonsToast.ToastMessage(this, getString(R.string.nfc_hint3), true);
                    return;
                }
                //如果输入框是数字类型则判断边界值
                if (info.getDataType().equals("INT") || info.getDataType().equals("DOUBLE")) {
                    if (!info.maxValueIsNull() && !info.minValueIsNull()) {
                        double max = Double.parseDouble(info.getMaxValue().getValue());
                        double min = Double.parseDouble(info.getMinValue().getValue());
                        double value = Double.parseDouble(et_value.getText().toString());
                        if (value < min || value > max) {
                            MoonsToast.ToastMessage(this, getString(R.string.nfc_hint3), true);
                            return;
                        }
                    }
                }
            }


            //seek/per型，判斷輸入是否合法
            if (info.getViewType().equals("SEEKBAR") || info.getViewType().equals("percentage")) {
                String str = seekbar_et_value.getText().toString();
                if (StringUtils.isEmpty(str)) {
                    MoonsToast.ToastMessage(this, getString(R.string.nfc_hint3), true);
                    return;
                }
                double max = Double.parseDouble(info.getMaxValue().getValue());
                double min = Double.parseDouble(info.getMinValue().getValue());
                double value = Double.parseDouble(seekbar_et_value.getText().toString());
                if (value < min || value > max) {
                    MoonsToast.ToastMessage(this, getString(R.string.nfc_hint3), true);
                    return;
                }
            }

            //ASCII型，判斷輸入值是否超過長度
            if (info.getViewType().equals("TXT")) {
                if (info.getDataType().equals("STRING")) {
                    byte[] bytes = info.getValue().getValue().getBytes();
                    if (bytes.length > info.getValue().getLength()) {
                        MoonsToast.ToastMessage(this, getString(R.string.nfc_hint5), true);
                        return;
                    }
                }
            }

            //检查信号类型,如果是Radio类型，则需要保持另外一个值不一样
            try {
                for (int i = 0; i < info.getLinked().size(); i++) {
                    if (info.getLinked().get(i).getLinkageType().equals("Radio")) {
                        for (int j = 0; j < AppContext.currentModel.getGeneralSetting().size(); j++) {
                            ModelParameterInfo entity = AppContext.currentModel.getGeneralSetting().get(j);
                            // The entry with this parameter's name is its own model entry, so it
                            // is left alone.
                            if (entity.getParameterName().equals(info.getParameterName())) continue;
                            for (int s = 0; s < entity.getLinked().size(); s++) {
                                if (entity.getLinked().get(s).getLinkageType().equals("Radio") && entity.getLinked().get(s).getLinkageName().equals(info.getLinked().get(i).getLinkageName())) {
                                    String currentValue = info.getValue().getValue();
                                    for (int h = 0; h < entity.getSpinnerValue().size(); h++) {
                                        if (entity.getSpinnerValue().get(h).getValue() != Integer.parseInt(currentValue)) {
                                            entity.getValue().setValue(String.valueOf(entity.getSpinnerValue().get(h).getValue()));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            // The result carries info itself, as edited in place by the editors above.
            Intent result = new Intent();
            result.putExtra("model", info);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Leaving runs the save path, so invalid input shows the toast and keeps the screen. A
     * successful leave always returns RESULT_OK with the edits.
     */
    private void goback() {
        iv_save.performClick();
    }

    /**
     * Time of the last back press that was handled, for the 500 ms filter in onKeyDown.
     */
    long lastTime = 0;

    /**
     * Back presses within 500 ms of the last handled one are ignored, so a double press does not
     * run the save path twice. Example: presses at 0 ms and 300 ms run goback once. For back,
     * super.onKeyDown is not reached and false is returned; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //500毫秒内只处理一次返回
            if (System.currentTimeMillis() - lastTime > 500) {
                lastTime = System.currentTimeMillis();
                goback();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A successful read finds this parameter by name in AppContext.currentModel and copies decoded
     * bank values into info: its own value, each group value, and each scene's level and CCT. The
     * group loop uses the model's group count and the scene loop info's scene count, so the other
     * object's list must be at least that long. init then redraws, even when no entry matched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_READ_NFC && resultCode == RESULT_OK) {
            //Read 返回数据
            for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++) {
                if (!AppContext.currentModel.getGeneralSetting().get(i).getParameterName().equals(info.getParameterName())) continue;
                ModelParameterInfo infoModel = AppContext.currentModel.getGeneralSetting().get(i);
                String value = String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), infoModel.getValue()));
                // The raw value is kept, as everywhere else; initEdit shows it times the
                // coefficient.
                info.getValue().setValue(value);
                if (infoModel.getGroup() != null && infoModel.getGroup().size() > 0) {
                    for (int j = 0; j < infoModel.getGroup().size(); j++) {
                        info.getGroup().get(j).getValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), infoModel.getGroup().get(j).getValue())));
                    }
                }
                if (infoModel.getScene() != null && infoModel.getScene().size() > 0) {
                    for (int j = 0; j < info.getScene().size(); j++) {
                        info.getScene().get(j).getLevelValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), infoModel.getScene().get(j).getLevelValue())));
                        info.getScene().get(j).getCctValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), infoModel.getScene().get(j).getCctValue())));
                    }
                }
                break;

            }
            init();
        }

        // The scene editor's result is copied field by field into currentScene, which lives in
        // info's scene list, so the change reaches info before init redraws the list.
        if (requestCode == REQCODE_SETTING_SCENE && resultCode == RESULT_OK) {
            //修改scene 数据
            SceneInfo editedScene = (SceneInfo) data.getSerializableExtra("sceneInfo");
            currentScene.getCctValue().setValue(editedScene.getCctValue().getValue());
            currentScene.getLevelValue().setValue(editedScene.getLevelValue().getValue());
            init();
        }
    }
}
