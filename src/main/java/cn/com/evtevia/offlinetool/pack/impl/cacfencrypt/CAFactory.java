package cn.com.evtevia.offlinetool.pack.impl.cacfencrypt;

public class CAFactory {
	private static CADecrypt cADecrypt = null;

/**
 * 获取CAEncrypt 用于加密
 * @return 返回加密对象
 * @throws BidCaException
 */
	  public static CAEncrypt getCAEncryptInstance() throws BidCaException {
		return CFCAEncrypt.getInstance();
	  }
}
