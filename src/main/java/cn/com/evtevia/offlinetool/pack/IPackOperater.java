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
	 * @param bidFilePath
	 */
	public NavTreeNode deletePack(NavTreeNode bidFilePath);
	
	/**
	 * 删除标包文件
	 * @param bidFilePath
	 */
	public NavTreeNode  deleteBUSI(NavTreeNode bidFilePath);
	
	/**
	 * 加密电子招标文件的报价文件部分（包括报价部分和实时参数设置文件）
	 * @param sgccpackage 标包
	 * @param plainPriceBidPath 待加密报价标书文件目录
	 * @param encPriceCtrlFilePath 加密后报价控制文件目录
	 * @param certSubject 加密证书的主题
	 */
	public int encryptPriceBidFile(SGCCPackage sgccpackage, String plainPriceBidPath, String encPriceCtrlFilePath,String certSubject) throws Exception;
	/**加密电子投标文件(非报价部分和实时参数设置)
	 * 
	 * @param sgccpackage 标包
	 * @param encryptPath 加密后的标书文件目录
	 * @param srcFileDir  待加密非报价标书文件目录 
	 * @param certId 电子招标系统提供的加密证书ID
	 */
	public int encryptBidFile(SGCCPackage sgccpackage,  String encryptPath, String srcFileDir,String certId) throws Exception;
	
	/**
	 * 生成报名包
	 * @param BusiFoldPath (原)标包目录
	 * @param outputDir 输出目录
	 * @param inputAppBuildPath 第三方应用程序的安装目录
	 */
	public void generateSGCC4Bidding(String BusiFoldPath,String outputDir,String inputAppBuildPath);
	/**
	 * 提交标书文件
	 * @param sgccpackage
	 * @param httpclient
	 * @param host
	 * @param pathFile 标书zip包的下载路径
	 * @param content
	 */
	public void submitBidFile(SGCCPackage sgccpackage, HttpClient httpclient,String host,File pathFile,String content );
	

	/**
	 * 查看报价明细中的报价状态
	 * @param sgccpackage  标包
	 */
	public void viewStatus(SGCCPackage sgccpackage);
	
	/**
	 * 招标文件投标函拷贝到招标项
	 * @param furcNaVTreeNode
	 * @param sgccpackageNode
	 */
	public void copyBidLetter(NavTreeNode furcNaVTreeNode,NavTreeNode sgccpackageNode);
	/**
	 * 招标文件商务部分拷贝到招标项
	 * @param furcNaVTreeNode
	 * @param sgccpackageNode
	 */
	public void copyBusiPart(NavTreeNode furcNaVTreeNode,NavTreeNode sgccpackageNode);
	
	/**
	 * 报价助手查看标书文件
	 * @param biddingFile
	 * @param path
	 * @param title
	 */
	public void viewBidFile(BiddingFile biddingFile, BidFilePath path,
			String title);
}
