/*
 * Local stand-in for the time-stamp server at http://127.0.0.1/TS/TimeStamp that TestTimeStampAPI
 * asks, which can't be had here. It answers RFC 3161 requests with BouncyCastle, signing with a
 * key and self-signed certificate made at start. Run: TimeStampServer [port], port 80 by default.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public class TimeStampServer {

	private static final AtomicLong SERIAL = new AtomicLong();

	private static TimeStampTokenGenerator tokens;

	public static void main(String[] args) throws Exception {
		KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name("CN=Local Time-Stamp Server");
		Date now = new Date();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				name, BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + 365L * 86400000), name,
				key.getPublic())
				.addExtension(X509Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())));
		tokens = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key.getPrivate(), cert),
				new ASN1ObjectIdentifier("1.2.3.4.1"));
		tokens.addCertificates(new JcaCertStore(Collections.singleton(cert)));

		HttpServer server = HttpServer.create(new InetSocketAddress(args.length > 0 ? Integer.parseInt(args[0]) : 80), 0);
		server.createContext("/TS/TimeStamp", TimeStampServer::handle);
		server.start();
		System.out.println("Time-stamp server certificate: " + Base64.getEncoder().encodeToString(cert.getEncoded()));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		try {
			// a generator a request: BouncyCastle's keeps the status strings of each answer it gives
			reply = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED).generate(
					new TimeStampRequest(exchange.getRequestBody()), BigInteger.valueOf(SERIAL.incrementAndGet()),
					new Date()).getEncoded();
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}
}
