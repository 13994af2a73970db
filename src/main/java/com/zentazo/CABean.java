/*
 * Carries the outcome of certificate handling for one user: subject DN, user key, result message
 * and certificate expiry date, and is Serializable. The key can be set directly, or getKey derives
 * it lazily from the DN and caches it in the key field.
 */
package com.zentazo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description CA业务用实体类
 * 
 */
public class CABean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dn;// 证书DN
	private String key;// 用户唯一标识
	private String errorMsg;// 结果信息
	private Date termValidityAfterDate;// 证书的失效时间(有效期)

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	/**
	 * @return 证书的用户KEY，如果没设置过key，则自动从设置过的DN中提取key并返回它。
	 */
	public String getKey() {
		// With no match, key stays null, so each later call searches the DN again.
		if (key == null) {
			getKeyByDn();
		}
		return key;
	}

	/**
	 * 从DN中获得用户KEY
	 * 
	 * @return 证书用户KEY
	 */
	public String getKeyByDn() {
		if (dn == null || dn.equals(""))
			return null;
		// Takes the text after the first "OU=NO:" up to the next comma or the end; for
		// "CN=a,OU=NO:123,O=b" the key is "123", and +6 skips the six marker characters.
		int index = dn.indexOf("OU=NO:");
		if (index == -1) {
			return null;
		}
		int end = dn.indexOf(",", index + 6);
		if (end == -1) {
			end = dn.length();
		}
		key = dn.substring(index + 6, end);
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return 返回信息
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * @return 证书有效期
	 */
	public Date getTermValidityAfterDate() {
		return termValidityAfterDate;
	}

	public void setTermValidityAfterDate(Date termValidityAfterDate) {
		this.termValidityAfterDate = termValidityAfterDate;
	}

}
