/*
 * Exercises CQCCASVM.valSign against a made-up CA. One-time setup creates an RSA CA, a user
 * certificate and a detached signature, and lays out a temporary web root whose WEB-INF holds the
 * CA certificate and two CVM config files. Before each test, the plugin listener is started
 * through a proxied servlet container, so each test starts with the test CA accepted unless it
 * loads none.xml itself. The codes asserted follow the CVM stub's results: -1 for an empty CA list
 * and 3 for an unknown issuer.
 */
package com.zentazo.secease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.zentazo.CAConfig;

import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CQCCASVMTest {

	private static final String CA_DN = "CN=Test CA, O=Org";
	private static final String TEXT = "hello";

	private static File webRoot;
	private static KeyPair caKey;
	private static KeyPair userKey;
	private static X509Certificate userCert;
	private static String signed;

	/**
	 * Built once for the whole class and shared by every test. Serial 0x1ab is read back as the
	 * hex string "1AB".
	 */
	@BeforeClass
	public static void makeCertificatesAndWebRoot() throws Exception {
		caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		userKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X509Certificate caCert = issue(CA_DN, caKey, CA_DN, 1);
		userCert = issue("CN=Zhang San, OU=NO:12345, O=Org", userKey, CA_DN, 0x1ab);
		signed = sign(TEXT, userCert, false);
		webRoot = Files.createTempDirectory("webroot").toFile();
		File webInf = new File(webRoot, "WEB-INF");
		webInf.mkdir();
		Files.write(new File(webInf, "ca.cer").toPath(), caCert.getEncoded());
		// ca-config.xml names ca.cer relative to WEB-INF, because the CVM stub resolves paths from
		// the config file's folder. none.xml has no ca element, so loading it leaves CVM's list
		// empty.
		Files.write(new File(webInf, "ca-config.xml").toPath(), "<cvm><ca cert=\"ca.cer\"/></cvm>".getBytes());
		Files.write(new File(webInf, "none.xml").toPath(), "<cvm/>".getBytes());
	}

	/**
	 * Always signs with caKey's private key, and key only supplies the subject's public key. Every
	 * certificate here is therefore cryptographically from the test CA, and only the issuer name
	 * tells them apart. Validity runs from one day before now to one day after, so checkValidity
	 * passes.
	 */
	private static X509Certificate issue(String subject, KeyPair key, String issuer, long serial) throws Exception {
		long now = System.currentTimeMillis();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
				BigInteger.valueOf(serial), new Date(now - 86400000L), new Date(now + 86400000L),
				new X500Name(subject), key.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())));
	}

	/**
	 * Always signs with userKey and embeds cert, so the verifier can find the signer. attached
	 * decides whether the text itself is encapsulated, which the one-argument valSign needs to
	 * recover the original.
	 */
	private static String sign(String text, X509Certificate cert, boolean attached) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", userKey.getPrivate(), cert));
		generator.addCertificates(new JcaCertStore(Collections.singleton(cert)));
		return new String(Base64.encode(
				generator.generate(new CMSProcessableByteArray(text.getBytes()), attached).getEncoded()));
	}

	/** The ServletContext and ServletConfig of the web root, with CVMConfigFile = configFile. */
	private static Object container(String configFile) {
		// getRealPath answers the web root's path whatever is asked, and getServletContext answers
		// the proxy itself, so context and config are one object. Every other call answers
		// configFile.
		return Proxy.newProxyInstance(CQCCASVMTest.class.getClassLoader(),
				new Class<?>[] { ServletContext.class, ServletConfig.class },
				(proxy, method, args) -> method.getName().equals("getRealPath") ? webRoot.getPath()
						: method.getName().equals("getServletContext") ? proxy : configFile);
	}

	private static void startWebApp(String configFile) {
		new ZENTAZOSeceasePluginsListener()
				.contextInitialized(new ServletContextEvent((ServletContext) container(configFile)));
	}

	@Before
	public void configureAsTheWebAppDoes() {
		startWebApp(null);
	}

	@Test
	public void goodSignatureGivesTheCertificateDetails() throws Exception {
		ZENTAZOValSignResult result = CQCCASVM.valSign(signed, TEXT);
		assertEquals(0, result.getCode());
		assertEquals(TEXT, result.getOriginalText());
		assertEquals("12345", result.getZentazoCert().getCertNO());
		assertEquals("1AB", result.getZentazoCert().getCertSN());
	}

	@Test
	public void wrongOriginalOrNullIsRefused() throws Exception {
		ZENTAZOValSignResult result = CQCCASVM.valSign(signed, "other");
		assertEquals(9, result.getCode());
		assertNull(result.getZentazoCert());
		assertEquals(8, CQCCASVM.valSign(null, TEXT).getCode());
	}

	@Test
	public void certificateOfAnotherCaIsRefused() throws Exception {
		// Signed by the same CA key as userCert but naming a different issuer. CVM finds no CA
		// whose subject matches, so it returns 3 before any signature check.
		X509Certificate other = issue("CN=Li Si, OU=NO:1, O=Org", userKey, "CN=Other CA", 2);
		ZENTAZOValSignResult result = CQCCASVM.valSign(sign(TEXT, other, false), TEXT);
		assertEquals(3, result.getCode());
		assertEquals("不支持的颁发者.", result.getErrorMsg());
		assertNull(result.getZentazoCert());
	}

	@Test
	public void attachedSignatureCarriesTheOriginal() throws Exception {
		// 200 'a' characters: new char[200] holds only '\0', and each one is replaced by 'a'.
		String text = new String(new char[200]).replace('\0', 'a');
		// The one-argument valSign takes the original from the encapsulated content.
		ZENTAZOValSignResult result = CQCCASVM.valSign(sign(text, userCert, true));
		assertEquals(0, result.getCode());
		assertEquals(text, result.getOriginalText());
	}

	@Test
	public void detachedSignatureHasNoOriginal() throws Exception {
		// signed is detached, so the one-argument form has no content to return.
		assertEquals("not find original text",
				assertThrows(SecurityException.class, () -> CQCCASVM.valSign(signed)).getMessage());
	}

	@Test
	public void listenerLoadsTheContextsConfigFile() throws Exception {
		// none.xml holds no ca element, so the CVM stub's list is empty and verifyCertificate
		// returns -1, which the test expects back as the code.
		startWebApp("/WEB-INF/none.xml");
		assertEquals(-1, CQCCASVM.valSign(signed, TEXT).getCode());
	}

	@Test
	public void servletLoadsItsConfigFile() throws Exception {
		// The same check as above, with the file loaded through the servlet's init instead of the
		// listener.
		new CAConfig().init((ServletConfig) container("/WEB-INF/none.xml"));
		assertEquals(-1, CQCCASVM.valSign(signed, TEXT).getCode());
	}
}
