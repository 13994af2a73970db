/*
 * Extracts the embedded content from CMS SignedData. It parses the DER with Bouncy Castle, takes
 * the encapsulated content and strips its outer tag and length, so only the value bytes are
 * returned. The String overload Base64-decodes first.
 */
package com.zentazo.secease;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.util.encoders.Base64;

public class PKCS7SignedData {
	/**
	 * 通过 CMS SignedData 标准格式的验签数据，解析出原文
	 *
	 * @param pkcs7Data 验签数据
	 * @return 明文信息
	 */
	protected static byte[] parseContentInfo(byte[] pkcs7Data) {
		ASN1InputStream asn1In = new ASN1InputStream(pkcs7Data);
		DERObject pkcs = null;
		try {
			pkcs = asn1In.readObject();
		} catch (IOException e) {
			// Undecodable input and signed data with no embedded content both surface as
			// SecurityException.
			throw new SecurityException("can't decode PKCS7SignedData object");
		}
		ContentInfo content = ContentInfo.getInstance(pkcs);
		SignedData data = SignedData.getInstance(content.getContent());
		ASN1Encodable asn1Encodable = (ASN1Encodable) data.getContentInfo().getContent();
		if (asn1Encodable == null) {
			throw new SecurityException("not find original text");
		}

		byte[] bs = asn1Encodable.getDEREncoded();
		// skip the DER tag and length bytes
		int headerLength = 2;
		// Short-form lengths give a two-byte header; in long form the low seven bits count the
		// extra length bytes, so length byte 0x82 gives a header of 2+2=4 bytes.
		if ((bs[1] & 0x80) != 0) {
			headerLength += bs[1] & 0x7f;
		}
		byte[] nbs = new byte[bs.length - headerLength];
		System.arraycopy(bs, headerLength, nbs, 0, bs.length - headerLength);
		return nbs;
	}

	/**
	 * 通过 CMS SignedData 标准格式的 Base64 编码验签数据，解析出原文
	 *
	 * @param pkcs7Base64Data 验签数据Base64编码
	 * @return 明文信息
	 */
	protected static byte[] parseContentInfo(String pkcs7Base64Data) {
		return parseContentInfo(Base64.decode(pkcs7Base64Data));
	}
}
