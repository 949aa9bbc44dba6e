package cn.com.evtevia.offlinetool.pack.impl.cacfencrypt;

public interface CAEncryptUtil {
	
    /** 
    * 设置当前用户 
    * @throws BidCaException 
    */ 
    public void setCert(String sscf) throws BidCaException ; 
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
    * 对消息加密 
    * @param message 
    * @return 
    * @throws BidCaException 
    */  
    public String encryptMessage(String message) throws BidCaException;
    /** 
    * 附加签名 
    * @param message 
    * @return 
    * @throws BidCaException 
    */ 
    public String signMessage(String message) throws BidCaException;
    /** 
    * 分离签名 
    * @param message 
    * @return 
    * @throws BidCaException 
    */ 
    public String signMessageDetached(String message) throws BidCaException;
    /** 
    * 文件加密 
    * @param srcFilePath 
    * @param encFilePath 
    * @throws BidCaException 
    */ 
    public void encryptFile(String srcFilePath, String encFilePath) throws BidCaException;
    /** 
    * 文件附加签名 
    * @param srcFilePath 
    * @param signedFilePath 
    * @throws BidCaException 
    */ 
    public void signFile(String srcFilePath, String signedFilePath) throws BidCaException;
    /** 
    * 文件分离签名 
    * @param signedFilePath 
    * @throws BidCaException 
    */ 
    public String signFileDetached(String signedFilePath) throws BidCaException;
    /** 
    * 选择当前使用的证书 
    * @return 
    * @throws BidCaException 
    */ 
    public String selectCertAndAdd() throws BidCaException;
}
