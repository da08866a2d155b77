/*
 * Serializable record of one linkage: a name, a configured value, a type tag and an optional list
 * of show types. It also keeps a separate currentValue that starts equal to the configured value
 * and can then change on its own. ModelInfo finds CCT settings by matching linkageType_CCT
 * together with one of the CCT_Name constants here.
 */
package moons.android.nfc.tool.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkageInfo implements Serializable {

    String linkageName="";
    String linkageValue="";
    //显示、设置、联动等所有的Type。
    String linkageType="";

    /**
     * Both constructors copy linkageValue into this field. setLinkageValue does not update it, so
     * the two can drift apart after construction.
     */
    String currentValue = "";

    /**
     * Type tags are compared by exact, case-sensitive equals in ModelInfo, so the mixed case here
     * ("set", "Force", "show") matters.
     */
    public final static String linkageType_Radio="Radio";
    public final static String linkageType_Set="set";
    public final static String linkageType_Force="Force";
    public final static String linkageType_Show="show";
    public final static String linkageType_Curve="curve";
    public final static String linkageType_CCT="CCT";
    public final static String linkageType_Count_Start="Count_start";
    public final static String linkageType_Count_Bit="Count_bit";

    //CCT
    public final static String CCT_Name_Physical_Warmest="Physical_Warmest";
    public final static String CCT_Name_Physical_Coolest="Physical_Coolest";
    public final static String CCT_Name_Logical_Warmest="Logical_Warmest";
    public final static String CCT_Name_Logical_Coolest="Logical_Coolest";
    public final static String CCT_Name_CT_Between_Logical="CT_Between_Logical";

    /**
     * Starts empty, but the four-argument constructor and setShowTypeList store the given
     * reference, which may be null.
     */
    List<String> showTypeList=new ArrayList<>();

    public LinkageInfo(String linkageName, String linkageValue, String linkageType) {
        this.linkageName = linkageName;
        this.linkageValue = linkageValue;
        this.linkageType = linkageType;
        currentValue=linkageValue;
    }

    /**
     * Same as the three-argument constructor, but also stores the caller's showTypeList reference
     * without copying it.
     */
    public LinkageInfo(String linkageName, String linkageValue, String linkageType, List<String> showTypeList) {
        this.linkageName = linkageName;
        this.linkageValue = linkageValue;
        this.linkageType = linkageType;
        this.showTypeList = showTypeList;
        currentValue=linkageValue;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public String getLinkageValue() {
        return linkageValue;
    }

    public void setLinkageValue(String linkageValue) {
        this.linkageValue = linkageValue;
    }

    public String getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(String linkageType) {
        this.linkageType = linkageType;
    }

    public List<String> getShowTypeList() {
        return showTypeList;
    }

    public void setShowTypeList(List<String> showTypeList) {
        this.showTypeList = showTypeList;
    }
}
