/*
 * Serializable holder for a reply: a success flag, an error code and text, five extra result
 * strings and an untyped content object, with plain accessors for each field.
 */
package moons.android.nfc.tool.bean;

import java.io.Serializable;

public class WSReturnInfoModel implements Serializable {
	/**
	 * False until set, so a reply that is never filled in reads as a failure.
	 */
	private boolean result_YN;
	private String error_Message_CD;
	private String error_Message_TX;
	private String exResult1_TX;
	private String exResult2_TX;
	private String exResult3_TX;
	private String exResult4_TX;
	private String exResult5_TX;
	/**
	 * Declared as Object, so callers must cast or convert the content to whatever type they
	 * expect.
	 */
	private Object result_Content_TX;

	public boolean getResult_YN() {
		return result_YN;
	}

	public void setResult_YN(boolean result_YN) {
		this.result_YN = result_YN;
	}

	public Object getResult_Content_TX() {
		return result_Content_TX;
	}

	public void setResult_Content_TX(Object result_Content_TX) {
		this.result_Content_TX = result_Content_TX;
	}

	public String getError_Message_CD() {
		return error_Message_CD;
	}

	public void setError_Message_CD(String error_Message_CD) {
		this.error_Message_CD = error_Message_CD;
	}

	/**
	 * Only this getter replaces null with "", so the error text can be shown or concatenated
	 * without a null check; every other getter returns null when its field was never set.
	 */
	public String getError_Message_TX() {
		return (error_Message_TX == null ? "" : error_Message_TX);
	}

	public void setError_Message_TX(String error_Message_TX) {
		this.error_Message_TX = error_Message_TX;
	}

	public String getExResult1_TX() {
		return exResult1_TX;
	}

	public void setExResult1_TX(String exResult1_TX) {
		this.exResult1_TX = exResult1_TX;
	}

	public String getExResult2_TX() {
		return exResult2_TX;
	}

	public void setExResult2_TX(String exResult2_TX) {
		this.exResult2_TX = exResult2_TX;
	}

	public String getExResult3_TX() {
		return exResult3_TX;
	}

	public void setExResult3_TX(String exResult3_TX) {
		this.exResult3_TX = exResult3_TX;
	}

	public String getExResult4_TX() {
		return exResult4_TX;
	}

	public void setExResult4_TX(String exResult4_TX) {
		this.exResult4_TX = exResult4_TX;
	}

	public String getExResult5_TX() {
		return exResult5_TX;
	}

	public void setExResult5_TX(String exResult5_TX) {
		this.exResult5_TX = exResult5_TX;
	}

}
