<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8"
	import="com.zentazo.CABean,com.zentazo.secease.*" %><%
request.setCharacterEncoding("UTF-8");
String signedData = request.getParameter("signedData");
String original = request.getParameter("original");
ZENTAZOValSignResult result = original == null ? CQCCASVM.valSign(signedData) : CQCCASVM.valSign(signedData, original);
ZENTAZOCert cert = result.getZentazoCert();
CABean bean = new CABean();
bean.setErrorMsg(result.getErrorMsg());
if (cert != null) {
	bean.setDn(cert.getSubject());
	bean.setTermValidityAfterDate(cert.getCertValidityAfterDate());
}
out.println("code=" + result.getCode());
out.println("message=" + bean.getErrorMsg());
out.println("original=" + result.getOriginalText());
out.println("certNO=" + (cert == null ? null : cert.getCertNO()));
out.println("serial=" + (cert == null ? null : cert.getCertSN()));
out.println("subject=" + bean.getDn());
out.println("notAfter=" + bean.getTermValidityAfterDate());
out.println("key=" + bean.getKey());
%>
