package com.lordanix.android.cmsurfclient.httpModule;

/**
 * Recognises the mime types of certificates, which the browser keeps instead of downloading.
 */
public final class CertTool {

	public static final String CERT = "CERT";
	public static final String PKCS12 = "PKCS12";

	private CertTool() {
	}

	/**
	 * @return the kind of certificate the mime type names, or null if it names none.
	 */
	public static String getCertType(String mimeType) {
		// The match is exact and case-sensitive. A type with different case or with parameters
		// such as "; charset" yields null.
		if ("application/x-x509-ca-cert".equals(mimeType) || "application/x-x509-user-cert".equals(mimeType)) {
			return CERT;
		} else if ("application/x-pkcs12".equals(mimeType)) {
			return PKCS12;
		}
		return null;
	}
}
