/*
 * Shows the parameters of the model in AppContext.currentModel as a list of rows, checks them
 * against linkage and range rules, and opens other screens to edit one parameter, read or write an
 * NFC tag, or change options. onCreate binds the views (init), decodes parameter values from the
 * model's bank list (initData(true)) and then rebuilds the list (addView). addView calls
 * setParameterView once per parameter, which fills restrictList and errorList and uses
 * lastGroupName to join rows of the same group. Each result handler runs the same
 * init/initData/addView chain again, so linked values are derived again before the rows are
 * redrawn. The save icon copies the model into AppContext.ConfigList under a chosen name and
 * folder, the delete icon removes a matching entry, and the list is persisted through
 * encodeConfigList.
 */
package moons.android.nfc.tool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.DimmingTypeInfo;
import moons.android.nfc.tool.bean.GroupInfo;
import moons.android.nfc.tool.bean.LinkageInfo;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.bean.ModelParameterInfo;
import moons.android.nfc.tool.bean.SceneInfo;
import moons.android.nfc.tool.common.DateTimeHelper;
import moons.android.nfc.tool.common.MoonsNFCUtils;
import moons.android.nfc.tool.common.MoonsToast;
import moons.android.nfc.tool.common.StringUtils;
import moons.android.nfc.tool.common.SystemControlHelper;
import moons.android.nfc.tool.widget.AlertDialog;

/**
 * Configuration page
 */
public class ConfigurationAty extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the single-parameter editor, the NFC read
     * screen and the option screen apart.
     */
    public static final int REQCODE_SETTING_ITEM = 100;
    public static final int REQCODE_READ_NFC = 101;
    public static final int REQCODE_OPTION = 102;
    ImageView iv_delete;
    ImageView iv_save;
    TextView tv_title;
    LinearLayout ll_configuration;
    Button btn_read;
    Button btn_setting;
    /**
     * The row and parameter that were last opened for editing; the click handler sets them just
     * before CommonSettingAty starts, and the REQCODE_SETTING_ITEM result writes the edited values
     * back into updateInfo.
     */
    TextView updateView;
    ModelParameterInfo updateInfo;
    ImageView iv_out;
    AlertDialog dialog;

    /**
     * Group name of the previous row placed in the list; addView resets it to "" so the first row
     * always starts a new block.
     */
    String lastGroupName = "";

    /**
     * Linkage names collected from the parameters shown in the last rebuild. A row with a "set"
     * link whose current value equals its linkage value ignores taps while that link's name is in
     * this list.
     */
    List<String> restrictList = new ArrayList<String>();
    /**
     * Range and linkage messages from the last rebuild; the write button refuses to open the NFC
     * write screen while this list is not empty, and it shows only the first message.
     */
    List<String> errorList = new ArrayList<String>();
    /**
     * Position chosen in the folder dialog; 0 is the root directory and n is folders.get(n - 1).
     */
    int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: init binds ll_configuration, which addView fills, and initData(true)
        // decodes bank values before any row reads them for its text or its linkage checks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration_layout);
        init();
        initData(true);
        addView();
    }

    private void init() {

        iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        iv_save = findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);

        // An empty model name marks a product that has not been saved as a configuration. The
        // title then becomes product name plus type in brackets, e.g. "A" and "B" give "A(B)", and
        // only save is offered; otherwise the icons keep the visibility the layout gives them.
        String title = AppContext.currentModel.getModelName();

        if (StringUtils.isEmpty(title)) {
            title = AppContext.currentModel.getProductName() + "(" + AppContext.currentModel.getProductType() + ")";

            iv_delete.setVisibility(View.GONE);
            iv_save.setVisibility(View.VISIBLE);
        }

        tv_title.setText(title);
        // On a TextView, setSelected is what starts marquee scrolling when the layout uses marquee
        // ellipsizing for long titles.
        tv_title.setSelected(true);

        ll_configuration = findViewById(R.id.ll_configuration);

        btn_read = findViewById(R.id.btn_read);
        btn_read.setOnClickListener(this);

        btn_setting = findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(this);

        iv_out = findViewById(R.id.iv_out);
        iv_out.setOnClickListener(this);
    }

    /**
     * With loadBankData true every read-only and general parameter is decoded from the bank list
     * and passed on to its linked children. With false only the passing on runs, so values already
     * held in the objects are kept.
     */
    private void initData(boolean loadBankData) {
        // Read-only reading is valid
        for (int i = 0; i < AppContext.currentModel.getReadOnly().size(); i++) {
            loadBankValue(AppContext.currentModel.getReadOnly().get(i), loadBankData);
        }
        // General Settings
        for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++) {
            loadBankValue(AppContext.currentModel.getGeneralSetting().get(i), loadBankData);

        }
    }


    private void addView() {

        // Each rebuild starts from empty lists and an empty container; otherwise errors or
        // restrictions from an earlier pass would still block writing or editing.
        restrictList.clear();
        errorList.clear();
        ll_configuration.removeAllViews();

        lastGroupName = "";

        LayoutInflater inflater = getLayoutInflater();

        // The first row is a fixed "option" entry with its divider hidden; it opens OptionAty,
        // whose result triggers a rebuild whatever its result code.
        View view = inflater.inflate(R.layout.setting_item, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.view2).setVisibility(View.GONE);
        tv_title.setText(getString(R.string.option));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfigurationAty.this, OptionAty.class);
                startActivityForResult(intent, REQCODE_OPTION);
            }
        });
        ll_configuration.addView(view);

        // General Settings
        for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++) {
            // Rows are added in list order, and the grouping in setParameterView only compares
            // each row with the row placed just before it.
            setParameterView(AppContext.currentModel.getGeneralSetting().get(i), inflater);
        }

        //If it is not a configured product, add a read-only parameter to the interface

        String title = AppContext.currentModel.getModelName();

        if (StringUtils.isEmpty(title)) {
            // Read-only reading is valid
            for (int i = 0; i < AppContext.currentModel.getReadOnly().size(); i++) {
                setParameterView(AppContext.currentModel.getReadOnly().get(i), inflater);
            }
        }
    }


    /**
     * When loadBankData is true, MoonsNFCUtils.getBankData decodes each bank-backed field from the
     * current bank list (dynamic max and min, hold flag, every group value, scene level and CCT,
     * then the main value) and stores it as a string. The linkage step below runs in both modes.
     */
    private void loadBankValue(ModelParameterInfo info, boolean loadBankData) {

        if (loadBankData) {

            //Dynamic maximum
            if (info.getMaxValue() != null) {
                // These strings are later parsed with Double.parseDouble by getValueStr for
                // percentage rows, so they must hold numbers.
                info.getMaxValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), info.getMaxValue())));
            }

            //Dynamic minimum
            if (info.getMinValue() != null) {
                info.getMinValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), info.getMinValue())));
            }

            //Defined holding flag bit
            if (info.getHoleState() != null) {
                info.getHoleState().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), info.getHoleState())));
            }

            // Group
            if (info.getGroup() != null && info.getGroup().size() > 0) {
                for (int i = 0; i < info.getGroup().size(); i++) {
                    info.getGroup().get(i).getValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), info.getGroup().get(i).getValue())));
                }
            }

            // scene
            if (info.getScene() != null && info.getScene().size() > 0) {
                for (int i = 0; i < info.getScene().size(); i++) {
                    info.getScene().get(i).getLevelValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), info.getScene().get(i).getLevelValue())));
                    info.getScene().get(i).getCctValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), info.getScene().get(i).getCctValue())));
                }
            }

            if(info.getParameterName().equals("Solo CH2 Disable")){
                System.out.println("nfc-log");
            }

            // Common model parameters
            info.getValue().setValue(String.valueOf(MoonsNFCUtils.getBankData(AppContext.currentModel.getBankList(), info.getValue())));
        }

        // Linked parameters
        if (info.getLinkage() != null && info.getLinkage().size() > 0) {
            // Passes this parameter's value down to its children. Every general-setting entry is
            // scanned, and each linked entry whose linkage name appears in info's linkage list
            // gets this value as its current value. For example, if info lists "A" and some entry
            // has a link named "A", that link's current value becomes info's value. Only general
            // settings are treated as children, and each of them must have a non-null linked list.
            for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++) {
                ModelParameterInfo entity = AppContext.currentModel.getGeneralSetting().get(i);
                //Linked parameter
                for (int j = 0; j < entity.getLinked().size(); j++) {
                    //When the child parameter contains the parent parameter, set the current value of the parent parameter
                    if (info.getLinkage().contains(entity.getLinked().get(j).getLinkageName())) {
                        entity.getParameterName().equals("CH2 Signal Lost Mode");
                        //Assign the currently obtained parent parameter value to the associated sub-parameter object
                        entity.getLinked().get(j).setCurrentValue(info.getValue().getValue());
                    }
                }
            }
        }

    }

    /**
     * Set the parameter view
     *
     * @param info
     * @param inflater
     */
    private void setParameterView(final ModelParameterInfo info, LayoutInflater inflater) {
        // Builds one row for a parameter and appends it to ll_configuration, or returns early
        // without adding it. error holds the last rule this parameter breaks, if any.
        String error = "";
        View view = inflater.inflate(R.layout.setting_item, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        final TextView tv_value = view.findViewById(R.id.tv_value);
        ImageView iv_right = view.findViewById(R.id.iv_right);
        ImageView iv_error = view.findViewById(R.id.iv_error);
        View groupGap = view.findViewById(R.id.view1);
        View rowDivider = view.findViewById(R.id.view2);
        tv_title.setText(info.getParameterName());

        // When the title is the same, share a line
        if (!StringUtils.isEmpty(info.getGroupName()) && lastGroupName.equals(info.getGroupName())) {
            groupGap.setVisibility(View.GONE);

        } else {
            // A row with an empty group name, or a group name different from the previous row's,
            // keeps its top gap and hides the divider, which starts a new block. A following row
            // of the same group hides the gap instead, so the two rows read as one section.
            rowDivider.setVisibility(View.GONE);
        }

        //Process cross parameters According to the parent-child relationship, the setting of the parent parameter affects the display of the child parameters

        for (int i = 0; i < info.getLinked().size(); i++) {
            info.getParameterName().equals("CH2 Signal Lost Mode");
            //*************************************** Summary display method ‘show’ *************************************************************************
            if (info.getLinked().get(i).getLinkageType().equals("show"))
            {
                //如果当前值不在 limitList 中，则不显示
                if (!info.getLinked().get(i).getShowTypeList().contains(info.getLinked().get(i).getCurrentValue()))
                {
                    // If any "show" link's current value is not in its showTypeList, the parameter
                    // is marked unavailable and no row is built: it gets no click handler, records
                    // no error, adds nothing to restrictList and leaves lastGroupName unchanged.
                    // For example, a list of ["1","2"] with a current value of "0" hides the row.
                    info.setParaAvailable(false);
                    return;
                }
            }

            //*************************************** Count the coefficients 'curve' *******************************************************************************
            if (info.getLinked().get(i).getLinkageType().equals("curve")){
                //The value is calculated when it is displayed later
            }
        }
        // Reached only when every "show" link passed.
        info.setParaAvailable(true);

        //Read-only parameters
        if (!info.getEditType().equals("readOnly")) {
            // Tapping a row that is not read-only ignores fast double taps, then blocks editing
            // when a "set" link matches its linkage value and that link's name is in restrictList.
            // restrictList is read at tap time, so it holds the names from every row of the last
            // rebuild, including rows after this one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemControlHelper.isFastDoubleClickByView(v)) {
                        return;
                    }

                    //Parameters limit control
                    for (int i = 0; i < info.getLinked().size(); i++) {
                        //Control Type:"set"Linkage parameter: Update myself when other parameters are modified
                        if (info.getLinked().get(i).getLinkageType().equals("set")
                                //The current value of the linked parameter is equal to the parameter value in the configuration, not as a condition
                                && info.getLinked().get(i).getCurrentValue().equals(info.getLinked().get(i).getLinkageValue())) {
                            //The value of the current limited parameter does not meet the requirements
                            if (restrictList.contains(info.getLinked().get(i).getLinkageName())) {
                                return;
                            }
                        }
                    }


                    // The edited copy returns as the "model" extra, and onActivityResult copies
                    // its values into this same updateInfo object.
                    updateView = tv_value;
                    updateInfo = info;
                    Intent intent = new Intent(ConfigurationAty.this, CommonSettingAty.class);
                    intent.putExtra("model", info);
                    startActivityForResult(intent, REQCODE_SETTING_ITEM);
                }
            });
        } else {
            // A read-only row gets no click handler, and its arrow is hidden to match.
            iv_right.setVisibility(View.GONE);
        }

        //Process group and scene
        if (info.getGroup() != null && info.getGroup().size() > 0) {
            // Group rows, and scene rows below, record their group name even when they are hidden,
            // and are added without value text, error checks or restrictList entries. A parameter
            // that has both groups and scenes takes this group branch.
            lastGroupName = info.getGroupName();
            //Parameter control, whether to display, return if not
            if (!info.isCurrentDisplay()) {
                return;
            }
            ll_configuration.addView(view);
            return;
        }

        if (info.getScene() != null && info.getScene().size() > 0) {
            lastGroupName = info.getGroupName();
            //Parameter control, whether to display, return if not
            if (!info.isCurrentDisplay()) {
                return;
            }
            ll_configuration.addView(view);
            return;
        }

        //****************************************Linkage control*************************************************************************
        for (int i = 0; i < info.getLinked().size(); i++) {
            //*************************************** Coordinate temperature red *********************************************************************
            if (info.getLinked().get(i).getLinkageType().equals("CCT")) {

                // CCT links check model-wide colour temperature limits. When two checks fail, the
                // later assignment wins: for Logical_Warmest with physical limits 3000..6500, a
                // logical warmest of 2700 and a logical coolest of 2500 first fail the
                // physical-range test, and then the warm-not-below-cool message replaces it.
                int Physical_Warmest = AppContext.currentModel.getPhysical_Warmest();
                int Physical_Coolest = AppContext.currentModel.getPhysical_Coolest();
                int Logical_Warmest = AppContext.currentModel.getLogical_Warmest();
                int Logical_Coolest = AppContext.currentModel.getLogical_Coolest();
                int Other_CCT = AppContext.currentModel.getOtherCCT();
                // Linkage names not listed here leave error unchanged.
                switch (info.getLinked().get(i).getLinkageName()) {
                    case "Physical_Warmest":
                        if (Physical_Warmest >= Physical_Coolest) {
                            error = "Physical CCT Warm Range： Warm Value < Cool Value";
                        }
                        break;
                    case "Physical_Coolest":
                        if (Physical_Warmest >= Physical_Coolest) {
                            error = "Physical CCT Cool Range： Warm Value < Cool Value";
                        }
                        break;
                    case "Logical_Warmest":
                        if (Logical_Warmest < Physical_Warmest || Logical_Warmest > Physical_Coolest) {
                            error = "Logical CCT Warm Range： Value must between physical warm value and physical cool value";
                        }
                        if (Logical_Warmest >= Logical_Coolest) {
                            error = "Logical CCT Warm Range： Warm Value < Cool Value";
                        }
                        break;
                    case "Logical_Coolest":
                        if (Logical_Coolest < Physical_Warmest || Logical_Coolest > Physical_Coolest) {
                            error = "Logical CCT Cool Range： Value must between physical warm value and physical cool value";
                        }
                        if (Logical_Warmest >= Logical_Coolest) {
                            error = "Logical CCT Cool Range： Warm Value < Cool Value";
                        }
                        break;
                    //The parameters must be between the logical warm value and the logical cool value；
                    case "CT_Between_Logical":
                        // Bounds are inclusive: with logical limits 3000..5000, a value of 5000
                        // passes and 5500 fails.
                        if (Other_CCT < Logical_Warmest || Other_CCT > Logical_Coolest) {
                            error = info.getParameterName() + "  Range： Value must between Logical Warm  value and Logical Cool value";
                        }
                        break;
                }
            }
            // Forced value
            if (info.getLinked().get(i).getLinkageType().equals("Force")){
                //Determine the value of the parent parameter. If the value of the current parent parameter is equal to the obtained value, the value of the child parameter will be set to the value specified in the parent parameter.
                try{
                    // When the parent's current value equals the configured linkage value, this
                    // parameter's value is replaced by the first entry of showTypeList. Any
                    // exception here, such as a null current value or an empty list, leaves the
                    // value as it was.
                    if (info.getLinked().get(i).getCurrentValue().equals(info.getLinked().get(i).getLinkageValue())){
                        info.getValue().setValue(info.getLinked().get(i).getShowTypeList().get(0));
                    }
                }catch (Exception e){

                }
            }

        }


        // Process CT value (must be within the logical range)
        if(info.getValue().getDecodeType().equals("LevelToCT_1029")){
            // This parse sits outside the try block below, so a value that is not an integer
            // throws out of setParameterView. The check is inclusive against the logical limits.
            int value = Integer.parseInt(info.getValue().getValue());
            int Logical_Warmest = AppContext.currentModel.getLogical_Warmest();
            int Logical_Coolest = AppContext.currentModel.getLogical_Coolest();
            if (value < Logical_Warmest || value > Logical_Coolest) {
                error = "Failure CT Range： Value must between physical warm value and physical cool value";
            }
        }
        try {
            // Numeric values are checked against a cap picked from the current values of the
            // Count_bit and Count_start links. Bit 1 with start 1..4 gives 512, 511, 510, 509, and
            // bit 0 with start 1..4 gives 511, 509, 507, 505. For example, bit 0, start 3 and a
            // value of 508 fail, because 507 < 508.
            if (!info.getDataType().equals("STRING")) {
                int bit = -1;
                int start = -1;
                //If the maximum value of the parameter depends on the bit and start, the maximum value is calculated according to the bit and start.

                float value= Float.parseFloat(info.getValue().getValue());
                // Used when no Count_bit/Count_start pair matches a listed combination, including
                // when those links are missing (bit or start left at -1). Any parse failure in
                // this block is caught and leaves error as it was before the block.
                int allowTotal = 99999999;
                for (int k = 0; k < info.getLinked().size(); k++) {
                    if (info.getLinked().get(k).getLinkageType().equals("Count_bit")) {
                        bit = Integer.parseInt(info.getLinked().get(k).getCurrentValue());
                    }
                    if (info.getLinked().get(k).getLinkageType().equals("Count_start")) {
                        start = Integer.parseInt(info.getLinked().get(k).getCurrentValue());
                    }
                }
                if (bit == 1) {
                    if (start == 1) {
                        allowTotal = 512;
                    }
                    if (start == 2) {
                        allowTotal = 511;
                    }
                    if (start == 3) {
                        allowTotal = 510;
                    }
                    if (start == 4) {
                        allowTotal = 509;
                    }
                } else if (bit == 0) {
                    if (start == 1) {
                        allowTotal = 511;
                    }
                    if (start == 2) {
                        allowTotal = 509;
                    }
                    if (start == 3) {
                        allowTotal = 507;
                    }
                    if (start == 4) {
                        allowTotal = 505;
                    }
                }
                //The wrong maximum value will be returned
                if (allowTotal < value) {
                    error = info.getParameterName() + " Maximum value " + allowTotal;
                }
            }
        } catch (Exception e) {

        }

        // Parameter control, whether to display, return directly if it cannot be displayed
        if (!info.isCurrentDisplay()) {
            // Hidden parameters return before their error is recorded or their linkage names are
            // added, so a rule broken by an undisplayed parameter never blocks writing.
            return;
        }

        //Error parameter
        if (!StringUtils.isEmpty(error)) {
            // Each displayed row contributes at most one message.
            errorList.add(error);
            iv_error.setVisibility(View.VISIBLE);
        }

        // Control type "Limited parameters (there are child parameters, it is necessary to judge the current value of the parent parameters)"
        for (int i = 0; i < info.getLinkage().size(); i++) {
            // Names may be added more than once; restrictList is only used with contains, so
            // duplicates do no harm.
            restrictList.add(info.getLinkage().get(i));
        }

        // lastGroupName is set only after a normal row is actually placed, for the next row's
        // gap-or-divider choice.
        tv_value.setText(getValueStr(info));
        lastGroupName = info.getGroupName();
        ll_configuration.addView(view);
    }

    //Parameter value
    public String getValueStr(ModelParameterInfo info) {

        // Holding flag
        if (info.getHoleState() != null && info.getHoleState().getValue().equals("0")) {
            return "Hold";
        }

        // When spinner, find the value
        if (info.getViewType().equals("SPINNER")) {
            // Each spinner entry's value is compared as a string with the stored value. With no
            // match, the code falls through to the coefficient and raw branches below rather than
            // returning here.
            if (info.getSpinnerValue() != null) {
                for (int i = 0; i < info.getSpinnerValue().size(); i++) {
                    if (String.valueOf(info.getSpinnerValue().get(i).getValue()).equals(info.getValue().getValue())) {
                        return info.getSpinnerValue().get(i).getTypeName() + info.getUnit();
                    }
                }
            }
        } else if (info.getViewType().equals("percentage") && info.getMaxValue() != null && info.getMinValue() != null) {
            // These parses sit outside the try, so non-numeric max, min or value strings throw.
            // The percentage branch always returns, so a coefficient is never applied to it.
            double max = Double.parseDouble(info.getMaxValue().getValue());
            double min = Double.parseDouble(info.getMinValue().getValue());
            double val = Double.parseDouble(info.getValue().getValue());
            try{
                //Determine the curve type and set the value to the sub parameter according to the curve type
                int curveType = CommonSettingAty.getCurveType(info);
                //Linear curve type
                if(curveType == 0){
                    return CommonSettingAty.CountLinear(max, min, val,info.getValue().getHoldValue()) + info.getUnit();
                }else if(curveType == 1){
                    return CommonSettingAty.CountLog(max, min, val,info.getValue().getHoldValue()) + info.getUnit();
                }else if(curveType == 2){
                    return CommonSettingAty.CountGamma(max, min, val,info.getValue().getHoldValue()) + info.getUnit();
                }else if(curveType == 3){
                    return CommonSettingAty.CountSquare(max, min, val,info.getValue().getHoldValue()) + info.getUnit();
                }
            }catch (Exception e){

            }
            // Reached for curve types other than 0..3, or when getting or applying the curve
            // throws; linear is then used.
            return CommonSettingAty.CountLinear(max, min, val,info.getValue().getHoldValue()) + info.getUnit();
        }

        // A missing, empty or zero coefficient skips scaling. A data type other than DOUBLE or INT
        // also falls through to the raw value.
        if (info.getValue().getCoefficient() != null && !StringUtils.isEmpty(info.getValue().getCoefficient().getValue())) {

            float coeff = Float.parseFloat(info.getValue().getCoefficient().getValue());
            if (coeff != 0.0f) {

                float value = Float.parseFloat(info.getValue().getValue());

                if (info.getDataType().equals("DOUBLE")) {

                    // For example, a value of "25" with coefficient "0.1" shows "2.5" plus the
                    // unit for DOUBLE, while the INT branch casts the product and shows 2.
                    return StringUtils.getDecimalFormat("#0.0").format(value * coeff) + info.getUnit();
                } else if (info.getDataType().equals("INT")) {
                    return (int) (value * coeff) + info.getUnit();
                }
            }
        }

        return info.getValue().getValue() + info.getUnit();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks of the title bar icons and the two buttons, all registered in
        // init.
        int id = v.getId();
        if (id == R.id.iv_out) {
            goBack();

        } else if (id == R.id.iv_delete) {
            showDeleteDialog();
        } else if (id == R.id.btn_read) {
            // Opens the NFC screen in read mode; its result arrives as REQCODE_READ_NFC.
            // ReadAppointYN is sent only for saved configurations, that is, when the model name is
            // not empty.
            Intent intent = new Intent(ConfigurationAty.this, NFCAty.class);
            intent.putExtra("scanType", "Read");
            intent.putExtra("skipYN", false);
            if (!StringUtils.isEmpty(AppContext.currentModel.getModelName())) //配置Config model不判断（跳过提示）
            {
                intent.putExtra("ReadAppointYN", true);
            }

            startActivityForResult(intent, REQCODE_READ_NFC);

        } else if (id == R.id.btn_setting) {
            // Uses the errors from the last rebuild. The write screen is started without a request
            // code, so returning from it does not rebuild this list.
            if (errorList.size() > 0) {
                MoonsToast.ToastMessage(this, errorList.get(0), true);
                return;
            }
            // Write to NFC page
            Intent intent = new Intent(ConfigurationAty.this, NFCAty.class);
            intent.putExtra("scanType", "Write");
            startActivity(intent);

        } else if (id == R.id.iv_save) {
            List<String> listData = new ArrayList<String>();
            List<ModelInfo> folders = new ArrayList<ModelInfo>();
            listData.add(getString(R.string.root_directory));  //Add root directory, which is the first to be consistent with the selection mechanism index
            // Folders take indexes 1..n of listData but 0..n-1 of folders, hence the offset of one
            // when a folder is chosen.
            for (int j = 0; j < AppContext.getConfigList().size(); j++) {
                ModelInfo entity = AppContext.getConfigList().get(j);
                if (entity.isFolder()) {
                    listData.add(entity.getModelName());
                    folders.add(entity);
                }
            }

            // A size above 1 means at least one folder exists; otherwise the name prompt opens
            // directly with the root directory as parent.
            if (listData.size() > 1) {
                showFolderDialog(listData, folders);
            } else {
                showConfigName(null);
            }
        }
    }

    //Select Folder
    private void showFolderDialog(List<String> listData, List<ModelInfo> folders) {
        View view = LayoutInflater.from(this).inflate(R.layout.listview_layout, null);
        // The list starts with the root directory checked
        index = 0;

        // The dialog is kept in a field so that the item listener can call refresh on it.
        dialog = new AlertDialog(this).builder().setTitle(getString(R.string.nfc_hint26)).setView(view)
                .setListViewItems(listData, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping an item only moves the check mark; nothing is saved until the
                        // positive button is pressed.
                        index = position;
                        dialog.refresh(listData, index);
                    }
                })
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index == 0) {
                            //Index 0 means the root directory is selected.
                            showConfigName(null);
                        } else {
                            //A folder was selected
                            showConfigName(folders.get(index - 1));
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null);

        dialog.show();
    }

    //Enter the name of the configuration template
    private void showConfigName(ModelInfo ParentInfo) {
        // Asks for a name of at most 50 characters; an empty name does nothing.
        View view = LayoutInflater.from(this).inflate(R.layout.editbox_layout, null);
        final EditText edit = view.findViewById(R.id.editText);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        new AlertDialog(this).builder().setTitle(getString(R.string.configuration_name)).setEditView(view, InputType.TYPE_CLASS_TEXT, getString(R.string.configuration_name))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = edit.getText().toString();
                        if (!StringUtils.isEmpty(name)) {
                            // The saved entry is a copy of the current model with its bank list
                            // cleared, so it keeps the parameter values but no raw bank data; its
                            // id comes from DateTimeHelper.DateToString.
                            ModelInfo info = AppContext.copyModel(AppContext.currentModel);
                            info.setModelName(name);
                            info.setBankList(null);
                            info.setModelId(DateTimeHelper.DateToString());

                            //If ParentInfo = null, select the root directory. If it is not null, select a sub-directory under the root directory.
                            if (ParentInfo == null) {
                                info.setParentList("");
                            } else {
                                //parentList_ ParentInfo. Modelid: The hierarchical relationship is established through the superior directory to the current model
                                info.setParentList(ParentInfo.getParentList() + "_" + ParentInfo.getModelId());
                            }

                            // The new entry is appended and the whole list is persisted at once.
                            AppContext.ConfigList.add(info);
                            AppContext.encodeConfigList();
                            MoonsToast.ToastMessage(ConfigurationAty.this, getString(R.string.nfc_hint27), false);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * On confirm, removes the first saved entry that matches the current model's name, product
     * name, product type and number of general settings, persists the list and closes the screen.
     * With no match nothing is removed and the screen stays open.
     */
    private void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.textview_layout, null);
        new AlertDialog(this).builder().setTitle(getString(R.string.tips)).setView(view).setMsg(getString(R.string.load_model_hint5)).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Compare model name, product name, product type and the number of settings. If they are the same, delete the entry
                for (int i = 0; i < AppContext.ConfigList.size(); i++) {
                    if (AppContext.ConfigList.get(i).getModelName().equals(AppContext.currentModel.getModelName())
                            && AppContext.ConfigList.get(i).getProductName().equals(AppContext.currentModel.getProductName())
                            && AppContext.ConfigList.get(i).getProductType().equals(AppContext.currentModel.getProductType())
                            && AppContext.ConfigList.get(i).getGeneralSetting().size() == AppContext.currentModel.getGeneralSetting().size()) {
                        AppContext.ConfigList.remove(i);
                        AppContext.encodeConfigList();
                        goBack();
                        break;
                    }
                }
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    public void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the config list on every exit from this screen, not only after save or delete.
        AppContext.encodeConfigList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Set intermediate page
        if (requestCode == REQCODE_SETTING_ITEM) {
            if (resultCode == RESULT_OK) {
                // Expects data to be non-null whenever the result is RESULT_OK. The edited value
                // and hold flag are copied into the object already held in the model, so the model
                // itself changes.
                ModelParameterInfo model = (ModelParameterInfo) data.getSerializableExtra("model");
                updateInfo.getValue().setValue(model.getValue().getValue());

                if (updateInfo.getHoleState() != null) {
                    updateInfo.getHoleState().setValue(model.getHoleState().getValue());
                }
                //Modify the hold flag bit（There will be multiple parameter configuration information in an Addresss)，Hold flags in the same address should also be modified in sync
                if (updateInfo.getHoleState() != null && !StringUtils.isEmpty(updateInfo.getHoleState().getValue())) {
                    // Every general setting with a non-empty hold flag at the same bank number,
                    // address and length as the edited one gets the same flag value, keeping
                    // parameters that share one address in step.
                    for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++) {
                        //List of parameters to configure
                        ModelParameterInfo settingInfo = AppContext.currentModel.getGeneralSetting().get(i);
                        //The bit number of the reserved flag is the same, the byte number of the reserved flag is the same, and the length of the reserved flag is the same
                        if (settingInfo.getHoleState() != null && !StringUtils.isEmpty(settingInfo.getHoleState().getValue())
                                && settingInfo.getHoleState().getBankNo() == updateInfo.getHoleState().getBankNo() && settingInfo.getHoleState().getAddress() == updateInfo.getHoleState().getAddress()
                                && settingInfo.getHoleState().getLength() == updateInfo.getHoleState().getLength()) {
                            settingInfo.getHoleState().setValue(updateInfo.getHoleState().getValue());
                        }
                    }

                }

                // Group or scene may be modified, update or group to view parameters or scene parameters
                if (model.getGroup() != null && model.getGroup().size() > 0) {
                    // Groups and scenes are replaced only when the editor returns a non-empty
                    // list, so an empty result keeps the current ones.
                    updateInfo.setGroup(model.getGroup());
                }

                if (model.getScene() != null && model.getScene().size() > 0) {
                    updateInfo.setScene(model.getScene());
                }

                //Modifying parameters will affect other parameters
                initData(false);
                // initData(false) above skips bank decoding, so the edited values stay in the
                // objects while being pushed to linked children, and this rebuild then applies the
                // show, force and range rules to the new values.
                addView();

            }
        } else if (requestCode == REQCODE_READ_NFC) {
            if (resultCode == RESULT_OK) {
                // A successful read can change the bank data, so the title is set again, values
                // are decoded again from the banks, and the rows are rebuilt.
                init();
                initData(true);
                addView();
            }
        } else if (requestCode == REQCODE_OPTION) {

            // Runs on any result code from the option screen; bank values are not decoded again,
            // only linkages and rows are refreshed.
            init();
            initData(false);
            addView();
        }

    }
}
