package cn.com.evtevia.offlinetool.pack.impl.cacfencrypt;

/**
 * CA 签名加密
 */
public interface CAEncrypt {

	/**
	 * 加载CA控件
	 * @throws BidCaException
	 */
	public void init() throws BidCaException;

	/**
	 * 创建会话
	 * @throws BidCaException
	 */
	public void createSession() throws BidCaException;

	/**
	 * 关闭会话
	 * @throws BidCaException
	 */
	public void releaseSession() throws BidCaException;

	/**
	 * 选择主题含subject的签名证书
	 * @param subject
	 * @return 是否选中
	 * @throws BidCaException
	 */
	public boolean selectSignCert(String subject) throws BidCaException;

	/**
	 * 加载用来加密的公钥证书
	 * @param pubCerStr base64证书
	 * @throws BidCaException
	 */
	public void addPubCertByContent(String pubCerStr) throws BidCaException;

	/**
	 * 分离签名
	 * @param message
	 * @return
	 * @throws BidCaException
	 */
	public String signMessageDetached(String message) throws BidCaException;

	/**
	 * 附加签名
	 * @param message
	 * @return
	 * @throws BidCaException
	 */
	public String signMessageAttached(String message) throws BidCaException;

	/**
	 * 对消息加密
	 * @param message
	 * @return
	 * @throws BidCaException
	 */
	public String encryptMessage(String message) throws BidCaException;

	/**
	 * 文件附加签名
	 * @param srcFilePath
	 * @param signedFilePath
	 * @throws BidCaException
	 */
	public void signFileAttached(String srcFilePath, String signedFilePath) throws BidCaException;

	/**
	 * 文件分离签名
	 * @param srcFilePath
	 * @return
	 * @throws BidCaException
	 */
	public String signFileDetached(String srcFilePath) throws BidCaException;

	/**
	 * 文件加密
	 * @param srcFilePath
	 * @param encFilePath
	 * @throws BidCaException
	 */
	public void encryptFile(String srcFilePath, String encFilePath) throws BidCaException;
}
