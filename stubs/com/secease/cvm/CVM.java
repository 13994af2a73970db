/*
 * Stand-in for the SecEase SDK's CVM (certificate verification module), which no registry serves.
 * It reads the accepted CAs from a file such as <cvm><ca cert="ca.cer" crl="ca.crl"/></cvm>
 * (certificate PEM or DER, crl optional, paths relative to the file's folder) and checks
 * certificates against them.
 */
package com.secease.cvm;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CVM {

	private static final Log LOG = LogFactory.getLog(CVM.class);

	/** Each accepted CA with its CRL file, or null when it has none. */
	private static Map<X509Certificate, File> cas = new LinkedHashMap<X509Certificate, File>();

	/** Reads the list of accepted CAs from file, replacing any earlier list. */
	public static synchronized void config(String file) {
		Map<X509Certificate, File> loaded = new LinkedHashMap<X509Certificate, File>();
		try {
			File folder = new File(file).getParentFile();
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file))
					.getElementsByTagName("ca");
			for (int i = 0; i < list.getLength(); i++) {
				Element ca = (Element) list.item(i);
				try (InputStream in = new FileInputStream(new File(folder, ca.getAttribute("cert")))) {
					loaded.put((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in),
							ca.hasAttribute("crl") ? new File(folder, ca.getAttribute("crl")) : null);
				}
			}
			LOG.info("CVM loaded " + loaded.size() + " CA(s) from " + file);
		} catch (Exception e) {
			LOG.error("CVM can't load " + file, e);
			loaded.clear();
		}
		cas = loaded;
	}

	/** @return the codes that CQCCASVM names, 0 when valid */
	public static synchronized int verifyCertificate(com.secease.cert.X509Certificate certificate) {
		if (cas.isEmpty()) {
			return -1;
		}
		X509Certificate cert = certificate.getX509Certificate();
		int ret = 3;
		for (Map.Entry<X509Certificate, File> ca : cas.entrySet()) {
			if (!ca.getKey().getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
				continue;
			}
			try {
				cert.verify(ca.getKey().getPublicKey());
			} catch (GeneralSecurityException e) {
				ret = 4;
				continue;
			}
			ret = 0;
			try {
				cert.checkValidity();
			} catch (GeneralSecurityException e) {
				ret = 1;
			}
			if (ca.getValue() != null) {
				try (InputStream in = new FileInputStream(ca.getValue())) {
					X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
					crl.verify(ca.getKey().getPublicKey());
					if (crl.getNextUpdate() != null && crl.getNextUpdate().before(new Date())) {
						return 5;
					}
					if (crl.isRevoked(cert)) {
						ret = ret == 1 ? 6 : 2;
					}
				} catch (Exception e) {
					return 5;
				}
			}
			return ret;
		}
		return ret;
	}
}
