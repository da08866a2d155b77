/*
 * Lets the user choose which general settings of AppContext.currentModel are displayed, by listing
 * each parameter that is available and not DS with a checkbox. Choices are written straight into
 * the shared ModelParameterInfo objects through setCurrentDisplay, so nothing is returned as an
 * activity result and any later reader of currentModel sees them. The select-all and unselect-all
 * buttons change the same filtered set and then rebuild the list through addView.
 */
package moons.android.nfc.tool.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.ModelParameterInfo;

/**
 *
 * @Description:配置信息界面
 */
public class OptionAty extends BaseActivity {

    LinearLayout ll_configuration;
    Button unselect_all;
    Button select_all;
    ImageView iv_out;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_layout);
        init();

    }

    private void init() {
        ll_configuration = (LinearLayout)findViewById(R.id.ll_configuration);
        // The list is filled once here, before the buttons are wired up, so rows appear as soon as
        // the screen is created.
        addView();
        unselect_all = (Button)findViewById(R.id.unselect_all);
        unselect_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++){
                    // Uses the same filter as addView, so only the listed rows change; parameters
                    // that are unavailable or DS keep their current display flag.
                    if(AppContext.currentModel.getGeneralSetting().get(i).isParaAvailable() && !AppContext.currentModel.getGeneralSetting().get(i).isDS()){
                        AppContext.currentModel.getGeneralSetting().get(i).setCurrentDisplay(false);
                    }
                }
                addView();
            }
        });
        select_all = (Button)findViewById(R.id.select_all);
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++){
                    if(AppContext.currentModel.getGeneralSetting().get(i).isParaAvailable() && !AppContext.currentModel.getGeneralSetting().get(i).isDS()){
                        AppContext.currentModel.getGeneralSetting().get(i).setCurrentDisplay(true);
                    }
                }
                addView();
            }
        });

        iv_out = (ImageView)findViewById(R.id.iv_out);
        iv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     *
     * @Description:添加控件
     */
    private void addView(){
        LayoutInflater inflater = getLayoutInflater();
        // All rows are removed first, so each call rebuilds the list from the current model state
        // instead of appending a second copy of every row.
        ll_configuration.removeAllViews();
        for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++){
            if(AppContext.currentModel.getGeneralSetting().get(i).isParaAvailable() && !AppContext.currentModel.getGeneralSetting().get(i).isDS()){
                setParameterView(AppContext.currentModel.getGeneralSetting().get(i),inflater);
            }
        }
    }

    private void setParameterView(final ModelParameterInfo info, LayoutInflater inflater){
        View view = inflater.inflate(R.layout.option_item, null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        final CheckBox cb_select = (CheckBox)view.findViewById(R.id.cb_select);

        tv_title.setText(info.getParameterName());
        // The checkbox starts from the model flag, so a rebuild after select all or unselect all
        // shows the new state.
        cb_select.setChecked(info.isCurrentDisplay());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the row flips the model flag first and then sets the checkbox
                // from it, so the model decides what the checkbox shows.
                info.setCurrentDisplay(!info.isCurrentDisplay());
                cb_select.setChecked(info.isCurrentDisplay());
            }
        });
        ll_configuration.addView(view);
    }
}
