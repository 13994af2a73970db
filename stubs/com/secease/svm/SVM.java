/*
 * Stand-in for the SecEase SDK's SVM (signature verification module), which no registry serves:
 * it verifies a Base64 PKCS#7 SignedData with BouncyCastle.
 */
package com.secease.svm;

import com.secease.cryptorole.CryptoException;
import com.secease.cryptorole.SignatureVerifyException;

import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Base64;

public class SVM {

	/** @return the signer's certificate, when the signature is over original's bytes */
	public static X509Certificate verifySignature(String original, String signedData)
			throws SignatureVerifyException, CryptoException {
		CMSSignedData signed;
		try {
			signed = new CMSSignedData(new CMSProcessableByteArray(original.getBytes()), Base64.decode(signedData));
		} catch (Exception e) {
			throw new CryptoException("can't decode the signed data", e);
		}
		try {
			for (Object signer : signed.getSignerInfos().getSigners()) {
				SignerInformation info = (SignerInformation) signer;
				X509CertificateHolder cert = (X509CertificateHolder) signed.getCertificates()
						.getMatches(info.getSID()).iterator().next();
				if (info.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
					return new JcaX509CertificateConverter().getCertificate(cert);
				}
			}
		} catch (CMSException e) {
			throw new SignatureVerifyException("the signature does not match the original text", e);
		} catch (Exception e) {
			throw new CryptoException("can't verify the signature", e);
		}
		throw new SignatureVerifyException("the signature does not match the original text", null);
	}
}
