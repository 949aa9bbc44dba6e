package welronia.sgcc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Stand-in for the CA's crypto kit (a native library on a Windows desktop holding the bidder's
 * certificate). It does the kit's work with BouncyCastle CMS: the bidder's key and certificate come
 * from the PKCS#12 keystore named by the system properties {@code welronia.keystore} and
 * {@code welronia.storepass}; signatures are SignedData, envelopes EnvelopedData to the certificates
 * added with {@link #addUseCertByContent(String)}. Messages come back as base64, files are written
 * as DER CMS files. Every call but the constructor needs a session.
 */
public class WelroNia {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	private boolean session;
	private PrivateKey key;
	private X509Certificate cert;
	private final List<X509Certificate> useCerts = new ArrayList<X509Certificate>();
	private String digestOid;
	private String envelopeOid;

	/** @param library the native library's name, not loaded by the stand-in */
	public WelroNia(String library) {
	}

	public void createSession() {
		session = true;
	}

	public void releaseSession() {
		checkSession();
		session = false;
		key = null;
		cert = null;
		useCerts.clear();
	}

	/** @param encrypt true clears the envelope recipients; the stand-in keeps no decryption certificates */
	public void clearUseCerts(boolean encrypt) {
		checkSession();
		if (encrypt) {
			useCerts.clear();
		}
	}

	/** @param type 0 the digest algorithm, 1 the envelope algorithm */
	public void setAlgorithm(long type, String oid) {
		checkSession();
		if (type == 0L) {
			digestOid = oid;
		} else {
			envelopeOid = oid;
		}
	}

	/** Selects the keystore's certificate when its subject contains the text. */
	public boolean selectSignCerts(String subject) throws Exception {
		checkSession();
		KeyStore store = KeyStore.getInstance("PKCS12");
		char[] password = System.getProperty("welronia.storepass", "").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("welronia.keystore"))) {
			store.load(in, password);
		}
		for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			X509Certificate candidate = (X509Certificate) store.getCertificate(alias);
			if (store.isKeyEntry(alias) && candidate.getSubjectX500Principal().getName().contains(subject)) {
				key = (PrivateKey) store.getKey(alias, password);
				cert = candidate;
				return true;
			}
		}
		return false;
	}

	/** Adds an envelope recipient from its base64 DER certificate. */
	public boolean addUseCertByContent(String base64Cert) throws Exception {
		checkSession();
		byte[] der = Base64.getMimeDecoder().decode(base64Cert);
		useCerts.add((X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der)));
		return true;
	}

	public String signMessageDetached(String message) throws Exception {
		return Base64.getEncoder().encodeToString(sign(message.getBytes(StandardCharsets.UTF_8), false));
	}

	public String signFileDetachedOutMsg(String srcFile) throws Exception {
		return Base64.getEncoder().encodeToString(sign(read(srcFile), false));
	}

	public boolean signFile(String srcFile, String signedFile) throws Exception {
		Files.write(new File(signedFile).toPath(), sign(read(srcFile), true));
		return true;
	}

	public String envelopeMessage(String message) throws Exception {
		return Base64.getEncoder().encodeToString(envelope(message.getBytes(StandardCharsets.UTF_8)));
	}

	public boolean envelopeFile(String srcFile, String envelopedFile) throws Exception {
		Files.write(new File(envelopedFile).toPath(), envelope(read(srcFile)));
		return true;
	}

	private byte[] read(String path) throws Exception {
		checkSession();
		return Files.readAllBytes(new File(path).toPath());
	}

	private byte[] sign(byte[] data, boolean attached) throws Exception {
		checkSession();
		if (cert == null) {
			throw new IllegalStateException("没有选择签名证书");
		}
		String digest = new DefaultAlgorithmNameFinder().getAlgorithmName(new ASN1ObjectIdentifier(digestOid));
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
				new JcaDigestCalculatorProviderBuilder().setProvider("BC").build()).build(
				new JcaContentSignerBuilder(digest + "with" + key.getAlgorithm()).setProvider("BC")
						.build(key), cert));
		generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		return generator.generate(new CMSProcessableByteArray(data), attached).getEncoded();
	}

	private byte[] envelope(byte[] data) throws Exception {
		checkSession();
		CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		for (X509Certificate recipient : useCerts) {
			generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient).setProvider("BC"));
		}
		return generator.generate(new CMSProcessableByteArray(data),
				new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(envelopeOid), 128).setProvider("BC").build())
				.getEncoded();
	}

	private void checkSession() {
		if (!session) {
			throw new IllegalStateException("没有创建会话");
		}
	}
}
