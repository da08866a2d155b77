/*
 * Edits the brightness level of a SceneInfo passed in through the sceneInfo extra, and its colour
 * temperature (CCT) when the scene has a CCT hint, then hands the edited object back as the
 * activity result. Each SeekBar holds an offset from its range minimum, and its listener writes
 * minimum plus progress back into the scene as a string. Holding a plus or minus button starts a
 * repeating task that posts the button's view id to handler every 100 ms. handler steps the stored
 * value by one and moves the seek bar, and the listener then stores the value. The back key and
 * iv_out both leave through goback.
 */
package moons.android.nfc.tool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.SceneInfo;
import moons.android.nfc.tool.common.StringUtils;

public class SceneSettingAty extends BaseActivity {

    TextView tv_title;
    /**
     * @Description:场景对象
     */
    SceneInfo mInfo;

    TextView level_value;//不显示范围的亮度显示
    TextView level_minvalue;//进度条最小亮度显示
    TextView level_maxvalue;//进度条最大亮度显示
    /**
     * Parsed from the scene in init. The level seek bar runs from 0 to levelMax - levelMin; for
     * example, with a range of 10 to 100 the max is 90, and progress 30 stores "40".
     */
    int levelMin = 0;//最小水平
    int levelMax = 0;//最大水平
    SeekBar level_seekbar;//亮度grogress

    RelativeLayout rl_seekbar_cct;
    TextView cct_value;//不显示范围的色温显示
    TextView cct_minvalue;//进度条最小色温显示
    TextView cct_maxvalue;//进度条最大色温显示
    CheckBox cb_mask;//是否勾选色温遮罩
    /**
     * Set only when the scene has a CCT hint. Otherwise they stay 0, and cb_mask and cct_seekbar
     * stay null because the CCT block is hidden instead.
     */
    int cctMin = 0;//最小色温
    int cctMax = 0;//最大色温
    SeekBar cct_seekbar;//色温grogress

    ImageView cct_decrease;//减少色温
    ImageView level_add;//添加亮度
    ImageView cct_add;//添加色温
    ImageView level_decrease;
    ImageView iv_out;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_setting_layout);
        mInfo = (SceneInfo)getIntent().getSerializableExtra("sceneInfo");
        init();
    }

    private void init() {
        // The range and values are strings in SceneInfo, so each one is parsed with
        // Integer.parseInt, which throws NumberFormatException on non-numeric text.
        levelMin = Integer.parseInt(mInfo.getMinLevel().getValue());
        levelMax = Integer.parseInt(mInfo.getMaxLevel().getValue());


        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(mInfo.getSceneName());

        level_minvalue = (TextView)findViewById(R.id.level_minvalue);
        level_minvalue.setText(String.valueOf(levelMin));
        level_maxvalue = (TextView)findViewById(R.id.level_maxvalue);
        level_maxvalue.setText(String.valueOf(levelMax));
        level_value = (TextView)findViewById(R.id.level_value);
        level_value.setText(mInfo.getLevelHint());

        level_seekbar = (SeekBar)findViewById(R.id.level_seekbar);
        level_seekbar.setMax(levelMax - levelMin);
        // The listener is attached before the initial setProgress below. When the stored level is
        // above levelMin, that call changes the progress, so it also writes the value back and
        // refreshes level_value.
        level_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made by handler and init are stored in the same
                // way as user drags.
                mInfo.getLevelValue().setValue(String.valueOf(levelMin + progress));
                level_value.setText(mInfo.getLevelHint());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The thumb position is the offset from levelMin; for example, a stored level of 40 with
        // levelMin 10 puts it at 30.
        level_seekbar.setProgress(Integer.parseInt(mInfo.getLevelValue().getValue()) - levelMin);

        level_decrease = (ImageView)findViewById(R.id.level_decrease);
        // Returning true consumes the touch. ACTION_DOWN starts the repeating steps, and UP or
        // CANCEL stops them, so steps continue only while the finger is held down.
        level_decrease.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    updateAddOrSubtract(view.getId());
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopAddOrSubtract();
                }
                return true;
            }
        });
        level_add = (ImageView)findViewById(R.id.level_add);
        level_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    updateAddOrSubtract(view.getId());
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopAddOrSubtract();
                }
                return true;
            }
        });

        if (!StringUtils.isEmpty(mInfo.getCCTHint())) {
            cb_mask = (CheckBox)findViewById(R.id.cb_mask);
            cctMin = Integer.parseInt(mInfo.getMinCCT().getValue());
            cctMax = Integer.parseInt(mInfo.getMaxCCT().getValue());

            cct_value = (TextView)findViewById(R.id.cct_value);
            cct_value.setText(mInfo.getCCTHint());

            cct_minvalue = (TextView)findViewById(R.id.cct_minvalue);
            cct_minvalue.setText(String.valueOf(cctMin));
            cct_maxvalue = (TextView)findViewById(R.id.cct_maxvalue);
            cct_maxvalue.setText(String.valueOf(cctMax));

            cct_seekbar = (SeekBar)findViewById(R.id.cct_seekbar);
            cct_seekbar.setMax(cctMax - cctMin);
            cct_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mInfo.getCctValue().setValue(String.valueOf(cctMin + progress));
                    cct_value.setText(mInfo.getCCTHint());
                    // Any change to the CCT seek bar unchecks the mask, including changes made by
                    // the step buttons.
                    cb_mask.setChecked(false);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            cb_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking the mask stores "65535" in place of a temperature, and unchecking
                    // it stores "6500". Neither branch moves the seek bar.
                    if (cb_mask.isChecked()){
                        mInfo.getCctValue().setValue("65535");
                    }else {
                        mInfo.getCctValue().setValue("6500");
                    }
                    cct_value.setText(mInfo.getCCTHint());
                }
            });
            // A stored value of 65535 or more is shown by clicking the mask. performClick checks
            // the box and runs the listener, which rewrites the value to exactly "65535". Any
            // other value places the thumb at value - cctMin.
            if (Integer.parseInt(mInfo.getCctValue().getValue()) >= 65535){
                cb_mask.performClick();
            }else {
                cct_seekbar.setProgress(Integer.parseInt(mInfo.getCctValue().getValue()) - cctMin);
            }



            // The CCT minus button has the id seekbar_cct, and handler's case for that id performs
            // the decrease.
            cct_decrease = (ImageView)findViewById(R.id.seekbar_cct);
            cct_decrease.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        updateAddOrSubtract(view.getId());
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        stopAddOrSubtract();
                    }
                    return true;
                }
            });

            cct_add = (ImageView)findViewById(R.id.cct_add);
            cct_add.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        updateAddOrSubtract(view.getId());
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        stopAddOrSubtract();
                    }
                    return true;
                }
            });
        }else {
            rl_seekbar_cct = (RelativeLayout)findViewById(R.id.rl_seekbar_cct);
            rl_seekbar_cct.setVisibility(View.GONE);
        }



        iv_out = (ImageView)findViewById(R.id.iv_out);
        iv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goback();
            }
        });
    }

    /**
     * Holds the executor for the button currently being held, or null when no button is held. It
     * is replaced on each press and shut down on release.
     */
    private ScheduledExecutorService scheduledExecutor;  //单步

    /**
    * @Description:长按事件,每0.1秒触发
    */
    private void updateAddOrSubtract(final int vid) {
        // Each press stops the repeat of an earlier one and gets a new executor. The initial delay
        // of 0 gives one step at once, then another 100 ms after each step.
        stopAddOrSubtract();
        scheduledExecutor= Executors.newSingleThreadScheduledExecutor();
        // 通过ScheduledExecutorService执行一个循环任务
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // This runs on the executor's thread, so it only posts vid. The seek bar and the
                // model change on the main thread, inside handler.
                Message msg= new Message();
                msg.what=vid;
                handler.sendMessage(msg);
            }
        },0,100, TimeUnit.MILLISECONDS);
    }

    private void stopAddOrSubtract() {
        if (scheduledExecutor != null ) {
            // shutdownNow cancels the repeating task. Setting the field to null lets the null
            // check above tell that nothing is running.
            scheduledExecutor.shutdownNow();
            scheduledExecutor=null;
        }
    }

    /**
     * Each step reads the current value back from mInfo, moves it by one within its range and sets
     * the progress; the seek bar listener then stores the new value. A value already at the end of
     * its range is left unchanged.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int value = 0;
            switch (msg.what) {
                case R.id.level_add:
                    value = Integer.parseInt(mInfo.getLevelValue().getValue());
                    if (value < levelMax){
                        value++;
                        level_seekbar.setProgress(value - levelMin);
                    }
                    break;
                case R.id.cct_add:
                    value = Integer.parseInt(mInfo.getCctValue().getValue());
                    // setChecked does not call the click listener, so unchecking the box here does
                    // not itself store "6500".
                    cb_mask.setChecked(false);
                    // A step from the masked value leaves the mask and lands on 6500. Setting
                    // progress to 0 first forces a real change, so the listener fires and stores
                    // 6500 even if the thumb already sat at 6500 - cctMin. For example, with
                    // cctMin 2700, progress 0 stores "2700" and then progress 3800 stores "6500".
                    if (value >= 65535){
                        value = 6500;
                        cct_seekbar.setProgress(0);
                        cct_seekbar.setProgress(value - cctMin);
                        break;
                    }
                    // For example, with cctMax 6500 a value of 6499 steps to 6500, and later steps
                    // do nothing.
                    if (value < cctMax){
                        value++;
                        cct_seekbar.setProgress(value - cctMin);
                    }
                    break;
                case R.id.level_decrease:
                    value = Integer.parseInt(mInfo.getLevelValue().getValue());
                    if (value > levelMin){
                        value--;
                        level_seekbar.setProgress(value - levelMin);
                    }
                    break;
                case R.id.seekbar_cct:
                    value = Integer.parseInt(mInfo.getCctValue().getValue());
                    cb_mask.setChecked(false);
                    if (value >= 65535){
                        value = 6500;
                        cct_seekbar.setProgress(0);
                        cct_seekbar.setProgress(value - cctMin);
                        break;
                    }
                    // The decrease stops at cctMin; for example, with cctMin 2700 a value of 2701
                    // steps to 2700 and then holds.
                    if (value > cctMin){
                        value--;
                        cct_seekbar.setProgress(value - cctMin);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Time of the last back press that was handled. Presses within 500 ms of it are ignored, so a
     * quick double press runs goback only once.
     */
    long lastTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastTime > 500) {
                lastTime = System.currentTimeMillis();
                goback();
            }
            // super is skipped for the back key, so the default back handling does not run. The
            // screen closes only through goback, which always sets a result.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
    * @Description:返回时回传信息给主界面
    */
    private void goback() {
        Intent intent = new Intent();
        // The caller gets RESULT_OK with the scene under the same sceneInfo key it was sent with,
        // whether or not anything was changed.
        intent.putExtra("sceneInfo", mInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

}
