/*
 * Describes one configurable parameter: display name, min, max and current value descriptors, data
 * type, view type, unit, edit permission, sort order and grouping. It also carries the linkage
 * lists that tie it to other parameters. Two flags, currentDisplay and paraAvailable, hold runtime
 * display state. The helper methods turn the nested fields into ready answers: a float
 * coefficient, null/empty tests for the bounds, a non-null group name and non-null linkage lists.
 */
package moons.android.nfc.tool.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.common.StringUtils;

/**
 * 设备参数信息
 */
public class ModelParameterInfo implements Serializable {

    //显示文字
    String parameterName="";

    //当最大值时 可以设计为两种类型，如果为double或者int 则直接弹出输入框，如果是String，则按照逗号分割内容，，作出spinner下拉选择框
    AddressInfo maxValue=new AddressInfo();

    //当最小值时 可以设计为两种类型，如果为double或者int 则直接弹出输入框，如果是String，则按照逗号分割内容，，作出spinner下拉选择框
    AddressInfo minValue=new AddressInfo();

    //数据类型，整型，小数，bit，字符串,例如：INT,DOUBLE,BIT,STRING
    public final static String dataType_Int="INT";
    public final static String dataType_Bit="BIT";
    public final static String dataType_String="STRING";
    public final static String dataType_Double="DOUBLE";

    /**
     * The default data type is "STRING", matching dataType_String.
     */
    String dataType="STRING";

    //显示类型，SeekBar、SpinnerView、textView等
    public final static String ViewType_SeekBar="SEEKBAR";
    public final static String ViewType_Spinner="SPINNER";
    public final static String ViewType_TXT="TXT";
    public final static String ViewType_Group="Group";
    public final static String ViewType_Percentage="percentage";
    public final static String ViewType_Scene="scene";

    /**
     * The default view type is "TXT", matching ViewType_TXT.
     */
    String viewType="TXT";

    /**
     * Pre-filled with an empty descriptor, so getValue() is non-null unless setValue passes null,
     * which getMCoefficient relies on.
     */
    AddressInfo value=new AddressInfo();

    //单位，例如 K、%、℃
    String unit="";

    //此项是权限问题，参数开放给何级，例如:readOnly、GONE、VISIBLE。
    //Group权限则需要动态根据权限隐藏，Group的其它参数隐藏不生效，随子参数隐藏而隐藏。
    public final static String editType_readOnly="readOnly";
    public final static String editType_gone="GONE";
    public final static String editType_visible="VISIBLE";
    /**
     * The default edit type is "readOnly", matching editType_readOnly.
     */
    String editType="readOnly";


    //排序号，默认为0，根据排序号来排列先后
    int sortNo=0;

    //备注说明
    String explain;
    //此参数用于存放置灰，联动等的临时状态，true：正常显示，false即隐藏。
    boolean currentDisplay=true;

    //是否有此参数，See数值为0与此参数不存在相同
    boolean paraAvailable=true;

    //显示分组设计，如果为空，则不设分组。
    String groupName;

    /**
     * This field and the following lists and holeState are null until set; only linkage and Linked
     * have getters that replace null with an empty list.
     */
    List<SceneInfo> scene;

    List<GroupInfo> group;

    AddressInfo holeState;

    List<String> linkage;

    List<LinkageInfo> Linked;

    List<DimmingTypeInfo> spinnerValue;


    /**
     * Parses the coefficient descriptor's value as a float, for example "0.1" gives 0.1f. A
     * missing coefficient or an empty value gives 1, and a non-numeric value throws
     * NumberFormatException.
     */
    public float getMCoefficient(){
        float nCoefficient = 1;
        if (getValue().getCoefficient() != null && !StringUtils.isEmpty(getValue().getCoefficient().getValue())) {
            nCoefficient = Float.parseFloat(getValue().getCoefficient().getValue());
        }
        return nCoefficient;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public AddressInfo getMaxValue() {
        return maxValue;
    }


    /**
     * True when the max descriptor is null or its value string is empty, so a descriptor without a
     * value counts as no maximum; minValueIsNull applies the same test.
     */
    public boolean maxValueIsNull(){
        if (maxValue==null){
            return true;
        }else if (StringUtils.isEmpty(maxValue.getValue())){
            return true;
        }else {
            return false;
        }
    }


    public void setMaxValue(AddressInfo maxValue) {
        this.maxValue = maxValue;
    }

    public AddressInfo getMinValue() {
        return minValue;
    }

    public boolean minValueIsNull(){
        if (minValue==null){
            return true;
        }else if (StringUtils.isEmpty(minValue.getValue())){
            return true;
        }else {
            return false;
        }
    }

    public void setMinValue(AddressInfo minValue) {
        this.minValue = minValue;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getGroupName() {
        // Returns "" for both null and empty, so callers never receive null.
        if (StringUtils.isEmpty(groupName)){
            return "";
        }else {
            return groupName;
        }

    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


    public AddressInfo getValue() {
        return value;
    }

    public void setValue(AddressInfo value) {
        this.value = value;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public List<SceneInfo> getScene() {
        return scene;
    }

    public void setScene(List<SceneInfo> scene) {
        this.scene = scene;
    }

    public List<GroupInfo> getGroup() {
        return group;
    }

    public void setGroup(List<GroupInfo> group) {
        this.group = group;
    }

    public AddressInfo getHoleState() {
        return holeState;
    }

    public void setHoleState(AddressInfo holeState) {
        this.holeState = holeState;
    }


    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isCurrentDisplay() {
        return currentDisplay;
    }

    public void setCurrentDisplay(boolean currentDisplay) {
        this.currentDisplay = currentDisplay;
    }

    public boolean isParaAvailable() {
        return paraAvailable;
    }

    public boolean isDS(){
        // Requires the exact, case-sensitive entry "DS" in the linkage list; a null list gives
        // false.
        if(linkage!=null&& linkage.contains("DS")){
            return true;
        }else {
            return false;
        }
    }

    public void setParaAvailable(boolean paraAvailable) {
        this.paraAvailable = paraAvailable;
    }

    public List<String> getLinkage() {
        // When the field is null a fresh empty list is returned and nothing is stored, so adding
        // to it does not change this object; getLinked behaves the same.
        if (linkage==null){
            return new ArrayList<>();
        }
        return linkage;
    }

    public void setLinkage(List<String> linkage) {
        this.linkage = linkage;
    }

    public List<DimmingTypeInfo> getSpinnerValue() {
        return spinnerValue;
    }

    public void setSpinnerValue(List<DimmingTypeInfo> spinnerValue) {
        this.spinnerValue = spinnerValue;
    }

    public List<LinkageInfo> getLinked() {
        if (Linked==null){
            return new ArrayList<>();
        }
        return Linked;
    }

    public void setLinked(List<LinkageInfo> linked) {
        Linked = linked;
    }

    /**
     * Collects the linkage types in list order, keeping duplicates; with no linkages the result is
     * an empty list.
     */
    public List<String> getAllLinkedType(){
        List<String> typeList=new ArrayList<>();
        if (getLinked().size()>0){

            for (int i = 0; i <getLinked().size() ; i++) {
                typeList.add(getLinked().get(i).getLinkageType());
            }

        }
        return typeList;
    }
}
