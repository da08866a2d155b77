/*
 * Holds the app's built-in device configuration: hard-coded parameter templates for two driver
 * models, three dimming-curve tables with percentage copies built on first use, and loaders that
 * copy template files and bank tables into the model folder. Every template builder and loader
 * feeds shared static state in AppContext; templates go into AllModelList and the device-type
 * table into ModelTableMap. Stored templates are matched by a type-and-model key cut from the file
 * name, and a stored entry is replaced only when the incoming numeric template version is strictly
 * higher. loadModel and WriteModel look for those older entries in AllModelList, so when a file
 * already exists but no loaded entry matches it, nothing is replaced.
 */
package moons.android.nfc.tool;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moons.android.nfc.tool.bean.AddressInfo;
import moons.android.nfc.tool.bean.BankInfo;
import moons.android.nfc.tool.bean.DeviceTypeInfo;
import moons.android.nfc.tool.bean.DimmingTypeInfo;
import moons.android.nfc.tool.bean.LinkageInfo;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.bean.ModelParameterInfo;
import moons.android.nfc.tool.common.FileUtils;
import moons.android.nfc.tool.common.StringUtils;

/**
 * Only static members; instances carry no state. Templates built here are appended to
 * AppContext.AllModelList, and loadModelTable may replace AppContext.ModelTableMap, so the call
 * order of these methods decides what that shared state holds afterwards.
 */
public class AppConfig {
    /**
     * String keys grouped with the CONFIG_* constants below; none of them is read anywhere in this
     * class, so their meaning rests entirely on the exact string values.
     */
    public static final String COMMON_CONFIG = "config_mmkv_common";

    public static final String CONFIG_GUID = "config_guid";
    public static final String CONFIG_LASTFILENAME = "config_LastFileName";
    public static final String CONFIG_LANGUAGE = "config_language";
    public static final String CONFIG_UPGRADE_ADDRESS = "upgrade_address";
    public static final String CONFIG_CHECKMODELUPGRADE = "check_model";
    public static final String CONFIG_CONFIG_MODEL = "config_model";
    public static final String CONFIG_CONTINUOUS_WRITE = "continuous_write";

    /**
     * File names that are joined directly onto AppConst.ModelPath(). loadModelTable writes
     * DeviceModelName and loadBankMap writes BankModelName.
     */
    public static final String DeviceModelName = "ModelTable.json";
    public static final String BankModelName = "BankModel.json";
    public static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    /**
     * Raw curve table. It is public and mutable, but getDmxLogDimmingCurve reads it only while the
     * cached copy is still null. A change made after the first getter call therefore never reaches
     * the cached percentages. Its last entry equals the divisor the getter uses, so it maps to
     * exactly 100.0.
     */
    public static double[] kDmxLogDimmingCurve = {0.0, 1048.0, 1077.0, 1107.0, 1137.0, 1169.0, 1201.0, 1234.0, 1268.0,
            1303.0, 1339.0, 1376.0, 1414.0, 1453.0, 1493.0, 1534.0, 1576.0, 1620.0, 1664.0, 1710.0, 1758.0, 1806.0,
            1856.0, 1907.0, 1960.0, 2014.0, 2069.0, 2126.0, 2185.0, 2245.0, 2307.0, 2371.0, 2436.0, 2503.0, 2572.0,
            2643.0, 2716.0, 2791.0, 2868.0, 2947.0, 3028.0, 3112.0, 3197.0, 3286.0, 3376.0, 3469.0, 3565.0, 3663.0,
            3764.0, 3868.0, 3975.0, 4084.0, 4197.0, 4312.0, 4431.0, 4554.0, 4679.0, 4808.0, 4941.0, 5077.0, 5217.0,
            5361.0, 5509.0, 5660.0, 5816.0, 5977.0, 6142.0, 6311.0, 6485.0, 6664.0, 6847.0, 7036.0, 7230.0, 7430.0,
            7634.0, 7845.0, 8061.0, 8284.0, 8512.0, 8747.0, 8988.0, 9236.0, 9490.0, 9752.0, 10021.0, 10297.0, 10581.0,
            10873.0, 11172.0, 11480.0, 11797.0, 12122.0, 12456.0, 12800.0, 13153.0, 13515.0, 13888.0, 14271.0, 14664.0,
            15068.0, 15484.0, 15911.0, 16349.0, 16800.0, 17263.0, 17739.0, 18228.0, 18731.0, 19247.0, 19778.0, 20323.0,
            20883.0, 21459.0, 22051.0, 22659.0, 23283.0, 23925.0, 24585.0, 25263.0, 25959.0, 26675.0, 27410.0, 28166.0,
            28943.0, 29741.0, 30560.0, 31403.0, 32269.0, 33158.0, 34073.0, 35012.0, 35977.0, 36969.0, 37988.0, 39036.0,
            40112.0, 41218.0, 42354.0, 43522.0, 44722.0, 45954.0, 47221.0, 48523.0, 49861.0, 51236.0, 52648.0, 54100.0,
            55591.0, 57124.0, 58699.0, 60317.0, 61980.0, 63689.0, 65444.0, 67249.0, 69103.0, 71008.0, 72965.0, 74977.0,
            77044.0, 79168.0, 81351.0, 83593.0, 85898.0, 88266.0, 90700.0, 93200.0, 95770.0, 98410.0, 101123.0,
            103911.0, 106776.0, 109719.0, 112744.0, 115852.0, 119046.0, 122328.0, 125701.0, 129166.0, 132727.0,
            136387.0, 140147.0, 144010.0, 147981.0, 152060.0, 156253.0, 160560.0, 164987.0, 169535.0, 174209.0,
            179012.0, 183947.0, 189019.0, 194230.0, 199584.0, 205087.0, 210741.0, 216551.0, 222521.0, 228656.0,
            234959.0, 241437.0, 248093.0, 254933.0, 261961.0, 269183.0, 276604.0, 284230.0, 292066.0, 300118.0,
            308392.0, 316894.0, 325631.0, 334608.0, 343833.0, 353312.0, 363053.0, 373062.0, 383347.0, 393915.0,
            404775.0, 415934.0, 427401.0, 439184.0, 451292.0, 463734.0, 476519.0, 489656.0, 503155.0, 517027.0,
            531281.0, 545928.0, 560978.0, 576444.0, 592336.0, 608666.0, 625446.0, 642689.0, 660408.0, 678615.0,
            697323.0, 716548.0, 736303.0, 756602.0, 777461.0, 798895.0, 820919.0, 843551.0, 866807.0, 890704.0,
            915260.0, 940493.0, 966422.0, 993065.0, 1.020443E06, 1.048576E06};

    /**
     * Raw table behind getDmxGammaDimming. Like the log table, it starts at 0.0 and ends at the
     * getter's divisor, so its converted copy runs from 0.0 to 100.0.
     */
    public static double[] kDmxGammaDimmingCurve = {0.0, 1048.0, 1067.0, 1103.0, 1155.0, 1227.0, 1317.0, 1428.0, 1559.0,
            1712.0, 1887.0, 2084.0, 2303.0, 2546.0, 2812.0, 3102.0, 3416.0, 3754.0, 4118.0, 4506.0, 4920.0, 5359.0,
            5824.0, 6315.0, 6833.0, 7377.0, 7948.0, 8546.0, 9171.0, 9823.0, 10503.0, 11210.0, 11946.0, 12710.0, 13501.0,
            14322.0, 15171.0, 16049.0, 16955.0, 17891.0, 18856.0, 19851.0, 20875.0, 21928.0, 23012.0, 24125.0, 25269.0,
            26443.0, 27647.0, 28881.0, 30147.0, 31442.0, 32769.0, 34127.0, 35516.0, 36936.0, 38387.0, 39870.0, 41385.0,
            42931.0, 44508.0, 46118.0, 47760.0, 49434.0, 51140.0, 52878.0, 54648.0, 56451.0, 58287.0, 60156.0, 62057.0,
            63991.0, 65958.0, 67958.0, 69991.0, 72057.0, 74157.0, 76290.0, 78457.0, 80657.0, 82891.0, 85159.0, 87461.0,
            89796.0, 92166.0, 94569.0, 97007.0, 99479.0, 101985.0, 104526.0, 107101.0, 109711.0, 112356.0, 115035.0,
            117749.0, 120498.0, 123282.0, 126100.0, 128954.0, 131843.0, 134768.0, 137727.0, 140722.0, 143753.0,
            146819.0, 149920.0, 153057.0, 156230.0, 159439.0, 162683.0, 165964.0, 169280.0, 172633.0, 176021.0,
            179446.0, 182907.0, 186404.0, 189938.0, 193508.0, 197115.0, 200758.0, 204438.0, 208154.0, 211907.0,
            215697.0, 219524.0, 223388.0, 227288.0, 231226.0, 235201.0, 239213.0, 243262.0, 247349.0, 251472.0,
            255633.0, 259832.0, 264068.0, 268342.0, 272653.0, 277002.0, 281388.0, 285813.0, 290275.0, 294775.0,
            299313.0, 303888.0, 308502.0, 313154.0, 317845.0, 322573.0, 327339.0, 332144.0, 336987.0, 341869.0,
            346789.0, 351747.0, 356744.0, 361780.0, 366854.0, 371967.0, 377119.0, 382309.0, 387539.0, 392807.0,
            398114.0, 403460.0, 408845.0, 414269.0, 419732.0, 425235.0, 430776.0, 436357.0, 441978.0, 447637.0,
            453336.0, 459074.0, 464852.0, 470670.0, 476527.0, 482423.0, 488359.0, 494335.0, 500351.0, 506407.0,
            512502.0, 518637.0, 524812.0, 531027.0, 537282.0, 543578.0, 549913.0, 556288.0, 562704.0, 569160.0,
            575656.0, 582192.0, 588769.0, 595386.0, 602044.0, 608742.0, 615480.0, 622259.0, 629079.0, 635939.0,
            642840.0, 649782.0, 656764.0, 663788.0, 670852.0, 677957.0, 685103.0, 692289.0, 699517.0, 706786.0,
            714096.0, 721447.0, 728839.0, 736273.0, 743747.0, 751263.0, 758820.0, 766418.0, 774058.0, 781739.0,
            789462.0, 797226.0, 805032.0, 812879.0, 820768.0, 828698.0, 836671.0, 844684.0, 852740.0, 860837.0,
            868976.0, 877157.0, 885380.0, 893645.0, 901952.0, 910301.0, 918691.0, 927124.0, 935599.0, 944116.0,
            952675.0, 961277.0, 969920.0, 978606.0, 987334.0, 996105.0, 1.004918E06, 1.013773E06, 1.022671E06,
            1.031611E06, 1.040594E06, 1.048576E06};

    /**
     * Raw table behind getDmxSquareDimming. It shares its first, second and last entries with the
     * other two tables, so all three converted curves start at 0.0, reach 0.09 at the second entry
     * and end at 100.0.
     */
    public static double[] kDmxSquareDimmingCurve = {0.0, 1048.0, 1097.0, 1177.0, 1290.0, 1435.0, 1613.0, 1822.0,
            2064.0, 2338.0, 2645.0, 2983.0, 3354.0, 3757.0, 4193.0, 4660.0, 5160.0, 5692.0, 6257.0, 6853.0, 7482.0,
            8143.0, 8837.0, 9563.0, 10320.0, 11111.0, 11933.0, 12788.0, 13675.0, 14594.0, 15545.0, 16529.0, 17545.0,
            18593.0, 19673.0, 20786.0, 21931.0, 23108.0, 24318.0, 25559.0, 26833.0, 28139.0, 29478.0, 30848.0, 32251.0,
            33687.0, 35154.0, 36654.0, 38186.0, 39750.0, 41346.0, 42975.0, 44636.0, 46329.0, 48055.0, 49812.0, 51602.0,
            53425.0, 55279.0, 57166.0, 59085.0, 61036.0, 63019.0, 65035.0, 67083.0, 69163.0, 71276.0, 73420.0, 75597.0,
            77807.0, 80048.0, 82322.0, 84628.0, 86966.0, 89337.0, 91739.0, 94174.0, 96641.0, 99141.0, 101673.0,
            104237.0, 106833.0, 109461.0, 112122.0, 114815.0, 117540.0, 120298.0, 123088.0, 125910.0, 128764.0,
            131650.0, 134569.0, 137520.0, 140503.0, 143519.0, 146567.0, 149647.0, 152759.0, 155904.0, 159080.0,
            162289.0, 165531.0, 168804.0, 172110.0, 175448.0, 178818.0, 182221.0, 185656.0, 189123.0, 192622.0,
            196153.0, 199717.0, 203313.0, 206942.0, 210602.0, 214295.0, 218020.0, 221777.0, 225567.0, 229389.0,
            233243.0, 237129.0, 241047.0, 244998.0, 248981.0, 252997.0, 257044.0, 261124.0, 265236.0, 269380.0,
            273557.0, 277766.0, 282007.0, 286280.0, 290586.0, 294924.0, 299294.0, 303696.0, 308131.0, 312597.0,
            317096.0, 321628.0, 326191.0, 330787.0, 335415.0, 340076.0, 344768.0, 349493.0, 354250.0, 359039.0,
            363861.0, 368715.0, 373601.0, 378519.0, 383470.0, 388453.0, 393468.0, 398515.0, 403595.0, 408707.0,
            413851.0, 419027.0, 424236.0, 429477.0, 434750.0, 440055.0, 445393.0, 450763.0, 456165.0, 461599.0,
            467066.0, 472565.0, 478096.0, 483659.0, 489255.0, 494883.0, 500543.0, 506235.0, 511960.0, 517717.0,
            523506.0, 529327.0, 535181.0, 541067.0, 546985.0, 552935.0, 558918.0, 564933.0, 570980.0, 577059.0,
            583171.0, 589315.0, 595491.0, 601700.0, 607940.0, 614213.0, 620518.0, 626856.0, 633225.0, 639627.0,
            646061.0, 652528.0, 659027.0, 665557.0, 672121.0, 678716.0, 685344.0, 692004.0, 698696.0, 705420.0,
            712177.0, 718966.0, 725787.0, 732641.0, 739526.0, 746444.0, 753394.0, 760377.0, 767391.0, 774438.0,
            781518.0, 788629.0, 795773.0, 802949.0, 810157.0, 817397.0, 824670.0, 831975.0, 839312.0, 846682.0,
            854083.0, 861517.0, 868984.0, 876482.0, 884013.0, 891576.0, 899171.0, 906798.0, 914458.0, 922150.0,
            929874.0, 937631.0, 945420.0, 953241.0, 961094.0, 968979.0, 976897.0, 984847.0, 992829.0, 1.000844E06,
            1.008891E06, 1.01697E06, 1.025081E06, 1.033224E06, 1.0414E06, 1.048576E06};

    /**
     * Builds the "DMX 4CH" template entirely in code. Twenty-five editable entries go into the
     * general settings and two into the read-only list. The model is appended to
     * AppContext.AllModelList and also returned, so calling it twice leaves two equal templates in
     * the list.
     */
    public static ModelInfo Dmx4Ch08Banks() {
        // One counter runs through both lists. The general entries take 1 to 25, and the read-only
        // Serial Number and Firmware Version entries continue at 26 and 27 instead of restarting
        // at 1.
        int sortNo = 1;
        ModelInfo model = new ModelInfo();
        model.setProductName("DMX 4CH");
        model.setProductType("50W");
        List<ModelParameterInfo> saiList = new ArrayList<>();
        List<ModelParameterInfo> gsi = new ArrayList<>();
        List<ModelParameterInfo> rai = new ArrayList<>();
        List<ModelParameterInfo> generalList = new ArrayList<>();
        ModelParameterInfo gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Channel 1");
        // The four Channel current entries share identical max and min AddressInfo objects, with
        // max "1050" and min "200". They differ only in the value's third argument: 16, 18, 20,
        // 22. That step of 2 matches the width of 2 given as the fourth argument.
        gsi1.setMaxValue(new AddressInfo("1050", 0, 20, 2, "2by_int_Common"));
        gsi1.setMinValue(new AddressInfo("200", 0, 22, 2, "2by_int_Common"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("200", 2, 16, 2, "2by_int_Common"));
        List<LinkageInfo> linked = new ArrayList<>();
        // The "Ch1 Set" string pairs this entry with the "CH1 Setting" spinner, which lists the
        // same string through setLinkage. The same string also appears in the CH1 Power On Level
        // and CH1 Failure Level links, so renaming it means changing every one of these places.
        linked.add(new LinkageInfo("Ch1 Set", "0", "set"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Current");// 电流
        gsi1.setUnit("mA");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Channel 2");
        gsi1.setMaxValue(new AddressInfo("1050", 0, 20, 2, "2by_int_Common"));
        gsi1.setMinValue(new AddressInfo("200", 0, 22, 2, "2by_int_Common"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("200", 2, 18, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch2 Set", "0", "set"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Current");// 电流
        gsi1.setUnit("mA");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Channel 3");
        gsi1.setMaxValue(new AddressInfo("1050", 0, 20, 2, "2by_int_Common"));
        gsi1.setMinValue(new AddressInfo("200", 0, 22, 2, "2by_int_Common"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("200", 2, 20, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch3 Set", "0", "set"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Current");// 电流
        gsi1.setUnit("mA");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Channel 4");
        gsi1.setMaxValue(new AddressInfo("1050", 0, 20, 2, "2by_int_Common"));
        gsi1.setMinValue(new AddressInfo("200", 0, 22, 2, "2by_int_Common"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("200", 2, 22, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch4 Set", "0", "set"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Current"); // 电流
        gsi1.setUnit("mA");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // Four spinners, CH1 to CH4 Setting, each offer Disable as 0 and then 1 to 4. Each
        // publishes its own "ChN Set" key, which the matching current, power-on and failure
        // entries link to.
        gsi1.setParameterName("CH1 Setting");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        List<DimmingTypeInfo> dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Disable"));
        dimmingList.add(new DimmingTypeInfo(1, "1"));
        dimmingList.add(new DimmingTypeInfo(2, "2"));
        dimmingList.add(new DimmingTypeInfo(3, "3"));
        dimmingList.add(new DimmingTypeInfo(4, "4"));
        gsi1.setSpinnerValue(dimmingList);
        List<String> linkageList = new ArrayList<>();
        linkageList.add("Ch1 Set");//联动参数
        gsi1.setLinkage(linkageList);
        // Uses the "1by_left_shift" format with bit index 2, unlike the plain "1by_int_Common"
        // integer entries. The four Setting spinners sit at third arguments 24, 26, 28 and 30,
        // each one byte wide.
        AddressInfo aInfo = new AddressInfo("1", 2, 24, 1, "1by_left_shift");
        aInfo.setBitIndex(2);
        gsi1.setValue(aInfo);
        gsi1.setGroupName("Ch Set");//所属组别
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH2 Setting");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Disable"));
        dimmingList.add(new DimmingTypeInfo(1, "1"));
        dimmingList.add(new DimmingTypeInfo(2, "2"));
        dimmingList.add(new DimmingTypeInfo(3, "3"));
        dimmingList.add(new DimmingTypeInfo(4, "4"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("Ch2 Set");//联动参数
        gsi1.setLinkage(linkageList);
        aInfo = new AddressInfo("1", 2, 26, 1, "1by_left_shift");
        aInfo.setBitIndex(2);
        gsi1.setValue(aInfo);
        gsi1.setGroupName("Ch Set");//所属组别
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH3 Setting");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Disable"));
        dimmingList.add(new DimmingTypeInfo(1, "1"));
        dimmingList.add(new DimmingTypeInfo(2, "2"));
        dimmingList.add(new DimmingTypeInfo(3, "3"));
        dimmingList.add(new DimmingTypeInfo(4, "4"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("Ch3 Set");//联动参数
        gsi1.setLinkage(linkageList);
        aInfo = new AddressInfo("1", 2, 28, 1, "1by_left_shift");
        aInfo.setBitIndex(2);
        gsi1.setValue(aInfo);
        gsi1.setGroupName("Ch Set");//所属组别
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH4 Setting");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Disable"));
        dimmingList.add(new DimmingTypeInfo(1, "1"));
        dimmingList.add(new DimmingTypeInfo(2, "2"));
        dimmingList.add(new DimmingTypeInfo(3, "3"));
        dimmingList.add(new DimmingTypeInfo(4, "4"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("Ch4 Set");//联动参数
        gsi1.setLinkage(linkageList);
        aInfo = new AddressInfo("1", 2, 30, 1, "1by_left_shift");
        aInfo.setBitIndex(2);
        gsi1.setValue(aInfo);
        gsi1.setGroupName("Ch Set");//所属组别
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // The per-channel power-on levels use a percentage view over a fixed range of 0 to 255.
        // Their bounds are built in the zeroed "null" form, so only the first argument, the
        // number, is set. Their values sit at consecutive third arguments 32 to 35.
        gsi1.setParameterName("CH1 Power On Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("0", 2, 32, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch1 Set", "0", "set"));
        // Besides its own channel's Set key, each level links to "DCurve" with kind "curve".
        // DCurve is published by the Dimming Curve spinner further down, so this entry depends on
        // that spinner's choice.
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Power Level");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH2 Power On Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("0", 2, 33, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch2 Set", "0", "set"));
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Power Level");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH3 Power On Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("0", 2, 34, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch3 Set", "0", "set"));
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Power Level");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH4 Power On Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("0", 2, 35, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch4 Set", "0", "set"));
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Power Level");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // The failure levels keep their values at 46 to 49. A second AddressInfo, set through
        // setHoleState, sits at 42 to 45, four below each value, for CH1 to CH4 in the same order.
        gsi1.setParameterName("CH1 Failure Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("0", 2, 46, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch1 Set", "0", "set"));
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setHoleState(new AddressInfo("0", 2, 42, 1, "1by_int_Common"));
        gsi1.setGroupName("Failure Level");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH2 Failure Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("0", 2, 47, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch2 Set", "0", "set"));
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setHoleState(new AddressInfo("0", 2, 43, 1, "1by_int_Common"));
        gsi1.setGroupName("Failure Level");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH3 Failure Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("0", 2, 48, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch3 Set", "0", "set"));
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setHoleState(new AddressInfo("0", 2, 44, 1, "1by_int_Common"));
        gsi1.setGroupName("Failure Level");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH4 Failure Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("0", 2, 49, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("Ch4 Set", "0", "set"));
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setHoleState(new AddressInfo("0", 2, 45, 1, "1by_int_Common"));
        gsi1.setGroupName("Failure Level");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // Range 1 to 4. It publishes "add count", which the Start Address entry links to with kind
        // "Count_start". Its value's first argument is "2".
        gsi1.setParameterName("Address Count");
        gsi1.setMaxValue(new AddressInfo("4", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("TXT");// txt展示
        linkageList = new ArrayList<>();
        linkageList.add("add count");//联动参数
        gsi1.setLinkage(linkageList);
        gsi1.setValue(new AddressInfo("2", 2, 39, 1, "1by_int_Common"));
        gsi1.setEditType("VISIBLE");
        gsi1.setGroupName("address");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // Start Address ranges from 1 to 512. It links to two publishers: "net res" from Network
        // Resolution, with kind "Count_bit", and "add count" from Address Count, with kind
        // "Count_start". Both of those entries must keep publishing exactly these strings.
        gsi1.setParameterName("Start Address");
        gsi1.setMaxValue(new AddressInfo("512", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("TXT");// txt展示
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("net res", "1", "Count_bit"));
        linked.add(new LinkageInfo("add count", "1", "Count_start"));
        gsi1.setLinked(linked);
        gsi1.setValue(new AddressInfo("50", 6, 0, 2, "2by_int_Common"));
        gsi1.setEditType("VISIBLE");
        gsi1.setGroupName("address");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Power Limit");
        // Power Limit's bounds carry non-zero second to fourth arguments and real formats, the
        // same form the Channel current bounds use, rather than the zeroed "null" form. Its max
        // reuses the third argument 18, and its min uses a one-byte form at 30.
        gsi1.setMaxValue(new AddressInfo("50", 0, 18, 2, "2by_int_Common"));
        gsi1.setMinValue(new AddressInfo("10", 0, 30, 1, "1by_int_Common"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("TXT");// txt展示
        gsi1.setValue(new AddressInfo("45", 2, 38, 1, "1by_int_Common"));
        gsi1.setUnit("W");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // The spinner order here is Linear 0, Gamma 1, Logarithmic 2, Square 3. It publishes
        // "DCurve", which the power-on, failure and minimum level entries link to. Reordering the
        // list changes which number each name stands for.
        gsi1.setParameterName("Dimming Curve");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Linear"));
        dimmingList.add(new DimmingTypeInfo(1, "Gamma"));
        dimmingList.add(new DimmingTypeInfo(2, "Logarithmic"));
        dimmingList.add(new DimmingTypeInfo(3, "Square"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("DCurve");//联动参数
        gsi1.setLinkage(linkageList);
        gsi1.setValue(new AddressInfo("1", 6, 13, 1, "1by_int_Common"));
        gsi1.setSortNo(sortNo);
        gsi1.setGroupName("DCurve");
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // Minimum Level has a floor of 1, unlike the power-on and failure levels, which allow 0.
        // Its value lives in the group whose second argument is 6, alongside Fade Time, Device
        // Label and Start Address.
        gsi1.setParameterName("Minimum Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("1", 6, 9, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("DCurve", "1", "curve"));
        gsi1.setLinked(linked);
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        gsi1.setGroupName("DCurve");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // A 32-wide ASCII field whose first argument is an empty string; the explain text repeats
        // that width. It has no bounds, so any limit on the text length must come from the 32
        // given here.
        gsi1.setParameterName("Device Label");
        gsi1.setDataType("STRING");
        gsi1.setViewType("TXT");// txt展示
        gsi1.setValue(new AddressInfo("", 6, 17, 32, "ASCII"));
        gsi1.setExplain("32 byte ASCII code");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // In every Fade Time option, the label is five times the key; for example, 0x0A is 10 and
        // 10 × 5 = 50, and 0x4650 is 18000 and 18000 × 5 = 90000. With the unit "ms", the labels
        // read as milliseconds. The value is two wide, since keys above 255 appear.
        gsi1.setParameterName("Fade Time");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0x00, "0"));
        dimmingList.add(new DimmingTypeInfo(0x0A, "50"));
        dimmingList.add(new DimmingTypeInfo(0x14, "100"));
        dimmingList.add(new DimmingTypeInfo(0x1E, "150"));
        dimmingList.add(new DimmingTypeInfo(0x28, "200"));
        dimmingList.add(new DimmingTypeInfo(0x32, "250"));
        dimmingList.add(new DimmingTypeInfo(0x3C, "300"));
        dimmingList.add(new DimmingTypeInfo(0x46, "350"));
        dimmingList.add(new DimmingTypeInfo(0x50, "400"));
        dimmingList.add(new DimmingTypeInfo(0x5A, "450"));
        dimmingList.add(new DimmingTypeInfo(0x64, "500"));
        dimmingList.add(new DimmingTypeInfo(0x6E, "550"));
        dimmingList.add(new DimmingTypeInfo(0x78, "600"));
        dimmingList.add(new DimmingTypeInfo(0x82, "650"));
        dimmingList.add(new DimmingTypeInfo(0x8C, "700"));
        dimmingList.add(new DimmingTypeInfo(0xA0, "800"));
        dimmingList.add(new DimmingTypeInfo(0xB4, "900"));
        dimmingList.add(new DimmingTypeInfo(0xC8, "1000"));
        dimmingList.add(new DimmingTypeInfo(0xF0, "1200"));
        dimmingList.add(new DimmingTypeInfo(0x012C, "1500"));
        dimmingList.add(new DimmingTypeInfo(0x0190, "2000"));
        dimmingList.add(new DimmingTypeInfo(0x0230, "2800"));
        dimmingList.add(new DimmingTypeInfo(0x0320, "4000"));
        dimmingList.add(new DimmingTypeInfo(0x047E, "5750"));
        dimmingList.add(new DimmingTypeInfo(0x0640, "8000"));
        dimmingList.add(new DimmingTypeInfo(0x08CA, "11250"));
        dimmingList.add(new DimmingTypeInfo(0x0C80, "16000"));
        dimmingList.add(new DimmingTypeInfo(0x11C6, "22750"));
        dimmingList.add(new DimmingTypeInfo(0x1900, "32000"));
        dimmingList.add(new DimmingTypeInfo(0x235A, "45250"));
        dimmingList.add(new DimmingTypeInfo(0x3200, "64000"));
        dimmingList.add(new DimmingTypeInfo(0x4650, "90000"));
        gsi1.setSpinnerValue(dimmingList);
        gsi1.setValue(new AddressInfo("0", 6, 3, 2, "2by_int_Common"));
        gsi1.setUnit("ms");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // The spinner order is 0 for "16Bit" and 1 for "8Bit". It publishes "net res", consumed by
        // Start Address with kind "Count_bit".
        gsi1.setParameterName("Network Resolution");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "16Bit"));
        dimmingList.add(new DimmingTypeInfo(1, "8Bit"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("net res");//联动参数
        gsi1.setLinkage(linkageList);
        gsi1.setValue(new AddressInfo("0", 2, 3, 1, "1by_int_Common"));
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // The only DOUBLE editable entry in this template. Its bounds, 1 to 65, are plain numbers,
        // while the 0.001 coefficient is attached to the value's AddressInfo, not to the bounds.
        // The unit is "s".
        gsi1.setParameterName("Failure delay time");
        gsi1.setMaxValue(new AddressInfo("65", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1", 0, 0, 0, "null"));
        gsi1.setDataType("DOUBLE");// 数字类型
        gsi1.setViewType("TXT");// txt展示
        AddressInfo doubleInfo = new AddressInfo("0", 2, 40, 2, "2by_int_Common");
        doubleInfo.setCoefficient(new AddressInfo("0.001", 0, 0, 0, "null"));
        gsi1.setValue(doubleInfo);
        gsi1.setUnit("s");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        // After this point, generalList is reused as a fresh list for the read-only entries. The
        // general list already handed to the model is not touched again.
        model.setGeneralSetting(generalList);
        generalList = new ArrayList<>();
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Serial Number");// only read
        gsi1.setDataType("STRING");
        gsi1.setValue(new AddressInfo("", 1, 0, 20, "ASCII"));
        gsi1.setSortNo(sortNo);
        gsi1.setGroupName("readOnly");
        gsi1.setEditType("readOnly");//只读
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Firmware Version");// only read
        gsi1.setDataType("DOUBLE");
        gsi1.setValue(new AddressInfo("", 0, 16, 2, "Firmware"));
        gsi1.setSortNo(sortNo);
        gsi1.setGroupName("readOnly");
        gsi1.setEditType("readOnly");//只读
        sortNo++;
        generalList.add(gsi1);
        model.setReadOnly(generalList);
        // The template is appended before it is returned. The JSON string produced just after is
        // never read again in this method.
        AppContext.AllModelList.add(model);
        Gson gson = new GsonBuilder().create();
        String modelString = gson.toJson(model);
        return model;
    }

    /**
     * Builds the "DALI 2CH" template in code, with twenty editable entries and five read-only
     * ones. It follows the same pattern as Dmx4Ch08Banks. Most entries carry a "show" link to "DS"
     * listing the Dimming Strategy values under which they apply, and the model is appended to
     * AppContext.AllModelList on every call.
     */
    public static ModelInfo BothCCT8And6WithPower() {
        int sortNo = 1;
        ModelInfo model = new ModelInfo();
        model.setProductName("DALI 2CH");
        model.setProductType("50W BPS");
        List<ModelParameterInfo> generalList = new ArrayList<>();
        ModelParameterInfo gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Channel 1");
        gsi1.setMaxValue(new AddressInfo("1500", 0, 20, 2, "2by_int_Common"));
        gsi1.setMinValue(new AddressInfo("200", 0, 22, 2, "2by_int_Common"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("200", 2, 16, 2, "2by_int_Common"));
        List<LinkageInfo> linked = new ArrayList<>();
        // "sol1" is published by the Solo CH1 Disable spinner, and Channel 2 uses "sol2" from Solo
        // CH2 Disable. The current max here is "1500", against "1050" in the DMX template.
        linked.add(new LinkageInfo("sol1", "0", "set"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Current");// 电流
        gsi1.setUnit("mA");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Channel 2");
        gsi1.setMaxValue(new AddressInfo("1500", 0, 20, 2, "2by_int_Common"));
        gsi1.setMinValue(new AddressInfo("200", 0, 22, 2, "2by_int_Common"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("200", 2, 18, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        linked.add(new LinkageInfo("sol2", "0", "set"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Current");// 电流
        gsi1.setUnit("mA");
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // Publishes "DS", which nearly every later entry lists in a "show" link. The strings "0"
        // to "3" in those show lists match the keys 0 to 3 of this spinner, so reordering or
        // renumbering these options changes which entries each strategy covers.
        gsi1.setParameterName("Dimming Strategy");
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SPINNER");//spinner展示
        gsi1.setValue(new AddressInfo("0", 2, 1, 1, "1by_int_Common"));
        gsi1.setGroupName("Dimming Strategy");
        List<DimmingTypeInfo> dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "DT 8 Tunable White Driver With Power"));
        dimmingList.add(new DimmingTypeInfo(1, "DT 6 Tunable White Driver With Power"));
        dimmingList.add(new DimmingTypeInfo(2, "DT 6 Dual Driver With Power"));
        dimmingList.add(new DimmingTypeInfo(3, "DT 6 Solo Driver With Power"));
        gsi1.setSpinnerValue(dimmingList);
        List<String> linkageList = new ArrayList<>();
        linkageList.add("DS");//联动参数
        gsi1.setLinkage(linkageList);
        gsi1.setEditType("VISIBLE");
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH1 Dimming Curve");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Logarithmic"));
        dimmingList.add(new DimmingTypeInfo(1, "Linear"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("C1DCCML");//联动参数
        gsi1.setLinkage(linkageList);
        linked = new ArrayList<>();
        List<String> showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        showTypeList.add("2");
        showTypeList.add("3");
        // CH1 Dimming Curve lists all four strategies. It publishes "C1DCCML", which CH1 Minimum
        // Level links to with kind "curve".
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setValue(new AddressInfo("0", 2, 21, 1, "1by_int_Common"));
        gsi1.setGroupName("CDC");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH2 Dimming Curve");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Logarithmic"));
        dimmingList.add(new DimmingTypeInfo(1, "Linear"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("C2DCCML");//联动参数
        gsi1.setLinkage(linkageList);
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("2");
        // CH2's curve lists only strategy "2", the "DT 6 Dual Driver With Power" option, and its
        // DS link uses "1" as the second argument where CH1 uses "0". CH2 Minimum Level repeats
        // the same pair.
        linked.add(new LinkageInfo("DS", "1", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setValue(new AddressInfo("0", 2, 23, 1, "1by_int_Common"));
        gsi1.setGroupName("CDC");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH1 Minimum Level");
        // The minimum levels run from 1 to 254. Their values sit at 20 and 22 with second argument
        // 2, the same second and third arguments the Channel current entries use at 18 and 16 for
        // their own values, though here the width is one.
        gsi1.setMaxValue(new AddressInfo("254", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1", 0, 0, 0, "null"));
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("1", 2, 20, 1, "1by_int_Common"));
        gsi1.setGroupName("MDL");
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        showTypeList.add("2");
        showTypeList.add("3");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        linked.add(new LinkageInfo("C1DCCML", "0", "curve"));
        gsi1.setLinked(linked);
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("CH2 Minimum Level");
        gsi1.setMaxValue(new AddressInfo("254", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1", 0, 0, 0, "null"));
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("percentage");
        gsi1.setValue(new AddressInfo("1", 2, 22, 1, "1by_int_Common"));
        gsi1.setGroupName("MDL");
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("2");
        linked.add(new LinkageInfo("DS", "1", "show", showTypeList));
        linked.add(new LinkageInfo("C2DCCML", "0", "curve"));
        gsi1.setLinked(linked);
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // NTC is bounded 25 to 125, with first argument "95". It is shown for all four strategies
        // and has an empty group name.
        gsi1.setParameterName("NTC");
        gsi1.setMaxValue(new AddressInfo("125", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("25", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("TXT");// txt展示
        gsi1.setValue(new AddressInfo("95", 2, 0, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        showTypeList.add("2");
        showTypeList.add("3");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setGroupName("");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // Aux Power maps 0 to Enable and 1 to Disable, while DALI Power just below maps 0 to
        // Disable and 1 to Enable. Copying one option list onto the other therefore flips the
        // meaning of the stored number.
        gsi1.setParameterName("Aux Power");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        gsi1.setValue(new AddressInfo("0", 2, 5, 1, "1by_int_Common"));
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Enable"));
        dimmingList.add(new DimmingTypeInfo(1, "Disable"));
        gsi1.setSpinnerValue(dimmingList);
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        showTypeList.add("2");
        showTypeList.add("3");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Power");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("DALI Power");
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        gsi1.setValue(new AddressInfo("0", 2, 4, 1, "1by_int_Common"));
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Disable"));
        dimmingList.add(new DimmingTypeInfo(1, "Enable"));
        gsi1.setSpinnerValue(dimmingList);
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        showTypeList.add("2");
        showTypeList.add("3");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Power");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // The four CCT entries, physical and logical, warmest and coolest, share the range 1500 to
        // 6500 K. They are shown only for strategies 0 and 1, and each also links to its own name,
        // such as "Physical_Warmest", with kind "CCT".
        gsi1.setParameterName("Physical CCT Warmest");
        gsi1.setMaxValue(new AddressInfo("6500", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1500", 0, 0, 0, "null"));
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("1500", 2, 10, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        linked.add(new LinkageInfo("Physical_Warmest", "0", "CCT"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("PCCT");
        gsi1.setUnit("K");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Physical CCT Coolest");
        gsi1.setMaxValue(new AddressInfo("6500", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1500", 0, 0, 0, "null"));
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("6500", 2, 8, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        linked.add(new LinkageInfo("Physical_Coolest", "0", "CCT"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("PCCT");
        gsi1.setUnit("K");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Logical CCT Warmest");
        gsi1.setMaxValue(new AddressInfo("6500", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1500", 0, 0, 0, "null"));
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("2500", 2, 14, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        linked.add(new LinkageInfo("Logical_Warmest", "0", "CCT"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("LCCT");
        gsi1.setUnit("K");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Logical CCT Coolest");
        gsi1.setMaxValue(new AddressInfo("6500", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1500", 0, 0, 0, "null"));
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("3500", 2, 12, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        showTypeList.add("1");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        linked.add(new LinkageInfo("Logical_Coolest", "0", "CCT"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("LCCT");
        gsi1.setUnit("K");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // The Power On and System Failure pairs, each a level plus a Tc, are shown only for
        // strategy "0". The levels use a SEEKBAR over 0 to 255 here, not the percentage view the
        // DMX template uses.
        gsi1.setParameterName("Power On Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("0", 2, 32, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Power On");
        gsi1.setUnit("");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Power On Tc");
        gsi1.setMaxValue(new AddressInfo("6500", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1500", 0, 0, 0, "null"));
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("1500", 2, 30, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Power On");
        gsi1.setUnit("K");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("System Failure Level");
        gsi1.setMaxValue(new AddressInfo("255", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("0", 0, 0, 0, "null"));
        gsi1.setDataType("INT");// 数字类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("0", 2, 33, 1, "1by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setGroupName("System Failure");
        gsi1.setUnit("");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("System Failure Tc");
        gsi1.setMaxValue(new AddressInfo("6500", 0, 0, 0, "null"));
        gsi1.setMinValue(new AddressInfo("1500", 0, 0, 0, "null"));
        gsi1.setDataType("INT");//数据类型
        gsi1.setViewType("SEEKBAR");// seekbar展示
        gsi1.setValue(new AddressInfo("1500", 2, 34, 2, "2by_int_Common"));
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("0");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        gsi1.setLinked(linked);
        gsi1.setGroupName("System Failure");
        gsi1.setUnit("K");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        // The two Solo disable spinners are shown only for strategy "3". Each uses the BIT data
        // type with the "bit" format at bit index 2, at 25 and 26. Each publishes its own "solN"
        // key and also links to "sol" with kind "Radio".
        gsi1.setParameterName("Solo CH1 Disable");
        gsi1.setDataType("BIT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        AddressInfo aInfo = new AddressInfo("0", 2, 25, 1, "bit");
        aInfo.setBitIndex(2);
        gsi1.setValue(aInfo);
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Disable"));
        dimmingList.add(new DimmingTypeInfo(1, "Enable"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("sol1");//联动参数
        gsi1.setLinkage(linkageList);
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("3");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        linked.add(new LinkageInfo("sol", "0", "Radio"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Solo Disable");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Solo CH2 Disable");
        gsi1.setDataType("BIT");//数据类型
        gsi1.setViewType("SPINNER");//spinner展示
        // CH2's first argument is "1" while CH1's is "0", so the two Solo entries start from
        // different numbers.
        aInfo = new AddressInfo("1", 2, 26, 1, "bit");
        aInfo.setBitIndex(2);
        gsi1.setValue(aInfo);
        dimmingList = new ArrayList<>();
        dimmingList.add(new DimmingTypeInfo(0, "Disable"));
        dimmingList.add(new DimmingTypeInfo(1, "Enable"));
        gsi1.setSpinnerValue(dimmingList);
        linkageList = new ArrayList<>();
        linkageList.add("sol2");//联动参数
        gsi1.setLinkage(linkageList);
        linked = new ArrayList<>();
        showTypeList = new ArrayList<>();
        showTypeList.add("3");
        linked.add(new LinkageInfo("DS", "0", "show", showTypeList));
        linked.add(new LinkageInfo("sol", "0", "Radio"));
        gsi1.setLinked(linked);
        gsi1.setGroupName("Solo Disable");
        gsi1.setSortNo(sortNo);
        gsi1.setEditType("VISIBLE");
        sortNo++;
        generalList.add(gsi1);
        // The read-only list continues the same counter, so Serial Number to GTIN take 21 to 25.
        model.setGeneralSetting(generalList);
        generalList = new ArrayList<>();
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Serial Number");// only read
        gsi1.setDataType("STRING");
        gsi1.setValue(new AddressInfo("", 1, 0, 20, "ASCII"));
        gsi1.setSortNo(sortNo);
        gsi1.setGroupName("readOnly");
        gsi1.setEditType("readOnly");//只读
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Firmware Version");// only read
        gsi1.setDataType("DOUBLE");
        gsi1.setValue(new AddressInfo("", 0, 16, 2, "Firmware"));
        gsi1.setSortNo(sortNo);
        gsi1.setGroupName("readOnly");
        gsi1.setEditType("readOnly");//只读
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Maximum Temperature");// only read
        gsi1.setDataType("INT");
        // The "1by_Symbols" format and the "°C" unit appear only on this entry. Like Lights On
        // Time just below, it uses second argument 4.
        gsi1.setValue(new AddressInfo("", 4, 27, 1, "1by_Symbols"));
        gsi1.setUnit("°C");
        gsi1.setSortNo(sortNo);
        gsi1.setGroupName("readOnly");
        gsi1.setEditType("readOnly");//只读
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("Lights On Time");// only read
        gsi1.setDataType("INT");
        gsi1.setValue(new AddressInfo("", 4, 22, 2, "2by_int_Common"));
        gsi1.setUnit("Hours");
        gsi1.setGroupName("readOnly");
        gsi1.setEditType("readOnly");//只读
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        gsi1 = new ModelParameterInfo();
        gsi1.setParameterName("GTIN");// only read
        gsi1.setDataType("STRING");
        // GTIN is six wide with the "6by_64int" format but is declared as STRING. Its third
        // argument, 20, follows straight on from Serial Number's 0 + 20.
        gsi1.setValue(new AddressInfo("", 1, 20, 6, "6by_64int"));
        gsi1.setGroupName("readOnly");
        gsi1.setEditType("readOnly");//只读
        gsi1.setSortNo(sortNo);
        sortNo++;
        generalList.add(gsi1);
        model.setReadOnly(generalList);
        AppContext.AllModelList.add(model);
        Gson gson = new GsonBuilder().create();
        String modelString = gson.toJson(model);
        return model;
    }

    /**
     * Lazily builds and caches the percentage form of kDmxLogDimmingCurve, then returns the same
     * cached array on every later call. Callers receive the array itself, so writing into it
     * changes what every later caller sees. Setting DmxLogDimmingCurve back to null forces a
     * rebuild.
     */
    public static double[] getDmxLogDimmingCurve() {
        if (DmxLogDimmingCurve == null) {
            DmxLogDimmingCurve = new double[kDmxLogDimmingCurve.length];
            for (int i = 0; i < DmxLogDimmingCurve.length; i++) {
                // Each entry is scaled by 10000 / 1048576, truncated to an int, then divided by
                // 100, which gives a percentage cut down, not rounded, to two decimals. For
                // example, 1048 × 100 / 1048576 × 100 ≈ 9.994, which truncates to 9 and becomes
                // 0.09; 1048576 becomes 10000 and then 100.0.
                double hundredths = (int) (kDmxLogDimmingCurve[i] * 100 / 1048576.0 * 100);
                DmxLogDimmingCurve[i] = hundredths / 100;
            }
        }
        return DmxLogDimmingCurve;
    }

    /**
     * Same lazy cache as the log getter, for the gamma table. This loop bounds on the source
     * length, but both arrays have the same length, so the result is identical.
     */
    public static double[] getDmxGammaDimming() {
        if (DmxGammaDimmingCurve == null) {
            DmxGammaDimmingCurve = new double[kDmxGammaDimmingCurve.length];
            for (int i = 0; i < kDmxGammaDimmingCurve.length; i++) {
                // For example, 1067 gives about 10.175, which truncates to 10 and becomes 0.1.
                // Because of the int cast, fractions below 0.01 disappear.
                double hundredths = (int) (kDmxGammaDimmingCurve[i] * 100 / 1048576.0 * 100);
                DmxGammaDimmingCurve[i] = hundredths / 100;
            }
        }
        return DmxGammaDimmingCurve;
    }

    /**
     * Same lazy cache for the square table.
     */
    public static double[] getDmxSquareDimming() {
        if (DmxSquareDimmingCurve == null) {
            DmxSquareDimmingCurve = new double[kDmxSquareDimmingCurve.length];
            for (int i = 0; i < DmxSquareDimmingCurve.length; i++) {
                // For example, 1097 × 10000 / 1048576 ≈ 10.46, which truncates to 10 and becomes
                // 0.1. The last entry maps to 100.0, as in the other curves.
                double hundredths = (int) (kDmxSquareDimmingCurve[i] * 100 / 1048576.0 * 100);
                DmxSquareDimmingCurve[i] = hundredths / 100;
            }
        }
        return DmxSquareDimmingCurve;
    }

    /**
     * Null until the matching getter first runs. These fields are public and static, so code
     * anywhere can replace or clear the cached curves.
     */
    public static double[] DmxLogDimmingCurve = null;
    public static double[] DmxGammaDimmingCurve = null;
    public static double[] DmxSquareDimmingCurve = null;
    /**
     * Shared Gson used for template and table JSON. serializeNulls writes null fields as JSON null
     * instead of dropping them, and disableHtmlEscaping leaves characters such as < and >
     * unescaped in the output.
     */
    public static Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * The Type of a single ModelInfo. fromJson with it expects one JSON object, not an array.
     */
    public static Type modelType = new TypeToken<ModelInfo>() {
    }.getType();

    /**
     * Copies the bundled model_6 zip into AppConst.ZipPath() if it is not already there, unzips
     * it, and walks the extracted files. A file with no copy in the model folder is copied and its
     * parsed template appended. An existing copy is replaced only when a loaded AllModelList entry
     * with the same type-and-model has a lower version.
     */
    public static void loadModel(Context context) {
        // The "6" here and R.raw.model_6 further down must match, since the zip and folder names
        // are built from this string.
        String folderName = "model_" + 6;
        final File zipfile = new File(AppConst.ZipPath() + "/" + folderName + ".zip");
        final File modelPath = new File(AppConst.ZipPath() + "/" + folderName);
        Map<String, String> modelFiles = new HashMap<>();
        // The zip is copied only when absent, so an existing zip file is reused as is. After that,
        // the zip is unzipped on every call.
        if (!zipfile.exists()) {
            try {
                InputStream is = context.getResources().openRawResource(R.raw.model_6);
                FileOutputStream fos = new FileOutputStream(zipfile);
                byte[] buffer = new byte[8192];
                int count = 0;
                // The loop ends when read returns -1 at end of stream. It also stops on a 0-byte
                // read, and each pass writes only the bytes actually read.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                // A partly copied zip is removed, so the next call copies it again.
                zipfile.delete();
            }
        }
        try {
            // Every file in the extraction folder is recorded, keyed by its bare name, with the
            // full path as the value. An IOException is only printed, which can leave the map
            // empty, and then the loop below does nothing.
            FileUtils.unzipFile(zipfile.getPath(), modelPath.getPath());
            for (String fileName : Arrays.asList(modelPath.list())) {
                modelFiles.put(fileName, modelPath + "/" + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Map.Entry<String, String> newEntry : modelFiles.entrySet()) {
            String newFileName = newEntry.getKey();
            // the last "_" segment of the file name is the template version
            String[] nameParts = newFileName.split("_");
            // For example, "a_b_c_d_3.json" splits into a, b, c, d and 3.json, so templateVersion
            // is "3".
            String templateVersion = nameParts[nameParts.length - 1].replace(".json", "");
            // Removing "_3.json" from the example leaves rawName "a_b_c_d.json", the name the file
            // is stored under in the model folder.
            String rawName = newFileName.replace("_" + templateVersion + ".json", ".json");
            String path = AppConst.ModelPath();
            // The first three "_" parts of rawName. "a_b_c_d.json" gives "a_b_c", but "a_b_c.json"
            // gives "a_b_c.json", because the extension stays on the third part. A rawName with
            // fewer than three parts makes the indexing throw.
            String typeAndModel = rawName.split("_")[0] + "_" + rawName.split("_")[1] + "_" + rawName.split("_")[2];
            // AppConst.ModelPath() is joined to the file name with no separator added, as in the
            // other methods here.
            if (!(new File(path + rawName)).exists()) {
                FileUtils.copyFile(modelFiles.get(newEntry.getKey()), path + rawName);
                String modelString = FileUtils.read(path + rawName);
                ModelInfo newModelTemp = mGson.fromJson(modelString, modelType);
                // A copy that could not be written reads as "", which parses to null and is not
                // added.
                if (newModelTemp != null) AppContext.AllModelList.add(newModelTemp);
            } else {
                // Walks backwards so that removing index i does not shift entries still to be
                // visited. The replacement is appended at the end, past the indexes that remain,
                // so it is not compared again in the same walk.
                for (int i = AppContext.AllModelList.size() - 1; i >= 0; i--) {
                    String oldTypeAndModel = AppContext.AllModelList.get(i).getTypeAndModel();
                    if (typeAndModel.equalsIgnoreCase(oldTypeAndModel)) {
                        // Both versions must parse as numbers, or parseDouble throws. An equal or
                        // higher loaded version leaves both the file and the list untouched.
                        double newVersion = Double.parseDouble(templateVersion);
                        double oldVersion = Double.parseDouble(AppContext.AllModelList.get(i).getTemplateVersion());
                        if (oldVersion < newVersion) {
                            FileUtils.copyFile(modelFiles.get(newEntry.getKey()), path + rawName);
                            String modelString = FileUtils.read(path + rawName);
                            ModelInfo newModelTemp = mGson.fromJson(modelString, modelType);
                            // The old entry is dropped and the new one appended, so the replaced
                            // template moves to the end of AllModelList.
                            AppContext.AllModelList.remove(i);
                            AppContext.AllModelList.add(newModelTemp);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the device-type table in code and writes it to ModelTableName's file in the model
     * folder. It writes when the file is missing, or when the table already held in
     * AppContext.ModelTableMap has a lower "Version". Keys are type strings such as "1", "70",
     * "B0" and "Other1", plus the special "Version" entry.
     */
    public static void loadModelTable() {
        File modelFile = new File(AppConst.ModelPath() + AppConfig.DeviceModelName);
        Map<String, DeviceTypeInfo> modelTable = new HashMap<>();
        DeviceTypeInfo deviceType = new DeviceTypeInfo();
        List<BankInfo> bankList = new ArrayList<>();
        deviceType = new DeviceTypeInfo();
        // The "Version" entry holds only a template version, "4". The else branch below compares
        // this number against the stored table, so raising it is what makes an existing file get
        // overwritten.
        deviceType.setTemplateVersion("4");
        modelTable.put("Version", deviceType);
        deviceType = new DeviceTypeInfo();
        // Key "1" is the only entry whose EpromVersion uses the ASCII format. Keys "2", "3", "9",
        // "A" and "B0" set Sap instead, and the rest use one-wide "Hex" fields.
        deviceType.setEpromVersion(new AddressInfo("", 0, 22, 14, "ASCII"));
        bankList = new ArrayList<>();
        // Every bank list here is contiguous: each entry's second number equals the previous
        // entry's second plus third. In most lists, a non-zero fourth number equals the last
        // entry's second plus third; for example, in "2", 336 + 32 = 368. Key "1" follows its own
        // pattern, 256, 320 = 256 + 64, 336 = 320 + 16, and "B1" has no non-zero fourth number.
        bankList.add(new BankInfo(0, 0, 64, 256));
        bankList.add(new BankInfo(1, 64, 16, 320));
        bankList.add(new BankInfo(2, 80, 176, 336));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("1", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setSap(new AddressInfo("", 0, 2, 14, "ASCII"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 80, 0));
        bankList.add(new BankInfo(2, 128, 48, 0));
        bankList.add(new BankInfo(3, 176, 160, 0));
        bankList.add(new BankInfo(4, 336, 32, 368));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("2", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setSap(new AddressInfo("", 0, 2, 14, "ASCII"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 80, 0));
        bankList.add(new BankInfo(2, 128, 48, 0));
        bankList.add(new BankInfo(3, 176, 160, 0));
        bankList.add(new BankInfo(4, 336, 32, 368));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("3", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setEpromVersion(new AddressInfo("", 0, 1, 1, "Hex"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 192, 0));
        bankList.add(new BankInfo(2, 240, 48, 0));
        bankList.add(new BankInfo(3, 288, 64, 0));
        bankList.add(new BankInfo(4, 352, 48, 0));
        bankList.add(new BankInfo(5, 400, 32, 432));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("5", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setEpromVersion(new AddressInfo("", 0, 1, 1, "Hex"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 192, 0));
        bankList.add(new BankInfo(2, 240, 48, 0));
        bankList.add(new BankInfo(3, 288, 160, 0));
        bankList.add(new BankInfo(4, 448, 48, 0));
        bankList.add(new BankInfo(5, 496, 32, 528));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("6", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setEpromVersion(new AddressInfo("", 0, 1, 1, "Hex"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 208, 0));
        bankList.add(new BankInfo(2, 256, 64, 0));
        bankList.add(new BankInfo(3, 320, 208, 0));
        bankList.add(new BankInfo(4, 528, 128, 0));
        bankList.add(new BankInfo(5, 656, 48, 0));
        bankList.add(new BankInfo(6, 704, 32, 736));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("70", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setEpromVersion(new AddressInfo("", 0, 1, 1, "Hex"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 208, 0));
        bankList.add(new BankInfo(2, 256, 64, 0));
        bankList.add(new BankInfo(3, 320, 208, 0));
        bankList.add(new BankInfo(4, 528, 208, 0));
        bankList.add(new BankInfo(5, 736, 48, 0));
        bankList.add(new BankInfo(6, 784, 32, 816));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("71", deviceType);

        deviceType = new DeviceTypeInfo();
        // Key "8" is the only entry that sets both EpromVersion and OdmVersion, at 0 and 1.
        deviceType.setEpromVersion(new AddressInfo("", 0, 0, 1, "Hex"));
        deviceType.setOdmVersion(new AddressInfo("", 0, 1, 1, "Hex"));

        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 144, 0));
        bankList.add(new BankInfo(2, 192, 64, 0));
        bankList.add(new BankInfo(3, 256, 96, 0));
        bankList.add(new BankInfo(4, 352, 176, 0));
        bankList.add(new BankInfo(5, 528, 176, 0));
        bankList.add(new BankInfo(6, 704, 64, 0));
        bankList.add(new BankInfo(7, 768, 32, 800));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("8", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setSap(new AddressInfo("", 0, 2, 14, "ASCII"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 0x30, 0));
        bankList.add(new BankInfo(1, 0x30, 0xC0, 0));
        bankList.add(new BankInfo(2, 0xF0, 0x48, 0));
        bankList.add(new BankInfo(3, 0x138, 0xA8, 0));
        bankList.add(new BankInfo(4, 0x1E0, 0x20, 0x200));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("9", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setSap(new AddressInfo("", 0, 2, 14, "ASCII"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 0x30, 0));
        bankList.add(new BankInfo(1, 0x30, 0xC0, 0));
        bankList.add(new BankInfo(2, 0xF0, 0x30, 0));
        bankList.add(new BankInfo(3, 0x120, 0xA0, 0));
        bankList.add(new BankInfo(4, 0x1C0, 0x30, 0));
        bankList.add(new BankInfo(5, 0x1F0, 0x90, 0));
        bankList.add(new BankInfo(6, 0x280, 0x20, 0x2A0));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("A", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setSap(new AddressInfo("", 0, 2, 14, "ASCII"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 0x30, 0));
        bankList.add(new BankInfo(1, 0x30, 0xC0, 0));
        bankList.add(new BankInfo(2, 0xF0, 0x30, 0));
        bankList.add(new BankInfo(3, 0x120, 0xA0, 0));
        bankList.add(new BankInfo(4, 0x1C0, 0x30, 0));
        bankList.add(new BankInfo(5, 0x1F0, 0x110, 0));
        bankList.add(new BankInfo(6, 0x300, 0x20, 0x320));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("B0", deviceType);

        deviceType = new DeviceTypeInfo();
        deviceType.setEpromVersion(new AddressInfo("", 0, 0, 1, "Hex"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 0x30, 0));
        bankList.add(new BankInfo(1, 0x30, 0xD0, 0));
        bankList.add(new BankInfo(2, 0x100, 0x80, 0));
        bankList.add(new BankInfo(3, 0x180, 0x100, 0));
        bankList.add(new BankInfo(4, 0x280, 0xD0, 0));
        bankList.add(new BankInfo(5, 0x350, 0x30, 0));
        bankList.add(new BankInfo(6, 0x380, 0x30, 0));
        deviceType.setBankList(bankList);
        deviceType.setTemplateVersion("1");
        modelTable.put("B1", deviceType);

        // Kept under its own variable name, but it goes into the same map under "Other1". It is
        // the only entry using setOther, at 43.
        DeviceTypeInfo otherDeviceType = new DeviceTypeInfo();
        otherDeviceType.setOther(new AddressInfo("", 0, 43, 1, "Hex"));
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 0x30, 0));
        bankList.add(new BankInfo(1, 0x30, 0xD0, 0));
        bankList.add(new BankInfo(2, 0x100, 0x100, 0));
        bankList.add(new BankInfo(3, 0x200, 0xA8, 0));
        bankList.add(new BankInfo(4, 0x2A8, 0x34, 0x2DC));
        otherDeviceType.setBankList(bankList);
        otherDeviceType.setTemplateVersion("1");
        modelTable.put("Other1", otherDeviceType);
        // On first run the table is written and installed into AppContext only if saving succeeds,
        // because the assignment sits after SaveToFile inside the try.
        if (!modelFile.exists()) {
            try {
                // Serialized through fastjson, serializing and reparsing with toString, while the
                // overwrite branch below uses mGson. The file's JSON form can therefore differ
                // depending on which branch wrote it.
                String json = JSONObject.parseObject(JSON.toJSONString(modelTable)).toString();
                FileUtils.SaveToFile(AppConst.ModelPath(), DeviceModelName, json, false);
                AppContext.ModelTableMap = modelTable;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 4.0 is compared against the "Version" in the table currently held by AppContext. If
            // that table has no "Version" entry, old stays 0 and the built-in table always wins.
            double newVersion = Double.parseDouble(modelTable.get("Version").getTemplateVersion());
            double oldVersion = 0;
            // AppContext.ModelTableMap must already be non-null here. This method does not read
            // the existing file itself, so the comparison sees whatever table other code loaded
            // before this call.
            if (AppContext.ModelTableMap.containsKey("Version")) {
                oldVersion = Double.parseDouble(AppContext.ModelTableMap.get("Version").getTemplateVersion());
            }
            if (oldVersion < newVersion) {
                // the built-in table is newer: overwrite the stored one
                try {
                    // Overwrites the whole file with the built-in table. Any entry present only in
                    // the stored table is dropped, both from the file and from
                    // AppContext.ModelTableMap.
                    String json = mGson.toJson(modelTable);
                    FileUtils.SaveToFile(AppConst.ModelPath(), DeviceModelName, json, false);
                    AppContext.ModelTableMap = modelTable;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a map from type string to bank list and writes it to BankModelName's file, but only
     * when that file does not exist. The existing file is never overwritten, and unlike
     * loadModelTable this method does not install the map into AppContext.
     */
    public static void loadBankMap() {
        File modelFile = new File(AppConst.ModelPath() + AppConfig.BankModelName);
        Map<String, List<BankInfo>> modelTable = new HashMap<>();
        List<BankInfo> bankList = new ArrayList<>();
        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 64, 256));
        bankList.add(new BankInfo(1, 64, 16, 320));
        bankList.add(new BankInfo(2, 80, 176, 336));
        // The lists for "1", "2", "3", "5", "6" and "8" match the same keys in loadModelTable. "7"
        // matches "70" there, so an edit to one table has to be repeated in the other.
        modelTable.put("1", bankList);

        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 80, 0));
        bankList.add(new BankInfo(2, 128, 48, 0));
        bankList.add(new BankInfo(3, 176, 160, 0));
        bankList.add(new BankInfo(4, 336, 32, 368));
        modelTable.put("2", bankList);

        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 80, 0));
        bankList.add(new BankInfo(2, 128, 48, 0));
        bankList.add(new BankInfo(3, 176, 160, 0));
        bankList.add(new BankInfo(4, 336, 32, 368));
        modelTable.put("3", bankList);

        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 192, 0));
        bankList.add(new BankInfo(2, 240, 48, 0));
        bankList.add(new BankInfo(3, 288, 64, 0));
        bankList.add(new BankInfo(4, 352, 48, 0));
        bankList.add(new BankInfo(5, 400, 32, 432));
        modelTable.put("5", bankList);

        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 192, 0));
        bankList.add(new BankInfo(2, 240, 48, 0));
        bankList.add(new BankInfo(3, 288, 160, 0));
        bankList.add(new BankInfo(4, 448, 48, 0));
        bankList.add(new BankInfo(5, 496, 32, 528));
        modelTable.put("6", bankList);

        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 208, 0));
        bankList.add(new BankInfo(2, 256, 64, 0));
        bankList.add(new BankInfo(3, 320, 208, 0));
        bankList.add(new BankInfo(4, 528, 128, 0));
        bankList.add(new BankInfo(5, 656, 48, 0));
        bankList.add(new BankInfo(6, 704, 32, 736));
        modelTable.put("7", bankList);

        bankList = new ArrayList<>();
        bankList.add(new BankInfo(0, 0, 48, 0));
        bankList.add(new BankInfo(1, 48, 144, 0));
        bankList.add(new BankInfo(2, 192, 64, 0));
        bankList.add(new BankInfo(3, 256, 96, 0));
        bankList.add(new BankInfo(4, 352, 176, 0));
        bankList.add(new BankInfo(5, 528, 176, 0));
        bankList.add(new BankInfo(6, 704, 64, 0));
        bankList.add(new BankInfo(7, 768, 32, 800));
        modelTable.put("8", bankList);
        // There is no version check, so changes to these lists reach a device only if the file has
        // never been written there.
        if (!modelFile.exists()) {
            try {
                String json = JSONObject.parseObject(JSON.toJSONString(modelTable)).toString();
                FileUtils.SaveToFile(AppConst.ModelPath(), BankModelName, json, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把设备模版写到模版文件夹，已存在时只在版本更新时覆盖
     *
     * @param version
     * @param name
     * @param json
     */
    public static void WriteModel(String version, String name, String json) {
        // The existing Javadoc covers the intent. The new-file path appends the parsed template
        // whether or not saving succeeded, because the parse and add sit after the catch.
        if (!(new File(AppConst.ModelPath() + name)).exists()) {
            try {
                FileUtils.SaveToFile(AppConst.ModelPath(), name, json, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ModelInfo newModelTemp = mGson.fromJson(json, modelType);
            AppContext.AllModelList.add(newModelTemp);
        } else {
            String newTypeAndModel = "";
            try {
                // name is used as given, with no version part stripped. "a_b_c_d.json" gives
                // "a_b_c", and "a_b_c.json" gives "a_b_c.json". A name with fewer than three "_"
                // parts throws inside the try and leaves this empty.
                newTypeAndModel = name.split("_")[0] + "_" + name.split("_")[1] + "_" + name.split("_")[2];
            } catch (Exception e) {
            }
            // An unparsable name causes an early return, so the existing file is left as it was
            // and nothing is saved.
            if (StringUtils.isEmpty(newTypeAndModel)) {
                return;
            }
            for (int i = 0; i < AppContext.AllModelList.size(); i++) {
                String oldTypeAndModel = AppContext.AllModelList.get(i).getTypeAndModel();
                if (newTypeAndModel.equalsIgnoreCase(oldTypeAndModel)) {
                    // version must parse as a number, or parseDouble throws once a matching entry
                    // is found.
                    double newVersion = Double.parseDouble(version);
                    double oldVersion = Double.parseDouble(AppContext.AllModelList.get(i).getTemplateVersion());
                    if (oldVersion < newVersion) {
                        try {
                            FileUtils.SaveToFile(AppConst.ModelPath(), name, json, false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ModelInfo newModelTemp = mGson.fromJson(json, modelType);
                        AppContext.AllModelList.remove(i);
                        AppContext.AllModelList.add(newModelTemp);
                        // remove(i) shifts the next entry into slot i, so i is stepped back to
                        // visit it. The appended template is reached again at the end of the walk.
                        // It is replaced again only if its own stored version parses lower than
                        // version.
                        i--;
                    }

                }
            }

        }
    }
}
