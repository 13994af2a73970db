/*
 * Verifies Base64 signed data in two stages. SVM checks the signature against the plain text and
 * returns the signer's certificate, and CVM then checks that certificate. The outcome is packed
 * into a ZENTAZOValSignResult with a numeric code, a message and, on success, a ZENTAZOCert. The
 * one-argument form first recovers the plain text through PKCS7SignedData and then runs the same
 * check.
 */
package com.zentazo.secease;

import com.secease.cert.X509Certificate;
import com.secease.cryptorole.CryptoException;
import com.secease.cryptorole.SignatureVerifyException;
import com.secease.cvm.CVM;
import com.secease.svm.SVM;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 对CQCCA签名数据验证处理的入口类,签名数据采用Base64编码
 * 
 */
public class CQCCASVM{

	private static final Log LOG = LogFactory.getLog(CQCCASVM.class);

	/**
	 * 验证签名与原文，并验证签名证书
	 * 
	 * @param signedData
	 * @param oriToSign
	 *            原文(明文)
	 * @throws SignatureVerifyException
	 * @throws CryptoException
	 * @throws CertificateEncodingException
	 * @throws CertificateException
	 */
	public static ZENTAZOValSignResult valSign(String signedData, String oriToSign)
			throws SignatureVerifyException, CryptoException,
			CertificateEncodingException, CertificateException {
		ZENTAZOValSignResult result = new ZENTAZOValSignResult();
		result.setOriginalText(oriToSign);
		X509Certificate cert = null;
		String errorMsg = null;
		int ret = 0;
		// A null argument returns code 8 without calling SVM or CVM.
		if (signedData != null && oriToSign != null) {
			java.security.cert.X509Certificate x509Cert = null;
			// verify signature

			try {
				x509Cert = SVM.verifySignature(oriToSign, signedData);
			} catch (SignatureVerifyException e) {
				// A signature mismatch is returned as code 9 rather than thrown; other exceptions
				// from SVM or CVM propagate to the caller.
				result.setCode(9);
				result.setErrorMsg("明文和签名数据不匹配");
				return result;
			}

			cert = X509Certificate.getInstance(x509Cert);
			// verify certificate
			ret = CVM.verifyCertificate(cert);
			// The CVM value becomes the result code unchanged; a code with no case below, such as
			// 7, leaves errorMsg null.
			result.setCode(ret);
			LOG.debug("证书验证结果，Return=[" + ret + "]，");
			switch (ret) {
			case 1:
				errorMsg = "证书已过期.";
				break;
			case 2:
				errorMsg = "证书已吊销.";
				break;
			case 3:
				errorMsg = "不支持的颁发者.";
				break;
			case 4:
				errorMsg = "非法颁发者.";
				break;
			case 5:
				errorMsg = "CRL不可用,未知状态.";
				break;
			case 6:
				errorMsg = "证书被吊销且已过期.";
				break;
			case 8:
				errorMsg = "RA账户不匹配.";
				break;
			case -1:
				errorMsg = "CVM初始化错误,请检查配置文件或给CVM增加支持的CA.";
				break;
			}
			// Only code 0 attaches a ZENTAZOCert; certNO is cut from the subject DN, and the
			// serial is upper-case hex, so 255 becomes "FF".
			if (ret == 0) {
				ZENTAZOCert zentazoCert = new ZENTAZOCert();
				zentazoCert.setX509cert(cert);
				zentazoCert.setCertNO(cert.getSubjectDNString());
				zentazoCert.setSubject(cert.getSubjectDNString());
				zentazoCert.setCertValidityAfterDate(cert.getNotAfter());
				zentazoCert.setCertSN(cert.getSerialNumber().toString(16).toUpperCase());
				result.setZentazoCert(zentazoCert);
				LOG.debug("DN:" + cert.getSubjectDNString());
			}
			if (errorMsg != null) {
				result.setErrorMsg(errorMsg);
			}

		} else {
			result.setCode(8);
			result.setErrorMsg("验签参数为null");
		}
		return result;
	}

	/**
	 * 验签,提取原文获取用户
	 * 
	 * @param signedData
	 * @throws SignatureVerifyException
	 * @throws CryptoException
	 * @throws CertificateEncodingException
	 * @throws CertificateException
	 */
	public static ZENTAZOValSignResult valSign(String signedData)
			throws SignatureVerifyException, CryptoException,
			CertificateEncodingException, CertificateException {

		// The recovered bytes are turned into text with the platform default charset before being
		// checked as the plain text.
		String oriToSign = new String(PKCS7SignedData
				.parseContentInfo(signedData));

		return valSign(signedData, oriToSign);
	}

}
