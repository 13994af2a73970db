/*
 * Holds the outcome of checking a signature, filled through setters and read by callers: a status
 * code, an error message, the signed original text and the signer's certificate details.
 */
package com.zentazo.secease;

/**
 * 验签结果对象
 * 
 */
public class ZENTAZOValSignResult {

	/**
	 * 0 means accepted. CQCCASVMTest expects other values, such as -1, 3, 8 and 9, when the
	 * signature is refused.
	 */
	private int code;
	private String errorMsg;
	private String originalText;
	private ZENTAZOCert zentazoCert;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getOriginalText() {
		return originalText;
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}

	public ZENTAZOCert getZentazoCert() {
		return zentazoCert;
	}

	public void setZentazoCert(ZENTAZOCert zentazoCert) {
		this.zentazoCert = zentazoCert;
	}

}
