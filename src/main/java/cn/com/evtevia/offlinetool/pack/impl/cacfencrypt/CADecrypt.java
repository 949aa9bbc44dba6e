package cn.com.evtevia.offlinetool.pack.impl.cacfencrypt;

/**
 * CA 解密
 */
public interface CADecrypt {
}
