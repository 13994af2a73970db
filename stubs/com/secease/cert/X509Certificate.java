/*
 * Stand-in for the SecEase SDK's certificate class, which no registry serves: it wraps a JDK
 * X.509 certificate.
 */
package com.secease.cert;

import java.math.BigInteger;
import java.util.Date;

public class X509Certificate {

	private final java.security.cert.X509Certificate certificate;

	private X509Certificate(java.security.cert.X509Certificate certificate) {
		this.certificate = certificate;
	}

	public static X509Certificate getInstance(java.security.cert.X509Certificate certificate) {
		return new X509Certificate(certificate);
	}

	public java.security.cert.X509Certificate getX509Certificate() {
		return certificate;
	}

	/** e.g. CN=Zhang San, OU=NO:12345, O=Org */
	public String getSubjectDNString() {
		return certificate.getSubjectX500Principal().toString();
	}

	public Date getNotAfter() {
		return certificate.getNotAfter();
	}

	public BigInteger getSerialNumber() {
		return certificate.getSerialNumber();
	}
}
