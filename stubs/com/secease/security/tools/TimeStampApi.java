/*
 * Stand-in for the SecEase SDK's RFC 3161 time-stamp client, which no registry serves: it asks a
 * time-stamp server over HTTP and checks its tokens with BouncyCastle.
 */
package com.secease.security.tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

public class TimeStampApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	private String url;
	private final List<X509Certificate> trusted = new ArrayList<X509Certificate>();

	public static byte[] getHash(String text) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(text.getBytes());
	}

	public static byte[] getFileHash(String path) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(Paths.get(path)));
	}

	/** The demo's server asks no user or password. */
	public void setTimeStampServerUrl(String url, String user, String password) {
		this.url = url;
	}

	public byte[] addTimeStamp(byte[] hash) throws Exception {
		TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
		generator.setCertReq(true);
		TimeStampRequest request = generator.generate(TSPAlgorithms.SHA1, hash, new BigInteger(64, RANDOM));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/timestamp-query");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request.getEncoded());
		}
		TimeStampResponse response;
		try (InputStream in = connection.getInputStream()) {
			response = new TimeStampResponse(in);
		}
		response.validate(request);
		if (response.getTimeStampToken() == null) {
			throw new TSPException("time-stamp refused: " + response.getStatusString());
		}
		return response.getTimeStampToken().getEncoded();
	}

	/** The server's time: the time of a token for a fresh hash. */
	public String getTSSystemTime() throws Exception {
		return getTimeFromTimeStamp(addTimeStamp(getHash(Long.toString(System.nanoTime()))), null);
	}

	public void setTimeStampB64Cert(String b64Cert) throws Exception {
		trusted.add((X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64Cert))));
	}

	/** True when the token is over hash, signed with a trusted certificate or one it issued. */
	public boolean verifyTimeStamp(byte[] tsTokenDER, byte[] hash) {
		try {
			TimeStampToken token = new TimeStampToken(new CMSSignedData(tsTokenDER));
			if (!Arrays.equals(token.getTimeStampInfo().getMessageImprintDigest(), hash)) {
				return false;
			}
			for (Object holder : token.getCertificates().getMatches(token.getSID())) {
				X509Certificate signer = new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) holder);
				if (isTrusted(signer)) {
					token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(signer));
					return true;
				}
			}
		} catch (Exception e) {
			// any failure means the token is not valid
		}
		return false;
	}

	private boolean isTrusted(X509Certificate cert) {
		for (X509Certificate ca : trusted) {
			try {
				if (!ca.equals(cert)) {
					cert.verify(ca.getPublicKey());
				}
				return true;
			} catch (Exception e) {
				// not issued by this one
			}
		}
		return false;
	}

	public String getTimeFromTimeStamp(byte[] tsTokenDER, String format) throws Exception {
		return new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm:ss" : format)
				.format(new TimeStampToken(new CMSSignedData(tsTokenDER)).getTimeStampInfo().getGenTime());
	}
}
