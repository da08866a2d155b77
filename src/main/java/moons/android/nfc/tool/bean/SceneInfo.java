/*
 * Holds one scene's name with its level and colour-temperature values, plus lower and upper bounds
 * for each, all as AddressInfo objects, and turns the current values into short display hints.
 */
package moons.android.nfc.tool.bean;

import java.io.Serializable;

import moons.android.nfc.tool.common.StringUtils;

public class SceneInfo implements Serializable {

	String SceneName = "";

	public final static String lightPattern = "0.00";

	AddressInfo levelValue = new AddressInfo();// 亮度
	AddressInfo cctValue = new AddressInfo();// 色温
	AddressInfo minLevel = new AddressInfo();// 最小亮度
	AddressInfo maxLevel = new AddressInfo();// 最大亮度
	AddressInfo minCCT = new AddressInfo();// 最低色温
	AddressInfo maxCCT = new AddressInfo();// 最高色温

	/**
	 * Parses the stored level with no empty check, so the value must be an integer string; 255
	 * shows as "MASK" and any other number is returned as text unchanged, e.g. "128".
	 */
	public String getLevelHint() {
		if (Integer.parseInt(levelValue.getValue()) == 255) {
			return "MASK";
		}
		return levelValue.getValue();
	}

	/**
	 * An empty value gives "", 65535 or more gives "MASK", and any other number gets a kelvin
	 * suffix, e.g. "3000" becomes "3000K".
	 */
	public String getCCTHint() {
		if (StringUtils.isEmpty(this.cctValue.getValue())) {
			return "";
		}
		int temp = Integer.parseInt(this.cctValue.getValue());
		if (temp >= 65535) {
			return "MASK";
		}

		return temp + "K";
	}

	public String getSceneName() {
		return SceneName;
	}

	public void setSceneName(String sceneName) {
		SceneName = sceneName;
	}

	public AddressInfo getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(AddressInfo levelValue) {
		this.levelValue = levelValue;
	}

	public AddressInfo getCctValue() {
		return cctValue;
	}

	public void setCctValue(AddressInfo cctValue) {
		this.cctValue = cctValue;
	}

	public AddressInfo getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(AddressInfo minLevel) {
		this.minLevel = minLevel;
	}

	public AddressInfo getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(AddressInfo maxLevel) {
		this.maxLevel = maxLevel;
	}

	public AddressInfo getMinCCT() {
		return minCCT;
	}

	public void setMinCCT(AddressInfo minCCT) {
		this.minCCT = minCCT;
	}

	public AddressInfo getMaxCCT() {
		return maxCCT;
	}

	public void setMaxCCT(AddressInfo maxCCT) {
		this.maxCCT = maxCCT;
	}
}
