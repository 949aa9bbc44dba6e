package cn.com.evtevia.offlinetool.pack;

import cn.com.evtevia.offlinetool.datamodel.ebid.BiddingFile;
import cn.com.evtevia.offlinetool.datamodel.ebid.SGCCPackage;
import cn.com.evtevia.offlinetool.datamodel.navtree.BidFilePath;
import cn.com.evtevia.offlinetool.datamodel.navtree.NavTreeNode;

import java.io.File;

import org.apache.http.client.HttpClient;

public interface IPackOperater {
	
	/**
	 * 导出标包，所有文件加密
	 * @param sgccPack 实体标包
	 */
	public void exportPack( SGCCPackage sgccPack );
	
	/**
	 * 删除标包
	 * @param navTreeNode
	 */
	public NavTreeNode deletePack(NavTreeNode navTreeNode);
	
	/**
	 * 删除标包文件
	 * @param navTreeNode
	 */
	public NavTreeNode  deleteBUSI(NavTreeNode navTreeNode);
	
	/**
	 * 加密电子招标文件的报价文件部分（包括报价部分和实时参数设置文件）
	 * @param sgccpackage 标包
	 * @param plainPriceBidPath 待加密报价标书文件目录
	 * @param srcFilePath 待加密报价文件
	 * @param destFilePath 加密后报价文件
	 */
	public int encryptPriceBidFile(SGCCPackage sgccpackage, String plainPriceBidPath, String srcFilePath,String destFilePath) throws Exception;
	/**加密电子投标文件(非报价部分和实时参数设置)
	 * 
	 * @param sgccpackage 标包
	 * @param type 标书类型
	 * @param srcFilePath  待加密非报价标书文件 
	 * @param destFilePath 加密后的标书文件
	 */
	public int encryptBidFile(SGCCPackage sgccpackage,  String type, String srcFilePath,String destFilePath) throws Exception;
	
	/**
	 * 生成报名包
	 * @param srcPath (原)标包文件
	 * @param dstPath 输出文件
	 * @param type 保留的标书类型
	 */
	public void generateSGCC4Bidding(String srcPath,String dstPath,String type);
	/**
	 * 提交标书文件
	 * @param sgccpackage
	 * @param httpclient
	 * @param type 标书类型
	 * @param destFile 上传的加密标书文件
	 * @param md5message
	 */
	public void submitBidFile(SGCCPackage sgccpackage, HttpClient httpclient,String type,File destFile,String md5message );
	

	/**
	 * 查看报价明细中的报价状态
	 * @param sgccpackage  标包
	 */
	public void viewStatus(SGCCPackage sgccpackage);
	
	/**
	 * 招标文件投标函拷贝到招标项
	 * @param navTreeNode
	 * @param copiedNode
	 */
	public void copyBidLetter(NavTreeNode navTreeNode,NavTreeNode copiedNode);
	/**
	 * 招标文件商务部分拷贝到招标项
	 * @param navTreeNode
	 * @param copiedNode
	 */
	public void copyBusiPart(NavTreeNode navTreeNode,NavTreeNode copiedNode);
	
	/**
	 * 报价助手查看标书文件
	 * @param biddingFile
	 * @param path
	 * @param title
	 */
	public void viewBidFile(BiddingFile biddingFile, BidFilePath path,
			String title);
}
