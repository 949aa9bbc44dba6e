/*
 * Wraps one shared CertAppKit instance to pick a signing certificate, sign or envelope strings and
 * files, and turn library exceptions into result values rather than throwing them. The
 * array-returning methods each open a session through createSessionAndClearUserCerts, select a
 * certificate by CERT_SUBJECT, do their work and then call sgccReleaseSession on both the success
 * and the failure path. The three map-returning methods open no session of their own. They expect
 * an earlier call, such as selectCertAndAdd, to have set up cfca first.
 */
package cn.com.evtevia.offlinetool.pack.util;

import com.lorvatix.certappkit.CertAppKit;
import com.lorvatix.certappkit.CertAppKitException;

import java.util.HashMap;
import java.util.Map;

public class CFCAUtil{

	/**
	 * Every method works on this single instance, so a session opened by one call is the session
	 * the next operation on the same object sees.
	 */
	private CertAppKit cfca = new CertAppKit();
	
	/**
	 * Digest identifier passed to each signing call in this class.
	 */
	private static final String SHA1 = "1.3.14.3.2.26";
	private static final Long PKCS7 = 1L;
	/**
	 * Subject filter handed to selectSignCerts by every method that selects a certificate.
	 */
	private static final String CERT_SUBJECT = "SGCC";
	private static final String LICENSE_DLL_FILE = "CFCALicense_GJDW.dll";
	/**
	 * Compared with the whole of e.toString() in getSignCert, so the exception text must match
	 * exactly for the friendly message to replace it.
	 */
	private static final String EX_NO_CERT_SELECTED = "-301: 无效的参数，指定索引的证书不存在！".trim();
	private static final String EX_NO_LICENSE = "-547: 证书库中没有符合License的证书！".trim();
	private static final String RETURN_NO_LICENSE = "证书库中没有符合License的证书，建议您重新安装 CFCA证书控件！";
	private static final String RETURN_NO_CERT_SELECTED = "您没有选择任何证书，所以不能进行签名或加密！";
	/**
	 * Certificate content passed as text to addUseCertByContent in selectCertAndAdd.
	 */
	private static final String CFCAPKI = "MIID2jCCA0OgAwIBAgIQOiL2BGpfQMq/2M8SsF+eDzANBgkqhkiG9w0BAQUFADAqMQswCQYDVQQGEwJDTjEbMBkGA1UEChMSQ0ZDQSBPcGVyYXRpb24gQ0EyMB4XDTExMDQyNjAyMzQzNVoXDTEyMDQyNjAyMzQzNVowgaoxCzAJBgNVBAYTAkNOMRswGQYDVQQKExJDRkNBIE9wZXJhdGlvbiBDQTIxETAPBgNVBAsTCExvY2FsIFJBMRQwEgYDVQQLEwtFbnRlcnByaXNlczFVMFMGA1UEAx5MADAANAAxAEAAOAAxADEAMAAwADAAMAAwADAAOAA2ADIAMAAxADMAMwBATi11NWKAUqCJ41vGi8FOZgBAADAAMAAwADAAMAAwADAAMTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAwBZZiLD6BIfQGTPaqiiwJmsD8WB57cAW62GJZjyylCZtXMNm48xkAD+u7UQKnNCcwkZzvFl6Y7eEU081fNLL8bAN+1ltHTDsReHNtNt5BakYlP/yLj/nQ3pgdk0lMIKAt5xU2czBEsl2voF06NCv58bOcDLLuvxrujhjo7niJBECAwEAAaOCAX4wggF6MB8GA1UdIwQYMBaAFPCN7bNBu/vvCB5VAsMxN+88FE7NMB0GA1UdDgQWBBSdFG+yKQ9FU35fEKUtIyrNxkeC8jALBgNVHQ8EBAMCBeAwDAYDVR0TBAUwAwEBADAdBgNVHSUEFjAUBggrBgEFBQcDAgYIKwYBBQUHAwQwgf0GA1UdHwSB9TCB8jBWoFSgUqRQME4xCzAJBgNVBAYTAkNOMRswGQYDVQQKExJDRkNBIE9wZXJhdGlvbiBDQTIxDDAKBgNVBAsTA0NSTDEUMBIGA1UEAxMLY3JsMTA0XzMyNzEwgZeggZSggZGGgY5sZGFwOi8vY2VydDg2My5jZmNhLmNvbS5jbjozODkvQ049Y3JsMTA0XzMyNzEsT1U9Q1JMLE89Q0ZDQSBPcGVyYXRpb24gQ0EyLEM9Q04/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdD9iYXNlP29iamVjdGNsYXNzPWNSTERpc3RyaWJ1dGlvblBvaW50MA0GCSqGSIb3DQEBBQUAA4GBAI8mqI4blTjbni+49dI9o5CNR/ua1CCnTzIpc67YwKg5NGCM+uy8/ZzYUwzXCutGxgPg1VvIZOyC3X2PTmwzx+Uq+dtpe1wY+tpLHwGsYi/R5/lL3OxqLU8iaCWa8U+skD/LbE0U1se9In0D6QU6pmng827ZI3GBt81A1AmfhlTo";
	
	/**
	 * Clears the use certificates for both flag values, so no certificate added by an earlier
	 * operation carries over into this session.
	 */
	public void createSessionAndClearUserCerts() throws CertAppKitException{
		cfca.createSession(LICENSE_DLL_FILE);
		cfca.clearUseCerts(true);
		cfca.clearUseCerts(false);
	}
	
	
	/**
	 * Swallowing the exception lets this run inside catch and finally blocks without replacing the
	 * result already being returned.
	 */
	public void sgccReleaseSession(){
		try{
			cfca.releaseSession(); //释放密码控件的Session
		}catch (CertAppKitException e){
        }
	}
	
	
	/**
	 * 选择签名证书并获取证书DN
	 * 
	 * 操作成功，result[0]=true,result[1]=证书DN
	 * 操作失败，result[0]=false,result[1]=错误信息
	 * @return		operate code is true,result[1]=cert DN;operate code is false,result[1]=message
	 */
	public String[] getSignCert(){
		String[] result = new String[2];
		try{
			createSessionAndClearUserCerts();
			cfca.selectSignCerts(CERT_SUBJECT, false);
			// Reads the first selected certificate (index 0), and its DN becomes result[1] on
			// success.
			String certContent = cfca.getCertContent(true,0L);
			result[0] = "true";
			result[1] = cfca.getCertDN(certContent);
		}catch (CertAppKitException e){
			String ex = e.toString(); 
			result[0] = "false";
			result[1] = ex;
			// Only these two exception texts are rewritten. For example, if e.toString() equals
			// EX_NO_LICENSE, the result is {"false", RETURN_NO_LICENSE}, and any other error keeps
			// its raw text.
			if(EX_NO_LICENSE.equals(ex)){ //证书库中没有符合License的证书
				result[1] = RETURN_NO_LICENSE;
			}else if(EX_NO_CERT_SELECTED.equals(ex)){ //未选择任何证书
				result[1] = RETURN_NO_CERT_SELECTED;
			}
		}finally { 
			// Runs after both branches, so the session is released whether the DN was read or not.
			sgccReleaseSession();
        }
		return result;
	}
	
	
	
	/**
	 * 数字签名审核内容
	 * 操作成功，result[0]=true,result[1]=签名结果
	 * 操作失败，result[0]=false,result[1]=错误信息
	 * @param srcData
	 * @return		operate code is true,result[1]=sign result;operate code is false,result[1]=message
	 */
	public String[] sgccSignMessageDetached(String srcData){
		try{
			createSessionAndClearUserCerts();
			cfca.selectSignCerts(CERT_SUBJECT, false); 
			String signedData = cfca.signMessageDetached(srcData, SHA1, PKCS7);
			// Release is repeated on each path instead of in a finally block, so both the return
			// and the catch give the session back.
			sgccReleaseSession();
			return new String[]{"true",signedData};
		}catch (CertAppKitException e){
			sgccReleaseSession();
			return new String[]{"false",e.toString()};
		}
	}
	
	
	/**
	 * 加密审核内容
	 * 操作成功，result[0]=true,result[1]=加密结果
	 * 操作失败，result[0]=false,result[1]=错误信息
	 * @param srcData
	 * @return		operate code is true,result[1]=encrypt result;operate code is false,result[1]=message
	 */
	public String[] sgccEnvelopeMessage(String srcData){
		try{
			// Opens the session and selects and adds certificates. The string it returns is not
			// read here, so only an exception stops the enveloping.
			selectCertAndAdd();
			String encryptedData = cfca.envelopeMessage(srcData, "2.16.840.1.101.3.4.1.2");
			sgccReleaseSession();
			return new String[]{"true",encryptedData};
		}catch (CertAppKitException e){
			sgccReleaseSession();
			return new String[]{"false",e.toString()};
		}
	}
	
	
	/**
	 * 文件签名
	 * 操作成功，result[0]=true,result[1]=签名结果
	 * 操作失败，result[0]=false,result[1]=错误信息
	 * @param srcFilePath
	 * @return		operate code is true,result[1]=sign result;operate code is false,result[1]=message
	 */
	public String[] sgccSignFileDetached(String srcFilePath){
		try{
			createSessionAndClearUserCerts();
			cfca.selectSignCerts(CERT_SUBJECT, false);
			// Unlike the signFile calls later in this class, this returns the signature as a
			// string and writes no output path.
			String signedData = cfca.signFileDetachedOutMsg(srcFilePath,SHA1);
			sgccReleaseSession();
			return new String[]{"true",signedData};
		}catch (CertAppKitException e){
			sgccReleaseSession();
			return new String[]{"false",e.toString()};
		}
	}
	
	
	
	/**
	 * 加密文件，结果保存为 源文件路径 + ".enc"
	 * 操作成功，result[0]=true,result[1]=空串
	 * 操作失败，result[0]=false,result[1]=错误信息
	 * @param srcFilePath
	 * @return		operate code is true,result[1]=empty;operate code is false,result[1]=message
	 */
	public String[] sgccEnvelopeFile(String srcFilePath){
		// A blank path returns before any session is opened, so nothing needs releasing.
		if(srcFilePath == null || "".equals(srcFilePath.trim()))
			return new String[]{"false","参数不足,操作失败!"};
		
		// For example, "a/b.zip" is enveloped into "a/b.zip.enc".
		String savePath = srcFilePath + ".enc";
		try{
			selectCertAndAdd();
			cfca.envelopeFile(srcFilePath, savePath, "2.16.840.1.101.3.4.1.2");
			sgccReleaseSession();
			return new String[]{"true",""};
		}catch (CertAppKitException e){
			sgccReleaseSession();
			return new String[]{"false",e.toString()};
		}
	}
	
	
	/**
	 * 选择证书，并执行添加证书操作
	 * @return	证书过期或签名错误时，返回错误信息，否则返回空串
	 * @throws CertAppKitException	认证过程有误信息
	 */
	public String selectCertAndAdd() throws CertAppKitException{
		// Leaves the session open on return, and callers release it themselves, as
		// sgccEnvelopeMessage and sgccEnvelopeFile do.
		createSessionAndClearUserCerts();
			cfca.selectSignCerts(CERT_SUBJECT, false);
			String certContent = cfca.getCertContent(true,0L);
			cfca.getCertDN(certContent);
			cfca.addUseCertByContent(false, CFCAPKI);//CFCA证书
			// A true result yields "", and false yields the expiry or signature message. Library
			// errors propagate as CertAppKitException instead.
			boolean verify = cfca.certVerify(0L, "", certContent);
			return verify ? "" : "证书过期或签名错误";
	}
	

	/**
	 * 审核材料保存，加密签名生产map
	 * @param srcData
	 * @return
	 */
	public Map<String,String> sgccEncryptMessage(String srcData){
		// Presetting errorMsg to "" lets callers test it for emptiness. On failure, only the data
		// keys set before the exception are present.
		Map<String,String> map = new HashMap<String, String>();
		map.put("errorMsg", "");
		String sourceSignData,encryptData,encryptSignData;
		try {
			// Signs the source, envelopes it, then signs the enveloped text, all on the session
			// and certificates already held by cfca.
			sourceSignData = cfca.signMessageDetached(srcData, SHA1, PKCS7);
			encryptData = cfca.envelopeMessage(srcData, "2.16.840.1.101.3.4.1.2");
			encryptSignData = cfca.signMessageDetached(encryptData, SHA1, PKCS7);
			map.put("message_sourceSignData", sourceSignData);
			map.put("message_encryptData", encryptData);
			map.put("message_encryptSignData", encryptSignData);
		} catch (CertAppKitException e) {
			map.put("errorMsg", e.toString());
		}
		return map;
	}
	
	
	/**
	 * 加密文件，先签名，然后加密，再对加密结果签名
	 * @param srcFilePath
	 * @return 失败时map中含有errorMsg
	 */
	public Map<String,String> sgccEncryptFile(String srcFilePath){
		// Unlike the other map methods, errorMsg is not preset, so a success returns an empty map.
		Map<String,String> map = new HashMap<String, String>();
		if(srcFilePath == null || "".equals(srcFilePath.trim())){
			map.put("errorMsg", "参数不足,操作失败!");
			return map;
		}
		String savePath = srcFilePath + ".enc";
		String tmpPath = srcFilePath + ".tmp";
		try{
			// Signs src into .enc, envelopes .enc into .tmp, then signs .tmp back over .enc. For
			// "d.zip", "d.zip.enc" ends up holding the signed envelope, and nothing here deletes
			// "d.zip.tmp".
			cfca.signFile(true, srcFilePath, savePath, SHA1);
			cfca.envelopeFile(savePath, tmpPath, "2.16.840.1.101.3.4.1.2");
			cfca.signFile(true, tmpPath, savePath, SHA1);
		}catch (CertAppKitException e){
			map.put("errorMsg", e.toString());
		}
		return map;
	}
	
	
	/**
	 * 审核材料保存，加密签名，然后加密签名文件
	 * @param messageLine
	 * @param messagePack
	 * @param srcFilePath
	 * @return
	 */
	public Map<String,String> sgccEncryptMessageAndFile(String messageLine, String messagePack, String srcFilePath){
		Map<String,String> map = new HashMap<String, String>();
		map.put("errorMsg", "");
		// All three inputs must be non-blank, otherwise nothing is signed and only errorMsg is
		// set.
		if(messageLine == null || "".equals(messageLine.trim()) ||
			messagePack == null || "".equals(messagePack.trim()) ||
			srcFilePath == null || "".equals(srcFilePath.trim())){
			map.put("errorMsg", "参数不足,不能继续操作！");
			return map;
		}
		
		String sourceSignData,encryptData,encryptSignData;
		try{
			//审核消息队列加密
			sourceSignData = cfca.signMessageDetached(messageLine, SHA1, PKCS7);
			encryptData = cfca.envelopeMessage(messageLine, "2.16.840.1.101.3.4.1.2");
			encryptSignData = cfca.signMessageDetached(encryptData, SHA1, PKCS7);
			map.put("sourceSignData", sourceSignData);
			map.put("encryptData", encryptData);
			map.put("encryptSignData", encryptSignData);
		
			//审核本地加密
			sourceSignData = cfca.signMessageDetached(messagePack, SHA1, PKCS7);
			encryptData = cfca.envelopeMessage(messagePack, "2.16.840.1.101.3.4.1.2");
			encryptSignData = cfca.signMessageDetached(encryptData, SHA1, PKCS7);
			map.put("message_sourceSignData", sourceSignData);
			map.put("message_encryptData", encryptData);
			map.put("message_encryptSignData", encryptSignData);
			
			//加密本地材料打包
			String savePath = srcFilePath + ".enc";
			String tmpPath = srcFilePath + ".tmp";
				// The same three-step chain as sgccEncryptFile. encryptFilePath is set only after
				// all three steps succeed, so a failure here leaves the message keys plus
				// errorMsg.
				cfca.signFile(true, srcFilePath, savePath, SHA1);
				cfca.envelopeFile(savePath, tmpPath, "2.16.840.1.101.3.4.1.2");
				cfca.signFile(true, tmpPath, savePath, SHA1);
				map.put("encryptFilePath", savePath);
		} catch (CertAppKitException e) {
			map.put("errorMsg", e.toString());
		}
		return map;
	}
}
