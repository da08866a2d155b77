/*
 * Holds a product model definition: product name, type, language, driver type, general and
 * read-only parameter lists, supported models and banks. Its methods derive values from these
 * fields. isFolder and isSupported classify the model, getFileName builds a file name, and the CCT
 * getters scan generalSetting for CCT linkages. CTToLevel and LevelToCT map between a colour
 * temperature and a 0–255 level using the logical warmest and coolest values found by those scans.
 */
package moons.android.nfc.tool.bean;

import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.common.StringUtils;

public class ModelInfo {

    //模板版本，如果没有此项，默认为 1
    String TemplateVersion="1";

    String ProductName="";

    String ProductType="";

    String modelName;

    String Language="en";

    /**
     * Driver type tags; the class stores DriverType as a plain string and never checks it against
     * these.
     */
    public static final String DriverType_0_10V = "0_10V";
    public static final String DriverType_DALI ="DALI";
    public static final String DriverType_DMX ="DMX";
    String DriverType="";

    List<ModelParameterInfo> generalSetting=new ArrayList<>();
    List<ModelParameterInfo> readOnly=new ArrayList<>();


    List<SupportedModels> supportedModels=new ArrayList<>();
    /**
     * Unlike the other lists, this one has no initializer and is null until setBankList is called.
     */
    List<BankInfo> bankList;

    String modelId="";

    //json文件列表，用逗号分割
    String parentList="";

    public boolean isFolder(){
        // A model counts as a folder only when ProductName is empty and generalSetting is null or
        // empty; a named product, or any general setting, makes it a non-folder.
        if (StringUtils.isEmpty(ProductName) && (generalSetting==null||generalSetting.size()<=0)){
            return true;
        }else return false;
    }

    /**
     * Returns true only if some supported model matches sap ignoring case and also has exactly
     * this bank count; an empty supportedModels list gives false.
     */
    public boolean isSupported(int bankcount,String sap){
        boolean result=false;
        //判断当前SAP
        for (int i = 0; i < supportedModels.size(); i++) {
            if (supportedModels.get(i).getModel().equalsIgnoreCase(sap) && supportedModels.get(i).getBankCount()==bankcount) {
                result = true;
                break;
            }
        }
        return result;
    }

    public String getFileName() {
        // Example: Language "en", ProductName "P", ProductType "T" and models "A", "B" give
        // "en_P_T_A_B.json".
        String nameString=Language+"_"+ProductName+"_"+ProductType;
        for (int i = 0; i < supportedModels.size(); i++) {
            nameString=nameString+"_"+supportedModels.get(i).getModel();
        }
        nameString=nameString+".json";
        return nameString;
    }

    public String getTypeAndModel(){
        return Language+"_"+ProductName+"_"+ProductType;
    }

    /**
     * Returns the integer value of the first general setting, in list order, that has a CCT-type
     * linkage named Physical_Warmest. It returns 0 when none matches and throws
     * NumberFormatException if that value is not an integer. The other CCT getters below work the
     * same way with their own name.
     */
    public int getPhysical_Warmest(){
        for (int j = 0; j < getGeneralSetting().size(); j++) {
            ModelParameterInfo entity = getGeneralSetting().get(j);
            for (int s = 0; s < entity.getLinked().size(); s++) {
                if (entity.getLinked().get(s).getLinkageType().equals(LinkageInfo.linkageType_CCT)&& entity.getLinked().get(s).getLinkageName().equals(LinkageInfo.CCT_Name_Physical_Warmest)){
                    return Integer.parseInt(entity.getValue().getValue());
                }
            }
        }
        return 0;
    }

    public int getPhysical_Coolest(){
        for (int j = 0; j < getGeneralSetting().size(); j++) {
            ModelParameterInfo entity = getGeneralSetting().get(j);
            for (int s = 0; s < entity.getLinked().size(); s++) {
                if (entity.getLinked().get(s).getLinkageType().equals(LinkageInfo.linkageType_CCT)&& entity.getLinked().get(s).getLinkageName().equals(LinkageInfo.CCT_Name_Physical_Coolest)){
                    return Integer.parseInt(entity.getValue().getValue());
                }
            }
        }
        return 0;
    }

    public int getLogical_Warmest(){
        for (int j = 0; j < getGeneralSetting().size(); j++) {
            ModelParameterInfo entity = getGeneralSetting().get(j);
            for (int s = 0; s < entity.getLinked().size(); s++) {
                if (entity.getLinked().get(s).getLinkageType().equals(LinkageInfo.linkageType_CCT)&& entity.getLinked().get(s).getLinkageName().equals(LinkageInfo.CCT_Name_Logical_Warmest)){
                    return Integer.parseInt(entity.getValue().getValue());
                }
            }
        }
        return 0;
    }

    public int getLogical_Coolest(){
        for (int j = 0; j < getGeneralSetting().size(); j++) {
            ModelParameterInfo entity = getGeneralSetting().get(j);
            for (int s = 0; s < entity.getLinked().size(); s++) {
                if (entity.getLinked().get(s).getLinkageType().equals(LinkageInfo.linkageType_CCT)&& entity.getLinked().get(s).getLinkageName().equals(LinkageInfo.CCT_Name_Logical_Coolest)){
                    return Integer.parseInt(entity.getValue().getValue());
                }
            }
        }
        return 0;
    }

    //获得逻辑冷暖之间的CCT值
    public int getOtherCCT(){
        for (int j = 0; j < getGeneralSetting().size(); j++) {
            ModelParameterInfo entity = getGeneralSetting().get(j);
            for (int s = 0; s < entity.getLinked().size(); s++) {
                if (entity.getLinked().get(s).getLinkageType().equals(LinkageInfo.linkageType_CCT)&& entity.getLinked().get(s).getLinkageName().equals(LinkageInfo.CCT_Name_CT_Between_Logical)){
                    return Integer.parseInt(entity.getValue().getValue());
                }
            }
        }
        return 0;
    }

    /**
     * Builds the 256-entry table i*(coolest-warmest)/255 + warmest using integer division. It
     * returns the index of an exact match, otherwise the index just before the first larger entry,
     * 0 when ctValue is below the first entry and 255 when it exceeds all entries. Example with
     * 2700 and 6500: entry 1 is 2714, so 2710 gives 0 and 6500 gives 255. The search assumes
     * warmest is below coolest.
     */
    public int CTToLevel(int ctValue) {
        int minValue = getLogical_Warmest();
        int maxValue = getLogical_Coolest();

        int[] cctLevelCutArray = new int[256];

        for (int i = 0; i < cctLevelCutArray.length; i++) {
            cctLevelCutArray[i] = (i * (maxValue - minValue) / 255) + minValue;
        }

        for (int i = 0; i < cctLevelCutArray.length; i++)  {
            if (ctValue==cctLevelCutArray[i]){
                return i;
            } else if (ctValue<cctLevelCutArray[i]) {
                // A value below entry 0 cannot step back a slot, so it maps to level 0.
                if (i==0) {
                    return 0;
                } else {
                    return i - 1;
                }
            }
        }
        return 255;
    }

    /**
     * Levels above 255 are clamped, 0 returns warmest, and 255 returns coolest. Other levels read
     * the same table as CTToLevel; for example, 128 with 2700 and 6500 gives 128*3800/255 + 2700 =
     * 4607. A negative level falls through to the table and throws ArrayIndexOutOfBoundsException.
     */
    public int LevelToCT(int Level) {
        if (Level>255){
            Level=255;
        }

        int minValue = getLogical_Warmest();
        int maxValue = getLogical_Coolest();

        if (Level==0){
            return minValue;
        }else if (Level>=255){
            return maxValue;
        }

        int[] cctLevelCutArray = new int[256];
        for (int i = 0; i < cctLevelCutArray.length; i++) {
            cctLevelCutArray[i] = (i * (maxValue - minValue) / 255) + minValue;
        }
        return cctLevelCutArray[Level];
    }



    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public List<ModelParameterInfo> getGeneralSetting() {
        return generalSetting;
    }

    public void setGeneralSetting(List<ModelParameterInfo> generalSetting) {
        this.generalSetting = generalSetting;
    }

    public List<SupportedModels> getSupportedModels() {
        return supportedModels;
    }

    public void setSupportedModels(List<SupportedModels> supportedModels) {
        this.supportedModels = supportedModels;
    }

    public String getTemplateVersion() {
        return TemplateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        TemplateVersion = templateVersion;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public List<ModelParameterInfo> getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(List<ModelParameterInfo> readOnly) {
        this.readOnly = readOnly;
    }

    public List<BankInfo> getBankList() {
        return bankList;
    }

    public void setBankList(List<BankInfo> bankList) {
        this.bankList = bankList;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getParentList() {
        return parentList;
    }

    public void setParentList(String parentList) {
        this.parentList = parentList;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getDriverType() {
        return DriverType;
    }

    public void setDriverType(String driverType) {
        DriverType = driverType;
    }
}
