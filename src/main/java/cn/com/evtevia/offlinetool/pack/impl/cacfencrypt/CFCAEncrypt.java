/*
 * Wraps a native crypto kit so callers can sign and envelope messages and files through the
 * CAEncrypt operations. Each instance holds one kit, created by init, and every other method uses
 * that field, so init must run first. createSession then clears the encryption and decryption
 * certificate lists and sets the digest and envelope algorithms, so certificates added with
 * addPubCertByContent before it would be dropped. Each method logs any exception from the kit and
 * rethrows it as a BidCaException.
 */
package cn.com.evtevia.offlinetool.pack.impl.cacfencrypt;

import welronia.sgcc.WelroNia;

import org.apache.log4j.Logger;

/**
 * 北京CA
 */
public class CFCAEncrypt implements CAEncrypt {

	private WelroNia cryptoKit;
	
	/** log */
	private static Logger logger = Logger.getLogger(CFCAEncrypt.class);

	/**
	 * Returns a fresh instance on each call, so no kit or session is shared and each instance
	 * needs its own init.
	 */
	public static CAEncrypt getInstance() throws BidCaException {
		return new CFCAEncrypt();
	}

	private CFCAEncrypt() {

	}

	@Override
	public void init() throws BidCaException {
		// The kit is created here, not in the constructor, so until init runs, cryptoKit is null.
		cryptoKit = new WelroNia("JNIWelroNia.SGCC.x86");
	}

	@Override
	public void createSession() throws BidCaException {
		try {
			// The session must exist before the certificate lists are cleared and the algorithms
			// set below. The first setAlgorithm argument, 0 or 1, selects the digest or the
			// envelope algorithm, as the comments beside them say.
			cryptoKit.createSession();
			// 清除服务器加密证书
			cryptoKit.clearUseCerts(true);
			// 清除服务器解密证书
			cryptoKit.clearUseCerts(false);
			// 摘要算法
			cryptoKit.setAlgorithm(
					0L,
					CFCAEncryptConstant.SIGN_DIGEST_TYPE);
			// 信封算法
			cryptoKit.setAlgorithm(
					1L,
					"2.16.840.1.101.3.4.1.2");
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}
	}

	@Override
	public void releaseSession() throws BidCaException {
		try {
			cryptoKit.releaseSession();
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}
	}

	@Override
	public boolean selectSignCert(String subject) throws BidCaException {
		try {
			return cryptoKit.selectSignCerts(subject);
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}
	}

	@Override
	public void addPubCertByContent(String pubCerStr) throws BidCaException {
		try {
			// A false result from the kit is reported with code 100001.
			boolean b = cryptoKit.addUseCertByContent(pubCerStr);
			if (!b) {
				logger.info("[100001]加载用来加密的公钥证书结果为false");
				throw new BidCaException("100001", "加载用来加密的公钥证书结果为false");
			}
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}

	}

	@Override
	public String signMessageDetached(String message) throws BidCaException {
		String signData = null;
		try {
			signData = cryptoKit.signMessageDetached(message);
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}
		return signData;
	}

	@Override
	public String signMessageAttached(String message) throws BidCaException {
		return null;
	}

	@Override
	public String encryptMessage(String plaintext) throws BidCaException {
		String envelopeMessage = null;
		try {
			envelopeMessage = cryptoKit.envelopeMessage(plaintext);
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}
		return envelopeMessage;
	}

	@Override
	public void signFileAttached(String srcFilePath, String signedFilePath)
			throws BidCaException {
		try {
			// Writes the signed output to signedFilePath and reports only success or failure. A
			// false result maps to code 100002.
			boolean b = cryptoKit.signFile(srcFilePath, signedFilePath);
			if (!b) {
				logger.info("[100002]非分离式文件签名结果为false");
				throw new BidCaException("100002", "非分离式文件签名结果为false");
			}
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}
	}

	@Override
	public String signFileDetached(String srcFilePath) throws BidCaException {
		String signData = null;
		try {
			// Unlike signFileAttached, this returns the detached signature as a string and writes
			// no file.
			signData = cryptoKit.signFileDetachedOutMsg(srcFilePath);
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}
		return signData;

	}

	@Override
	public void encryptFile(String srcFilePath, String encFilePath)
			throws BidCaException {
		try {
			// A false result from enveloping the file maps to code 100003.
			boolean b = cryptoKit.envelopeFile(srcFilePath, encFilePath);
			if (!b) {
				logger.info("[100003]对文件加密结果为false");
				throw new BidCaException("100003", "对文件加密结果为false");
			}
		} catch (Exception e) {
			logger.error(e);
			throw new BidCaException(e);
		}
	}

}
