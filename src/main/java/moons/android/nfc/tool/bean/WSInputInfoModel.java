/*
 * Serializable carrier for the fields of one outgoing request: a numeric data type, identifiers,
 * key fields, a description, two free variables, a user id and an untyped payload; it only stores
 * values and does no checking.
 */
package moons.android.nfc.tool.bean;

import java.io.Serializable;

public class WSInputInfoModel implements Serializable {
	/**
	 * Starts at 0 until set.
	 */
	private int DataType;

	public int getDataType() {
		return DataType;
	}

	public void setDataType(int dataType) {
		DataType = dataType;
	}

	private String pdaGUID;
	private String xjqCD;
	/**
	 * Preset to "zh-Hans", so a request that never sets a language still carries one; every other
	 * String field stays null until set.
	 */
	private String LanguageName = "zh-Hans";
	private String KeyId;
	private String KeyCd;
	private String Description;
	/**
	 * Typed as Object so any payload can be attached; nothing here limits what it holds.
	 */
	private Object VarObject;

	private String Variable1;
	private String Variable2;
	private String userID;

	/**
	 * These accessors keep the field's lower-case first letter after "get" and "set", so code that
	 * relies on accessor names sees pdaGUID and xjqCD exactly as written.
	 */
	public String getpdaGUID() {
		return pdaGUID;
	}

	public void setpdaGUID(String pdaGUID) {
		this.pdaGUID = pdaGUID;
	}

	public String getxjqCD() {
		return xjqCD;
	}

	public void setxjqCD(String xjqCD) {
		this.xjqCD = xjqCD;
	}

	public String getLanguageName() {
		return LanguageName;
	}

	public void setLanguageName(String languageName) {
		LanguageName = languageName;
	}

	public String getKeyId() {
		return KeyId;
	}

	public void setKeyId(String keyId) {
		KeyId = keyId;
	}

	public String getKeyCd() {
		return KeyCd;
	}

	public void setKeyCd(String keyCd) {
		KeyCd = keyCd;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public Object getVarObject() {
		return VarObject;
	}

	public void setVarObject(Object varObject) {
		VarObject = varObject;
	}

	public String getVariable1() {
		return Variable1;
	}

	public void setVariable1(String variable1) {
		Variable1 = variable1;
	}

	public String getVariable2() {
		return Variable2;
	}

	public void setVariable2(String variable2) {
		Variable2 = variable2;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
