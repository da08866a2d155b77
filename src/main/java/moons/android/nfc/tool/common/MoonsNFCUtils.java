/*
 * Reads and writes the configuration memory of an NfcV tag in 4-byte blocks and maps it onto the
 * app's model objects. readNdef and writeNFCData each connect, call getNFCType to pick one of two
 * command forms and set cBankType, look up the device type in AppContext.ModelTableMap, and fill
 * that type's bank list through readBank and ReadNFCData. getProductType then decodes identifying
 * fields so a ModelInfo can be matched. getBankData turns bank bytes into display values, and
 * WriteAddress does the reverse, sending only changed aligned blocks through WriteNFCData. A bank
 * ends with a two-byte counter and a Crc16 checksum, which writeNFCData refreshes after edits, and
 * may have a backup copy that is kept in step.
 */
package moons.android.nfc.tool.common;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import moons.android.nfc.tool.AppContext;
import moons.android.nfc.tool.AppManager;
import moons.android.nfc.tool.R;
import moons.android.nfc.tool.bean.AddressInfo;
import moons.android.nfc.tool.bean.BankInfo;
import moons.android.nfc.tool.bean.DeviceTypeInfo;
import moons.android.nfc.tool.bean.ModelInfo;
import moons.android.nfc.tool.bean.ModelParameterInfo;

public class MoonsNFCUtils {
    /**
     * Largest number of 4-byte blocks asked for in one read command. ReadNFCData also uses it as
     * the alignment step, so every read after the first starts on a multiple of eight blocks.
     */
    public static final int readMaxBlockNumber = 8;
    /**
     * Retry budget for one 4-byte block in WriteNFCData. The counter starts here and gives up only
     * after it has reached zero, so a block gets five attempts, 200 ms apart, before the error
     * text is returned.
     */
    public static final int writeRetry = 4;
    /**
     * The same budget for each read command in ReadNFCData, which also gives five attempts;
     * getNFCType runs twice this many probing rounds.
     */
    public static final int readRetry = 4;

    /**
     * Bytes per tag block. Write addresses and write lengths must be multiples of it, and a block
     * number is a byte address divided by it, e.g. byte 20 is block 5.
     */
    public static final int rwByteNum = 4;

    /**
     * 读取NFC内部数据 AppContext.currentModel会被赋值
     */
    public static String readNdef(Tag mTag, Boolean ReadAppointYN,ModelParameterInfo modelParameterInfo) {
        // Returns an empty string on success and a user-facing message otherwise; the catch blocks
        // below turn failures and exceptions into a returned string instead of letting them
        // propagate.
        if (mTag == null) {
            return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint9);
        }
        NfcV Nfcv = NfcV.get(mTag);
        try {
            // The tag must be connected before getNFCType sends its probe; the finally block
            // closes it on every exit, the early returns included.
            Nfcv.connect();
            // getNFCType also sets the static cBankType from the probe reply, so it has to run
            // before bankType is read on the next line.
            int cmdType = getNFCType(Nfcv);//2 或 10，决定命令格式

            //获取nfc 当前型号
            String bankType = cBankType;
            //获取nfc 当前型号为空时提示
            if (!AppContext.ModelTableMap.containsKey(bankType)) {
                return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint12);
            }
            // Fetched only after the containsKey check, so a missing device type has already
            // returned a message by this point.
            DeviceTypeInfo deviceTypeInfo = AppContext.ModelTableMap.get(bankType);
            // Reads every bank of this device type with CRC checking on, so a bank whose checksum
            // fails falls back to its backup copy or aborts the read with an exception.
            List<BankInfo> bankList = readBank(Nfcv, bankType, cmdType, true);
            // Decodes the identifying fields from the banks just read; it throws when one of them
            // cannot be decoded, and that ends up in the generic catch below.
            String ProductType = getProductType(deviceTypeInfo, bankList);
            // In the appointed-read mode the tag must match the model already loaded, so an
            // unrelated device is refused before currentModel is touched.
            if (ReadAppointYN) {
                if (!AppContext.currentModel.isSupported(bankList.size(), ProductType))
                    return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint14);
            }
            ModelInfo model = null;
            // Takes the first model in AllModelList that accepts this bank count and product type
            // and whose language equals the app language. Entries that match the device but not
            // the language are skipped and only logged.
            for (int i = 0; i < AppContext.AllModelList.size(); i++) {
                if (AppContext.AllModelList.get(i).isSupported(bankList.size(), ProductType)) {
                    if (AppContext.AllModelList.get(i).getLanguage().equalsIgnoreCase(AppContext.getAppLanguage())){
                        model = AppContext.copyModel(AppContext.AllModelList.get(i));
                        break;
                    }else {
                        System.out.println("" + AppContext.AllModelList.get(i).getLanguage() + "  "+AppContext.getAppLanguage());
                    }
                }
            }
            if (model == null) {
                return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint10);
            }
            // The matched model receives the bank list holding the freshly read bytes, which
            // getBankData later decodes for display.
            model.setBankList(bankList);
            // An appointed read keeps the loaded model and only refreshes its banks, plus its
            // general settings when no single parameter was given. A plain read replaces
            // currentModel with the matched model.
            if (ReadAppointYN) {
                if (modelParameterInfo == null) {
                    AppContext.currentModel.setGeneralSetting(model.getGeneralSetting());
                }
                AppContext.currentModel.setBankList(model.getBankList());

            } else {
                AppContext.currentModel = model;

            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException branch covers NfcV I/O failures as well as the messages that
            // getNFCType and readBank throw as IOException, so the generic prefix is followed by
            // the detail in brackets.
            return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint13) + " [" + e.getMessage() + "]";
        } catch (Exception e) {
            e.printStackTrace();
            // Other failures, such as the CRC and product-type messages, come back as just their
            // message in brackets.
            return "[" + e.getMessage() + "]";
        } finally {
            try {
                // Closing is caught on its own so a failure here cannot replace the result already
                // being returned.
                Nfcv.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //当前连接nfc型号
    public static String cBankType = "";

    /**
     * Probes the tag by reading its first blocks in both command forms. It returns 2 or 10 for
     * whichever form answers with a reply that setBankType accepts, and that value then chooses
     * the command layout in ReadNFCData and WriteNFCData. It tries up to eight rounds, pausing 200
     * ms before each retry, and throws an IOException with a hint message when none succeeds. As a
     * side effect it sets the static cBankType that readNdef and writeNFCData read right after.
     */
    public static int getNFCType(NfcV Nfcv) throws Exception {
        System.out.println("nfc-log  --------------------------------------------------------------");
        for (int i = 0; i < 2 * readRetry; i++) {
            if (i != 0) {
                System.out.println("nfc-log  重读" + i);
                try {
                    Thread.sleep(200L);
                } catch (Exception e) {
                }
            }
            try {
                // Single-byte block-number form. With ReadNFCData's count-minus-one convention,
                // the last byte asks for twelve blocks from block 0. Any exception, including one
                // from setBankType on a short reply, falls through to the other form.
                byte[] responseBy = Nfcv.transceive(new byte[]{0x02, 0x23, 0x00, 0x0B});
                setBankType(responseBy);
                return 2;

            } catch (Exception e) {
            }
            try {
                byte[] responseBy = null;
                // Two-byte block-number form of the same request; success here marks the tag as
                // type 10.
                responseBy = Nfcv.transceive(new byte[]{0x0A, 0x23, 0x00, 0x00, 0x0B});
                setBankType(responseBy);
                return 10;
            } catch (Exception e) {
            }
        }
        throw new IOException(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint8));
    }

    /**
     * Derives cBankType from a probe reply whose first byte is the status byte. A reply of at
     * least 45 bytes whose byte at index 44 is neither FF nor 00 means Other1. Otherwise the two
     * hex digits of the second byte are used, falling back to the first digit alone when
     * ModelTableMap lacks the two-digit key. Example: a reply starting 00 3A gives 3A, or 3 if 3A
     * is unknown.
     */
    public static void setBankType(byte[] responseBy) throws Exception {
        //回复第45字节既不是FF也不是00时为Other1型号
        if (responseBy.length >= 45) {
            String nfcType = ParserUtils.bytesToHex(responseBy, 44, 1, false);
            if (!nfcType.equalsIgnoreCase("FF") && !nfcType.equalsIgnoreCase("00")) {
                cBankType = "Other1";
                return;
            }
        }
        // substring(2, 4) skips the two hex characters of the status byte. A reply shorter than
        // two bytes throws here, and getNFCType treats that as a failed probe.
        cBankType = ParserUtils.bytesToHex(responseBy, false).substring(2, 4);
        if (!AppContext.ModelTableMap.containsKey(cBankType)) {
            cBankType = cBankType.substring(0, 1);
        }
    }

    /**
     * 写入NFC
     */
    public static String writeNFCData(Tag mTag, ModelParameterInfo modelParameterInfo) {
        // Writes every displayed and available general setting of currentModel, or, when
        // modelParameterInfo is given, only the setting with the same parameter name; it then
        // repairs the bank checksums. Returns an empty string on success or a message, and bytes
        // already written stay on the tag when a later step fails.
        if (mTag == null) {
            return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint9);
        }
        NfcV Nfcv = NfcV.get(mTag);
        try {
            Nfcv.connect();
            // Sets cBankType as in readNdef, so it must run before bankType is read below.
            int cmdType = getNFCType(Nfcv);//2 或 10，决定命令格式

            //获取nfc 当前型号
            String bankType = cBankType;
            List<BankInfo> bankList = new ArrayList<>();
            //获取nfc 当前型号为空时提示
            if (!AppContext.ModelTableMap.containsKey(bankType)) {
                return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint12);
            }
            // CRC checking is off here because the checksum on the tag is recomputed after the
            // writes, so a bank with a bad checksum can still be rewritten.
            bankList = readBank(Nfcv, bankType, cmdType, false);
            DeviceTypeInfo cDeviceTypeInfo = AppContext.ModelTableMap.get(bankType);
            String deviceVersion = getProductType(cDeviceTypeInfo, bankList);
            // The loaded model must accept this device's bank count and product type, otherwise
            // nothing is written.
            if (!AppContext.currentModel.isSupported(cDeviceTypeInfo.getBankList().size(), deviceVersion))
                return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint14);
            for (int i = 0; i < AppContext.currentModel.getGeneralSetting().size(); i++) {//基本设置
                ModelParameterInfo modelParameterInfoTemp = AppContext.currentModel.getGeneralSetting().get(i);

                // Single-parameter mode: only the setting whose name matches is written, and it
                // uses the values carried by the argument rather than the stored entry.
                if (modelParameterInfo != null) {
                    if (modelParameterInfo.getParameterName().equals(modelParameterInfoTemp.getParameterName())) {
                        if (modelParameterInfo.getGroup() != null && modelParameterInfo.getGroup().size() > 0) {
                            for (int j = 0; j < modelParameterInfo.getGroup().size(); j++) {
                                WriteAddress(Nfcv, cmdType, bankList, modelParameterInfo.getGroup().get(j).getValue());
                            }
                            // Group and scene settings end the loop once written. A plain value
                            // does not, so any later setting with the same name is written again.
                            break;
                        } else if (modelParameterInfo.getScene() != null && modelParameterInfo.getScene().size() > 0) {
                            for (int j = 0; j < modelParameterInfo.getScene().size(); j++) {
                                // Here each scene writes its colour temperature first and then its
                                // level.
                                WriteAddress(Nfcv, cmdType, bankList, modelParameterInfo.getScene().get(j).getCctValue());
                                WriteAddress(Nfcv, cmdType, bankList, modelParameterInfo.getScene().get(j).getLevelValue());
                            }
                            break;
                        } else {
                            WriteAddress(Nfcv, cmdType, bankList, modelParameterInfo.getValue());
                            // The hole-state address is written only when it carries a non-empty
                            // value.
                            if (modelParameterInfo.getHoleState()!= null && !StringUtils.isEmpty(modelParameterInfo.getHoleState().getValue())) {
                                WriteAddress(Nfcv, cmdType, bankList, modelParameterInfo.getHoleState());
                            }
                        }
                    }
                } else {
                    if (i == 26) {
                        System.out.println("nfc-log");
                    }
                    if (modelParameterInfoTemp.getValue().getBankNo() == 2 && modelParameterInfoTemp.getValue().getAddress() == 25) {
                        System.out.println("nfc-log");
                    }
                    // Hidden or unavailable settings are skipped, so their bytes on the tag stay
                    // as they were read.
                    if (!modelParameterInfoTemp.isParaAvailable() || !modelParameterInfoTemp.isCurrentDisplay())
                        continue;
                    if (modelParameterInfoTemp.getGroup() != null && modelParameterInfoTemp.getGroup().size() > 0) {
                        for (int j = 0; j < modelParameterInfoTemp.getGroup().size(); j++) {
                            WriteAddress(Nfcv, cmdType, bankList, modelParameterInfoTemp.getGroup().get(j).getValue());
                        }
                    } else if (modelParameterInfoTemp.getScene() != null && modelParameterInfoTemp.getScene().size() > 0) {
                        for (int j = 0; j < modelParameterInfoTemp.getScene().size(); j++) {
                            // In the full write, each scene writes its level before its colour
                            // temperature.
                            WriteAddress(Nfcv, cmdType, bankList, modelParameterInfoTemp.getScene().get(j).getLevelValue());
                            WriteAddress(Nfcv, cmdType, bankList, modelParameterInfoTemp.getScene().get(j).getCctValue());
                        }
                    } else {
                        WriteAddress(Nfcv, cmdType, bankList, modelParameterInfoTemp.getValue());
                        if (modelParameterInfoTemp.getHoleState() != null && !StringUtils.isEmpty(modelParameterInfoTemp.getHoleState().getValue())) {
                            WriteAddress(Nfcv, cmdType, bankList, modelParameterInfoTemp.getHoleState());
                        }
                    }
                }
            }

            // Each WriteAddress call also updated the bank bytes in memory, so a checksum mismatch
            // here marks a bank that changed or was already damaged. For such a bank the two-byte
            // counter just before the CRC is bumped, the CRC over all bytes but the last two is
            // recomputed, and only the final 4-byte block is written back.
            for (int i = 0; i < bankList.size(); i++) {
                int currentBlockLength = bankList.get(i).getLength();
                long STRCrc16 = Crc16(bankList.get(i).getData(), currentBlockLength - 2);
                long ACTCrc16 = ParserUtils.merge(bankList.get(i).getData()[currentBlockLength - 2], bankList.get(i).getData()[currentBlockLength - 1]);
                //校验值不一致时计数加一，重算校验值并写回
                if (STRCrc16 != ACTCrc16) {
                    int autoadd = ParserUtils.merge(bankList.get(i).getData()[currentBlockLength - 4], bankList.get(i).getData()[currentBlockLength - 3]);
                    // The counter wraps to 0 instead of reaching 0xFFFF: 0xFFFE + 1 equals 0xFFFF,
                    // which meets the test, so the counter stays within 0 to 0xFFFE.
                    if (autoadd + 1 >= 0xFFFF) {
                        autoadd = 0;
                    } else {
                        autoadd += 1;
                    }
                    byte[] autoaddBY = ParserUtils.IntToBytes2(autoadd);
                    bankList.get(i).getData()[currentBlockLength - 4] = autoaddBY[0];
                    bankList.get(i).getData()[currentBlockLength - 3] = autoaddBY[1];

                    // The CRC is computed after the counter changes because the counter lies
                    // inside the checksummed range.
                    STRCrc16 = Crc16(bankList.get(i).getData(), currentBlockLength - 2);


                    byte[] STRCrc16BY = ParserUtils.IntToBytes2((int) STRCrc16);
                    bankList.get(i).getData()[currentBlockLength - 2] = STRCrc16BY[0];
                    bankList.get(i).getData()[currentBlockLength - 1] = STRCrc16BY[1];

                    // The last four bytes form one block, so the write starts at the bank address
                    // + length - 4, and WriteNFCData rejects that address unless it is a multiple
                    // of 4. Example: a 32-byte bank at 64 is patched at 92.
                    byte[] backupByte = new byte[4];
                    backupByte[0] = bankList.get(i).getData()[currentBlockLength - 4];
                    backupByte[1] = bankList.get(i).getData()[currentBlockLength - 3];
                    backupByte[2] = bankList.get(i).getData()[currentBlockLength - 2];
                    backupByte[3] = bankList.get(i).getData()[currentBlockLength - 1];
                    String NFCReturn = WriteNFCData(Nfcv, cmdType, backupByte, bankList.get(i).getAddress() + (currentBlockLength - 4));
                    if (!StringUtils.isEmpty(NFCReturn)) {
                        return NFCReturn;
                    }
                    System.out.println("");
                }
                //备份区
                if (bankList.get(i).getBackUpAddress() > 0) {
                    int backupaddress = bankList.get(i).getBackUpAddress();

                    long STRCrc16Backup = Crc16(bankList.get(i).getBackUpdata(), currentBlockLength - 2);
                    long ACTCrc16Backup = ParserUtils.merge(bankList.get(i).getBackUpdata()[currentBlockLength - 2], bankList.get(i).getBackUpdata()[currentBlockLength - 1]);
                    //校验值不一致时计数加一，重算校验值并写回
                    if (STRCrc16Backup != ACTCrc16Backup) {
                        int autoadd = ParserUtils.merge(bankList.get(i).getBackUpdata()[currentBlockLength - 4], bankList.get(i).getBackUpdata()[currentBlockLength - 3]);
                        if (autoadd + 1 >= 0xFFFF) {
                            autoadd = 0;
                        } else {
                            autoadd += 1;
                        }
                        byte[] autoaddBY = ParserUtils.IntToBytes2(autoadd);
                        bankList.get(i).getBackUpdata()[currentBlockLength - 4] = autoaddBY[0];
                        bankList.get(i).getBackUpdata()[currentBlockLength - 3] = autoaddBY[1];

                        STRCrc16Backup = Crc16(bankList.get(i).getBackUpdata(), currentBlockLength - 2);
                        byte[] STRCrc16BY = ParserUtils.IntToBytes2((int) STRCrc16Backup);
                        bankList.get(i).getBackUpdata()[currentBlockLength - 2] = STRCrc16BY[0];
                        bankList.get(i).getBackUpdata()[currentBlockLength - 1] = STRCrc16BY[1];

                        byte[] backupByte = new byte[4];
                        backupByte[0] = bankList.get(i).getBackUpdata()[currentBlockLength - 4];
                        backupByte[1] = bankList.get(i).getBackUpdata()[currentBlockLength - 3];
                        backupByte[2] = bankList.get(i).getBackUpdata()[currentBlockLength - 2];
                        backupByte[3] = bankList.get(i).getBackUpdata()[currentBlockLength - 1];
                        String NFCReturn = WriteNFCData(Nfcv, cmdType, backupByte, backupaddress + (currentBlockLength - 4));
                        if (!StringUtils.isEmpty(NFCReturn)) {
                            return NFCReturn;
                        }
                    }
                }
            }
            // Hands the updated banks back to the loaded model so later decoding shows what was
            // written.
            AppContext.currentModel.setBankList(bankList);
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint13) + " [" + e.getMessage() + "]";
        } catch (Exception e) {
            e.printStackTrace();
            return "[" + e.getMessage() + "]";
        } finally {
            try {
                Nfcv.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写入数值
     */
    public static void WriteAddress(NfcV Nfcv, int cmdType, List<BankInfo> bankList, AddressInfo addressInfo) throws Exception {
        // Encodes one AddressInfo value into bytes by its decode type and patches them into the
        // in-memory bank. It then writes the aligned 4-byte blocks around them to the tag, and to
        // the backup area when the bank has one. Nothing is sent when the encoded bytes already
        // equal the stored ones, and a write failure is thrown as an exception carrying the
        // WriteNFCData message.
        int currentbankNum = addressInfo.getBankNo();
        int currentAddress = addressInfo.getAddress();
        int currentLength = addressInfo.getLength();
        String currentValue = addressInfo.getValue();
        if (currentbankNum == 2 && currentAddress == 25) {
            System.out.println("nfc-log");
        }
        // getBankData adds the adjust value when reading, so it is subtracted here. Example: a
        // stored 20 shown as 25 with adjust 5 is written back as 20. A value that is not a number
        // is left unchanged.
        if (addressInfo.getAdjustValue() != 0) {
            //读取时已加上偏移量，写入前减去
            try {
                currentValue = String.valueOf(Integer.parseInt(currentValue) - addressInfo.getAdjustValue());
            } catch (Exception e) {
            }
        }
        // The buffer starts zero-filled at the field length, so an ASCII value shorter than the
        // field is padded with zero bytes, and the trim in convertHexToASC drops them on reading.
        byte[] currentvalueByte = new byte[currentLength];
        // The list position of the bank with this number, which the nibble and shift encodings read.
        int currentbankPosition = currentbankNum;
        for (int j = 0; j < bankList.size(); j++) {
            if (bankList.get(j).getBankNo() == currentbankNum) currentbankPosition = j;
        }
        // ASCII copies the string's bytes, in the platform default charset, from the start of the
        // field.
        if (addressInfo.getDecodeType().equalsIgnoreCase("ASCII")) {
            byte[] ascbyte = currentValue.getBytes();
            for (int j = 0; j < ascbyte.length; j++) {
                currentvalueByte[j] = ascbyte[j];
            }
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_int_Common")) {
            currentvalueByte[0] = (byte) Integer.parseInt(currentValue);
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("2by_int_Common")) {
            currentvalueByte = ParserUtils.IntToBytes2(Integer.parseInt(currentValue));
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_Symbols")) {
            // These two types cannot be written here: the exception with an empty message aborts
            // the write, and writeNFCData returns it as [].
            throw new Exception("");
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("6by_64int")) {
            throw new Exception("");
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("bit")) {
            // The bit type reads the stored byte first so the other seven bits survive. Example
            // with bitIndex 3: 0x05 becomes 0x0D when the bit is set, and 0x0D becomes 0x05 when
            // it is cleared.
            int recive_value = 0;
            //获取旧数据值
            for (int j = 0; j < bankList.size(); j++) {
                if (bankList.get(j).getBankNo() == currentbankNum) {
                    recive_value = byte127To256(bankList.get(j).getData()[addressInfo.getAddress()]);
                }
            }
            if (currentValue.equals("1")) {//该位设置为1
                currentvalueByte[0] = (byte) (recive_value | ((byte) (Math.pow(2, addressInfo.getBitIndex()))));
            } else {
                currentvalueByte[0] = (byte) (recive_value & (~((byte) (Math.pow(2, addressInfo.getBitIndex())))));

            }
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("LevelToCT_1029")) {//转换 level
            // Looks for the read-only Firmware value. Below 4.05 the entered colour temperature is
            // turned into a level through CTToLevel; otherwise the number is written as it is,
            // matching the same test in getBankData.
            for (int i = 0; i < AppContext.currentModel.getReadOnly().size(); i++) {
                if (AppContext.currentModel.getReadOnly().get(i).getValue().getDecodeType().equalsIgnoreCase("Firmware")) {
                    if (Double.parseDouble(AppContext.currentModel.getReadOnly().get(i).getValue().getValue()) < 4.05) {
                        int levelValue = AppContext.currentModel.CTToLevel(Integer.parseInt(currentValue));
                        currentvalueByte = ParserUtils.IntToBytes2(levelValue);
                    } else {
                        currentvalueByte = ParserUtils.IntToBytes2(Integer.parseInt(currentValue));
                    }
                }
            }
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("CCT_Mirek")) {
            // Stores 1000000 divided by the value, the inverse of the read side: 4000 is stored as
            // 250, which reads back as 4000.
            int MirekValue = Integer.parseInt(currentValue);
            int K = 1000000 / MirekValue;
            currentvalueByte = ParserUtils.IntToBytes2(K);
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_high")) {
            // The new value is paired with the stored low nibble and combined by
            // ParserUtils.mergeOrder, the counterpart of the high-nibble read in getBankData.
            int value = Integer.parseInt(currentValue);
            int highfour, lowfour;
            byte data = bankList.get(currentbankPosition).getData()[currentAddress];
            highfour = ((data) & 0xf0) >> 4;
            lowfour = (data) & 0xf;
            currentvalueByte[0] = ParserUtils.mergeOrder(value, lowfour);
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_low")) {
            // Counterpart of 1by_high: the stored high nibble is kept and the new value fills the
            // other place.
            int value = Integer.parseInt(currentValue);
            int highfour, lowfour;
            byte data = bankList.get(currentbankPosition).getData()[currentAddress];
            highfour = ((data) & 0xf0) >> 4;
            lowfour = (data) & 0xf;
            currentvalueByte[0] = ParserUtils.mergeOrder(highfour, value);
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_right_shift")) {
            // The value, shifted left by bitIndex, replaces the first 8 - bitIndex characters of
            // the stored byte's bit string, and the rest is kept. getBankData reads the field back
            // by shifting right by the same amount.
            byte data = bankList.get(currentbankPosition).getData()[currentAddress];
            char[] storedBits = ByteUtils.getBinaryStrFromByte(data).toCharArray();
            char[] newBits = ByteUtils.getBinaryStrFromByte((byte) (Integer.parseInt(currentValue) << addressInfo.getBitIndex())).toCharArray();
            for (int i = 0; i < storedBits.length; i++) {
                if (i < (8 - addressInfo.getBitIndex())) {
                    storedBits[i] = newBits[i];
                }
            }
            String value = new String(storedBits);
            currentvalueByte[0] = (byte) Integer.parseInt(value, 2);
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_left_shift")) {
            // Mirror of the right-shift case: the value shifted right by bitIndex replaces the
            // last bitIndex characters, and the leading ones are kept.
            byte data = bankList.get(currentbankPosition).getData()[currentAddress];
            char[] storedBits = ByteUtils.getBinaryStrFromByte(data).toCharArray();
            char[] newBits = ByteUtils.getBinaryStrFromByte((byte) (Integer.parseInt(currentValue) >> addressInfo.getBitIndex())).toCharArray();
            for (int i = 0; i < storedBits.length; i++) {
                if (i >= (8 - addressInfo.getBitIndex())) {
                    storedBits[i] = newBits[i];
                }
            }
            String value = new String(storedBits);
            currentvalueByte[0] = (byte) Integer.parseInt(value, 2);
        } else if (addressInfo.getDecodeType().equalsIgnoreCase("XY_65535")) {
            // Scales a fraction to 0..65535 and truncates: 0.3127 becomes 20492, which getBankData
            // shows as 0.313.
            float value = Float.parseFloat(currentValue);
            value = value * 65535;
            currentvalueByte = ParserUtils.IntToBytes2((int) value);
        }
        // An empty buffer, as from a field length of zero, leaves the tag untouched.
        if (currentvalueByte == null || currentvalueByte.length <= 0) {
            return;
        }
        // Widens the field to whole blocks because the tag is written 4 bytes at a time. Example:
        // address 6 with length 2 gives bytes 4 to 7, and address 7 with length 2 gives bytes 4 to
        // 11, two blocks.
        int WriteStartAddress = currentAddress / rwByteNum * rwByteNum;
        int WriteEndAddress = (currentAddress + currentLength - 1) / rwByteNum * rwByteNum + (rwByteNum - 1);
        byte[] writebyte = new byte[WriteEndAddress - WriteStartAddress + 1];
        int tempAddress = 0;
        int byteStep = 0;
        boolean needWriteYN = false;//写入标志
        int currentBankIndex = 0;
        // Copies the window from the matching bank into writebyte and puts the encoded bytes in at
        // the field's position. Those bytes are also stored into the bank's data, so memory
        // matches what is written. Example: a field at 6 of length 2 yields data[4], data[5],
        // new[0], new[1].
        for (int j = 0; j < bankList.size(); j++) {
            if (bankList.get(j).getBankNo() == currentbankNum) {
                BankInfo currentBank = bankList.get(j);
                tempAddress = currentBank.getAddress() + WriteStartAddress;
                for (int k = 0; k < currentBank.getData().length; k++) {
                    if (k < WriteStartAddress || k > WriteEndAddress)
                        continue;
                    if (k == currentAddress) {
                        for (int h = 0; h < currentvalueByte.length; h++) {
                            if (currentvalueByte[h] != currentBank.getData()[k]) {
                                currentBank.getData()[k] = currentvalueByte[h];
                                needWriteYN = true;
                                currentBankIndex = j;
                            }
                            writebyte[byteStep] = currentBank.getData()[k];
                            // The inner loop advances k itself; the k-- after it undoes the last
                            // step so that the outer loop's k++ lands on the first byte past the
                            // field.
                            k++;
                            byteStep++;
                        }
                        if (currentvalueByte.length != 0) {
                            k--;
                        }
                    } else {
                        writebyte[byteStep] = currentBank.getData()[k];
                        byteStep++;
                    }
                }
            }
        }
        // Only a window whose content changed is sent. The same bytes then go to the backup area
        // at the same offset and are copied into the backup data in memory, so the later CRC
        // repair sees them.
        if (needWriteYN) {
            // tempAddress is the bank's start plus the aligned offset, so the bank's own address
            // must be a multiple of 4 for WriteNFCData to accept it.
            String NFCReturn = WriteNFCData(Nfcv, cmdType, writebyte, tempAddress);
            if (!StringUtils.isEmpty(NFCReturn)) {
                throw new Exception(NFCReturn);
            }
            if (bankList.get(currentBankIndex).getBackUpAddress() > 0) {
                NFCReturn = WriteNFCData(Nfcv, cmdType, writebyte, bankList.get(currentBankIndex).getBackUpAddress() + WriteStartAddress);
                if (!StringUtils.isEmpty(NFCReturn)) {
                    throw new Exception(NFCReturn);
                }
                for (int j = 0; j < writebyte.length; j++) {
                    bankList.get(currentBankIndex).getBackUpdata()[WriteStartAddress + j] = writebyte[j];
                }
            }
            System.out.println("");
        }
    }

    /**
     * 读取NFC内部数据
     *
     * @param ContentLength 读取长度
     * @return 读取失败时为null
     */
    public static byte[] ReadNFCData(NfcV Nfcv, int cmdType, int startAddress, int ContentLength) throws IOException {
        // Reads ContentLength bytes from startAddress with a series of multi-block commands and
        // joins the payloads, each without its leading status byte. Reads cover whole blocks, so
        // the result can be longer than asked: 10 bytes from address 0 fetches eight blocks, 32
        // bytes. Returns null when one command fails five times in a row.
        int RetryNum = readRetry;
        byte[] responseBy = new byte[]{};
        int readNumOnce = readMaxBlockNumber;//一次读取数量
        int handleSize = 32;
        int nfcblock = ContentLength / handleSize;
        int Totalblocknumber = ContentLength;
        if (ContentLength % handleSize != 0) {
            Totalblocknumber = ContentLength / handleSize + 1;
        } else {
            Totalblocknumber = ContentLength / handleSize;
        }
        Totalblocknumber *= handleSize;

        // i walks in bytes and currentAddress is its block number, and the first read only goes up
        // to the next multiple of eight blocks. Example: starting at byte 20 (block 5) reads 3
        // blocks, then i is 32 and the later reads take 8 blocks each.
        for (int i = startAddress; i < startAddress + ContentLength; ) {
            int currentAddress = i / rwByteNum;
            int blockCount = readMaxBlockNumber;

            if (currentAddress % readNumOnce != 0) {
                // Up to the next multiple of eight blocks, so later reads start aligned.
                blockCount = readNumOnce - currentAddress % readNumOnce;
                //不跨越32块的边界
                if ((currentAddress + blockCount) / handleSize != currentAddress / handleSize) {
                    blockCount = handleSize - currentAddress % handleSize;
                }
            }
            i += blockCount * rwByteNum;
            int tempretry = RetryNum;
            while (true) {
                byte[] tempby = null;
                byte[] cmdby;
                if (cmdType == 2) {
                    // The command carries the block count minus one; the type 10 form sends the
                    // two bytes from IntToBytes2 in swapped order.
                    cmdby = new byte[]{0x02, 0x23, (byte) currentAddress, (byte) (blockCount - 1)};
                    try {
                        tempby = Nfcv.transceive(cmdby);
                    } catch (Exception e) {
                    }
                } else if (cmdType == 0x0A) {
                    byte[] cmdadd = ParserUtils.IntToBytes2(currentAddress);
                    cmdby = new byte[]{0x0A, 0x23, cmdadd[1], cmdadd[0], (byte) (blockCount - 1)};
                    try {
                        tempby = Nfcv.transceive(cmdby);
                    } catch (Exception e) {
                    }
                }
                // A reply counts only if it starts with 0x00 and holds at least one 4-byte block
                // after that byte. Anything else, a transceive exception included, is retried
                // after 200 ms.
                if (tempby != null && tempby[0] == 0x00 && tempby.length >= 5) {
                    byte[] by = new byte[tempby.length - 1];
                    System.arraycopy(tempby, 1, by, 0, tempby.length - 1);
                    responseBy = MoonsNFCUtils.mergeBytes(responseBy, by);
                    break;
                } else {
                    if (tempretry <= 0) {
                        return null;
                    }
                    System.out.println("");
                }
                try {
                    Thread.sleep(200L);
                } catch (Exception e) {
                }
                tempretry--;
            }
        }
        return responseBy;
    }

    /**
     * 写入NFC数据
     *
     * @return 成功时为空字符串，否则为错误提示
     */
    public static String WriteNFCData(NfcV Nfcv, int cmdType, byte[] contentList, int startAddress) throws IOException {
        // Writes contentList one 4-byte block at a time, starting at block startAddress / 4, and
        // reads each block back to compare it with what was sent. The address and the length must
        // both be multiples of 4, or a hint message is returned without writing. Returns an empty
        // string when every block verifies. After five failed attempts on one block it returns a
        // hint message, and the earlier blocks stay written.
        int RetryNum = writeRetry;
        if (startAddress % rwByteNum != 0) {
            return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint7);
        }
        byte[] by;
        //按4字节分块写入
        int TotalContentLength = contentList.length;
        if (TotalContentLength % rwByteNum != 0) {
            return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint15);
        }
        for (int i = 0; i < TotalContentLength / rwByteNum; i++) {
            by = new byte[]{contentList[i * rwByteNum], contentList[i * rwByteNum + 1], contentList[i * rwByteNum + 2], contentList[i * rwByteNum + 3]};
            //地址/4 为当前第几块
            int currentBlockNumber = i + (startAddress / rwByteNum);

            int tempretry = RetryNum;
            while (true) {
                if (cmdType == 2) {
                    try {
                        // For type 2 the block number is cast to one byte, so this form reaches
                        // blocks 0 to 255; type 10 sends the block number as two bytes.
                        byte[] cmdby = new byte[]{0x02, 0x21, (byte) currentBlockNumber, by[0], by[1], by[2], by[3]};
                        byte[] responseBy = Nfcv.transceive(cmdby);
                        if (responseBy[0] == 0x00) {
                            cmdby = new byte[]{0x02, 0x20, (byte) currentBlockNumber};
                            responseBy = Nfcv.transceive(cmdby);
                            if (responseBy.length >= 4) {
                                // Verification compares hex text: the reply must begin with the 00
                                // status byte followed by the four bytes just written, e.g. 00
                                // followed by 0A0B0C0D. A mismatch or an exception falls through
                                // to the retry.
                                String cmdHEX = "00" + ParserUtils.bytesToHex(by, false);
                                String responseHEX = ParserUtils.bytesToHex(responseBy, false);
                                responseHEX = responseHEX.substring(0, cmdHEX.length());
                                if (responseHEX.equals(cmdHEX))
                                    break;
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (cmdType == 10) {
                    try {
                        byte[] blockNumberBytes = ParserUtils.IntToBytes2(currentBlockNumber);
                        byte[] cmd = new byte[]{0x0A, 0x21, blockNumberBytes[1], blockNumberBytes[0], by[0], by[1], by[2], by[3]};
                        byte[] responseBy = null;
                        responseBy = Nfcv.transceive(cmd);
                        if (responseBy[0] == 0x00) {
                            cmd = new byte[]{0x0A, 0x20, blockNumberBytes[1], blockNumberBytes[0]};
                            responseBy = Nfcv.transceive(cmd);
                            if (responseBy.length >= 4) {
                                String cmdHEX = "00" + ParserUtils.bytesToHex(by, false);
                                String responseHEX = ParserUtils.bytesToHex(responseBy, false);
                                responseHEX = responseHEX.substring(0, cmdHEX.length());
                                if (responseHEX.equals(cmdHEX))
                                    break;
                            }
                        }
                    } catch (Exception e) {
                    }

                }
                if (tempretry <= 0) {
                    return AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint16);
                }
                System.out.println("");
                try {
                    Thread.sleep(200L);
                } catch (Exception e) {
                }
                tempretry--;
            }
        }
        return "";
    }

    /**
     * Decodes the sap, EPROM version, ODM version and other fields that the device type defines,
     * and stores each decoded value back into that field's AddressInfo. A defined field that
     * cannot be decoded throws its own hint. The product type is then chosen in this order: both
     * versions combined, then ODM, EPROM, sap or other alone. An empty result throws.
     */
    public static String getProductType(DeviceTypeInfo cdeviceTypeInfo, List<BankInfo> bankInfos) throws Exception {
        String ProductType = "";
        if (cdeviceTypeInfo.getSap() != null) {
            Object sap = getBankData(bankInfos, cdeviceTypeInfo.getSap());
            if (sap == null) {
                throw new Exception(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint17));
            } else {
                cdeviceTypeInfo.getSap().setValue(String.valueOf(sap));
            }
        }
        if (cdeviceTypeInfo.getEpromVersion() != null) {
            Object epromVersion = getBankData(bankInfos, cdeviceTypeInfo.getEpromVersion());
            if (epromVersion == null) {
                throw new Exception(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint18));
            } else {
                cdeviceTypeInfo.getEpromVersion().setValue(String.valueOf(epromVersion));
            }
        }
        if (cdeviceTypeInfo.getOdmVersion() != null) {
            Object OdmVersion = getBankData(bankInfos, cdeviceTypeInfo.getOdmVersion());
            if (OdmVersion == null) {
                throw new Exception(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint19));
            } else {
                cdeviceTypeInfo.getOdmVersion().setValue(String.valueOf(OdmVersion));
            }
        }
        if (cdeviceTypeInfo.getOther() != null) {
            Object otherValue = getBankData(bankInfos, cdeviceTypeInfo.getOther());
            if (otherValue == null) {
                throw new Exception(AppManager.getAppManager().currentActivity().getString(R.string.load_model_hint3));
            } else {
                cdeviceTypeInfo.getOther().setValue(String.valueOf(otherValue));
            }
        }
        if (cdeviceTypeInfo.getEpromVersion() != null && cdeviceTypeInfo.getOdmVersion() != null) {
            int Eprom = Integer.parseInt(cdeviceTypeInfo.getEpromVersion().getValue());
            int ODM = Integer.parseInt(cdeviceTypeInfo.getOdmVersion().getValue());
            // EPROM goes in the high byte and ODM in the low byte, printed in decimal. Example:
            // EPROM 12 and ODM 3 give 12 << 8 | 3 = 3075.
            ProductType = String.valueOf(((Eprom) << 8) | (ODM));
        } else if (cdeviceTypeInfo.getOdmVersion() != null) {
            ProductType = cdeviceTypeInfo.getOdmVersion().getValue();
        } else if (cdeviceTypeInfo.getEpromVersion() != null) {
            ProductType = cdeviceTypeInfo.getEpromVersion().getValue();
        } else if (cdeviceTypeInfo.getSap() != null) {
            ProductType = cdeviceTypeInfo.getSap().getValue();
        } else if (cdeviceTypeInfo.getOther() != null) {
            ProductType = cdeviceTypeInfo.getOther().getValue();
        }

        if (StringUtils.isEmpty(ProductType)) {
            throw new Exception(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint20));
        }
        return ProductType;
    }

    public static List<BankInfo> readBank(NfcV Nfcv, String bankType, int cmdType, boolean crcYN) throws Exception {
        // Fills the BankInfo entries of the list that the device type returns and hands back that
        // same list, so later callers see the tag bytes through it.
        List<BankInfo> bankList = AppContext.ModelTableMap.get(bankType).getBankList();
        if (bankList == null) {
            throw new Exception(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint21));
        }
        //读取NFC bank值
        for (int i = 0; i < bankList.size(); i++) {
            // Each bank is read at its address for its length. A failed read aborts with an
            // IOException, which callers report with the I/O prefix.
            byte[] rebyte = ReadNFCData(Nfcv, cmdType, bankList.get(i).getAddress(), bankList.get(i).getLength());
            if (rebyte == null) {
                throw new IOException(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint22));
            } else {
                System.out.println("nfc-log  读bank成功  " + i);
                bankList.get(i).setData(rebyte);
                //备份 读数据
                if (bankList.get(i).getBackUpAddress() > 0) {
                    rebyte = ReadNFCData(Nfcv, cmdType, bankList.get(i).getBackUpAddress(), bankList.get(i).getLength());
                    if (rebyte == null) {
                        throw new IOException(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint22));
                    }
                    bankList.get(i).setBackUpdata(rebyte);
                    ParserUtils.bytesToHex(rebyte, false);
                }
                // The last two bytes of a bank hold the checksum of all the bytes before them. On
                // a mismatch the backup is used if it passes the same test. If it also fails, or
                // there is no backup longer than two bytes, the read aborts.
                if (crcYN) {
                    //crc 对比
                    long STRCrc16 = Crc16(bankList.get(i).getData(), bankList.get(i).getLength() - 2);
                    long ACTCrc16 = ParserUtils.merge(bankList.get(i).getData()[bankList.get(i).getLength() - 2], bankList.get(i).getData()[bankList.get(i).getLength() - 1]);
                    //如果当前校验值与实际校验值不一致则使用backup数据
                    if (STRCrc16 != ACTCrc16) {
                        if (bankList.get(i).getBackUpdata() != null && bankList.get(i).getBackUpdata().length > 2) {
                            STRCrc16 = Crc16(bankList.get(i).getBackUpdata(), bankList.get(i).getLength() - 2);
                            ACTCrc16 = ParserUtils.merge(bankList.get(i).getBackUpdata()[bankList.get(i).getLength() - 2], bankList.get(i).getBackUpdata()[bankList.get(i).getLength() - 1]);
                            if (STRCrc16 != ACTCrc16) {
                                throw new Exception(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint23));
                            } else {
                                bankList.get(i).setData(bankList.get(i).getBackUpdata());
                            }
                        } else {
                            throw new Exception(AppManager.getAppManager().currentActivity().getString(R.string.nfc_hint23));
                        }
                    } else {
                        System.out.println("");
                    }
                }
            }
        }
        return bankList;
    }

    /**
     * Sixteen-entry lookup table indexed by a 4-bit value; Crc16 uses it to process one nibble per
     * step.
     */
    private static int[] crc_ta = {
            0x0000, 0x1021, 0x2042, 0x3063, 0x4084, 0x50A5, 0x60C6, 0x70E7,
            0x8108, 0x9129, 0xA14A, 0xB16B, 0xC18C, 0xD1AD, 0xE1CE, 0xF1EF
    };

    /**
     * Computes a 16-bit checksum over the first length bytes of content, starting from 0 and
     * feeding each byte high nibble first, then low nibble. For each nibble, the top 4 bits of crc
     * are XORed with it to index crc_ta, crc is shifted left four bits, and that entry is XORed
     * in. The subtract loops keep crc within 0..65535, acting as a 16-bit mask. Length 0 returns
     * 0, and a single byte 0x01 returns crc_ta[1].
     */
    public static long Crc16(byte[] content, int length) {
        long crc = 0;
        byte da;
        int i = 0;
        while (--length != -1) {
            da = (byte) (crc >> 12);
            crc <<= 4;
            while (crc > 65535) {
                crc = crc - 65536;
            }
            int highNibble = byte127To256(content[i]);
            highNibble = highNibble & 240;
            highNibble = highNibble >> 4;
            crc ^= crc_ta[da ^ highNibble];
            while (crc > 65535) {
                crc = crc - 65536;
            }
            da = (byte) (crc >> 12);
            crc <<= 4;
            while (crc > 65535) {
                crc = crc - 65536;
            }
            int lowNibble = byte127To256(content[i]);
            lowNibble = lowNibble & 15;
            crc ^= crc_ta[da ^ lowNibble];
            while (crc > 65535) {
                crc = crc - 65536;
            }
            i++;
        }
        return crc;
    }

    //根据decodetype解析数值
    public static Object getBankData(List<BankInfo> bankInfos, AddressInfo addressInfo) {
        // Decodes one AddressInfo from the bank with the same number, copying length bytes from
        // its address. A decode type of null (as text) or a null bank list returns the stored
        // value unchanged. Returns null when no bank matches, when the type is not handled, or on
        // any exception, such as an address beyond the bank's data.
        try {
            if (addressInfo.getDecodeType().equals("null")) {
                return addressInfo.getValue();
            } else if (bankInfos == null) {
                return addressInfo.getValue();
            }
            for (int i = 0; i < bankInfos.size(); i++) {
                if (bankInfos.get(i).getBankNo() == addressInfo.getBankNo()) {
                    byte[] data = new byte[addressInfo.getLength()];
                    int byteNum = 0;
                    for (int tempAddress = addressInfo.getAddress(); tempAddress < addressInfo.getAddress() + addressInfo.getLength(); tempAddress++) {
                        data[byteNum] = bankInfos.get(i).getData()[tempAddress];
                        byteNum++;
                    }
                    if (addressInfo.getDecodeType().equalsIgnoreCase("Eprom")) {
                        int highfour, lowfour;
                        String resString = "";

                        // Eprom prints the two nibbles of the byte as decimal digits side by side:
                        // 0x12 gives 12.
                        int EpromInt = byte127To256(data[0]);

                        highfour = ((EpromInt) >> 4);
                        lowfour = ((EpromInt) & 0xf);
                        resString += highfour;
                        resString += lowfour;
                        return resString;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("Firmware")) {
                        // The high byte is the major number and the low byte is padded to two
                        // digits: a merged value of 0x0405 gives 4.05, the threshold that
                        // LevelToCT_1029 tests.
                        int version = ParserUtils.merge(data[0], data[1]);
                        String minbyte = String.valueOf((version) & 0xff);
                        if (minbyte.length() <= 1) {
                            minbyte = "0" + minbyte;
                        }
                        return (version >> 8) + "." + minbyte;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("ASCII")) {
                        return convertHexToASC(ParserUtils.bytesToHex(data, false));
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("Hex")) {
                        return ParserUtils.bytesToHex(data, false);
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_int_Common")) {
                        int tempvalue = byte127To256(data[0]);
                        if (addressInfo.getAdjustValue() != 0) {
                            tempvalue += addressInfo.getAdjustValue();
                        }
                        return tempvalue;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("2by_int_Common")) {
                        int tempvalue = ParserUtils.merge(data[0], data[1]);
                        if (addressInfo.getAdjustValue() != 0) {
                            tempvalue += addressInfo.getAdjustValue();
                        }
                        return tempvalue;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_Symbols")) {
                        // Reads the byte as signed, so values from 128 up become negative.
                        // Example: 0xFE is 254, 253 after the decrement, and 253 ^ 0xFF = 2,
                        // giving -2.
                        int value = byte127To256(data[0]);
                        if (value >= 128) {
                            value = value - 1;
                            value = value ^ 0xFF;
                            return "-" + value;
                        } else {
                            return String.valueOf(value);
                        }
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("6by_64int")) {
                        // Builds an unsigned big-endian number from all the field bytes: 00 00 00
                        // 00 01 02 gives 258.
                        long stringValue = 0;
                        for (int j = 0; j < data.length; j++) {
                            stringValue = stringValue << 8;
                            int byteValue = byte127To256(data[j]);
                            stringValue = stringValue + byteValue;
                        }
                        return String.valueOf(stringValue);
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("LevelToCT_1029")) {//转换 level
                        // Below firmware 4.05 the stored level is converted to a colour
                        // temperature; otherwise the raw number is returned. Without a Firmware
                        // entry among the read-only values, the method falls through and returns
                        // null.
                        int level = ParserUtils.merge(data[0], data[1]);
                        for (int j = 0; j < AppContext.currentModel.getReadOnly().size(); j++) {
                            if (AppContext.currentModel.getReadOnly().get(j).getValue().getDecodeType().equalsIgnoreCase("Firmware")) {
                                if (Double.parseDouble(AppContext.currentModel.getReadOnly().get(j).getValue().getValue()) < 4.05) {
                                    return AppContext.currentModel.LevelToCT(level);
                                }else {
                                    return level;
                                }
                            }
                        }
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("bit")) {
                        // The signed byte works here because only the selected bit survives the &
                        // 1.
                        int value = data[0];
                        value = (value >> addressInfo.getBitIndex()) & 1;
                        if (addressInfo.getAdjustValue() != 0) {
                            value += addressInfo.getAdjustValue();
                        }
                        return value;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("CCT_Mirek")) {
                        int value = ParserUtils.merge(data[0], data[1]);
                        value = 1000000 / value;
                        if (addressInfo.getAdjustValue() != 0) {
                            value += addressInfo.getAdjustValue();
                        }
                        return value;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_high")) {
                        int highfour, lowfour;
                        // Only the requested nibble is returned; the adjust value is not applied
                        // to the nibble types.
                        highfour = ((data[0]) & 0xf0) >> 4;
                        lowfour = (data[0]) & 0xf;
                        return highfour;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_low")) {
                        int highfour, lowfour;
                        highfour = ((data[0]) & 0xf0) >> 4;
                        lowfour = (data[0]) & 0xf;
                        return lowfour;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_right_shift")) {
                        // Shifts right by bitIndex, the inverse of the left shift in the
                        // 1by_right_shift case of WriteAddress.
                        int value = byte127To256(data[0]);
                        value = value >> addressInfo.getBitIndex();
                        if (addressInfo.getAdjustValue() != 0) {
                            value += addressInfo.getAdjustValue();
                        }
                        return value;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("1by_left_shift")) {
                        int value = byte127To256(data[0]);
                        value = value << addressInfo.getBitIndex();
                        if (addressInfo.getAdjustValue() != 0) {
                            value += addressInfo.getAdjustValue();
                        }
                        return value;
                    } else if (addressInfo.getDecodeType().equalsIgnoreCase("XY_65535")) {
                        int value = ParserUtils.merge(data[0], data[1]);

                        if (addressInfo.getAdjustValue() != 0) {
                            value += addressInfo.getAdjustValue();
                        }
                        // Divides by 65535 and formats with three decimals: 20492 gives 0.313.
                        float res = value / (float) 65535;
                        return StringUtils.getDecimalFormat("#0.000").format(res);

                    }
                    return null;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Turns a signed byte into its unsigned value 0..255, e.g. -1 becomes 255 and 0x7F stays 127.
     */
    private static int byte127To256(byte value) {
        if (value < 0) {
            return value + 256;
        } else {
            return value;
        }
    }

    /**
     * Turns each pair of hex digits into the character with that code and trims the result, which
     * drops zero padding and spaces at the ends; an odd trailing digit is ignored.
     */
    public static String convertHexToASC(String hex) {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < hex.length() - 1; i += 2) {
            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
            temp.append(decimal);
        }
        return new String(sb).trim();
    }

    /**
     * Returns a new array holding first followed by second; ReadNFCData uses it to append each
     * read's payload.
     */
    public static byte[] mergeBytes(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

}
