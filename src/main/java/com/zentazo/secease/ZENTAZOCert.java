/*
 * Holds a verified certificate and values taken from it: certNO, serial number, subject and expiry
 * date. CQCCASVM fills these after a successful check. setCertNO receives the whole DN and keeps
 * only the text after "OU=NO:" up to the next comma or the end.
 */
package com.zentazo.secease;

import com.secease.cert.X509Certificate;

import java.util.Date;

/**
 * CQCCA证书对象
 * 
 */
public class ZENTAZOCert {

	private X509Certificate x509cert;
	private String certNO;
	private String certSN;
	private String subject;
	private Date certValidityAfterDate;

	public X509Certificate getX509cert() {
		return x509cert;
	}

	public void setX509cert(X509Certificate x509cert) {
		this.x509cert = x509cert;
	}

	public String getCertNO() {
		return certNO;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Date getCertValidityAfterDate() {
		return certValidityAfterDate;
	}

	public void setCertValidityAfterDate(Date certValidityAfterDate) {
		this.certValidityAfterDate = certValidityAfterDate;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	/**
	 * 从DN中取得证书NO并设置
	 * 
	 * @param dn
	 *            DN
	 */
	public void setCertNO(String dn) {
		// A null, empty or marker-less DN returns early and leaves any earlier certNO unchanged.
		if (dn == null || dn.equals(""))
			return;
		int index = dn.indexOf("OU=NO:");
		if (index == -1) {
			return;
		}
		int end = dn.indexOf(",", index + 6);
		if (end == -1) {
			end = dn.length();
		}
		this.certNO = dn.substring(index + 6, end);
	}

}
