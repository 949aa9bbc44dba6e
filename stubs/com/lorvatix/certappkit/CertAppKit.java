package com.lorvatix.certappkit;

/**
 * Stand-in for the second CA kit. The real kit opens a session only with its maker's licence
 * file; that licence check is not passed here: {@link #createSession(String)} always refuses, and
 * every other member needs a session and so fails the same way. It signs and encrypts nothing.
 */
public class CertAppKit {

	private static CertAppKitException noLicense() {
		return new CertAppKitException(-547, "证书库中没有符合License的证书！");
	}

	public void createSession(String licenseFile) throws CertAppKitException {
		throw noLicense();
	}

	public void releaseSession() throws CertAppKitException {
		throw noLicense();
	}

	public void clearUseCerts(boolean encrypt) throws CertAppKitException {
		throw noLicense();
	}

	public void selectSignCerts(String subject, boolean showDialog) throws CertAppKitException {
		throw noLicense();
	}

	public String getCertContent(boolean sign, long index) throws CertAppKitException {
		throw noLicense();
	}

	public String getCertDN(String certContent) throws CertAppKitException {
		throw noLicense();
	}

	public void addUseCertByContent(boolean decrypt, String certContent) throws CertAppKitException {
		throw noLicense();
	}

	public boolean certVerify(long type, String crl, String certContent) throws CertAppKitException {
		throw noLicense();
	}

	public String signMessageDetached(String message, String digestOid, long format) throws CertAppKitException {
		throw noLicense();
	}

	public String signFileDetachedOutMsg(String srcFile, String digestOid) throws CertAppKitException {
		throw noLicense();
	}

	public void signFile(boolean attached, String srcFile, String signedFile, String digestOid)
			throws CertAppKitException {
		throw noLicense();
	}

	public String envelopeMessage(String message, String algorithmOid) throws CertAppKitException {
		throw noLicense();
	}

	public void envelopeFile(String srcFile, String envelopedFile, String algorithmOid) throws CertAppKitException {
		throw noLicense();
	}
}
