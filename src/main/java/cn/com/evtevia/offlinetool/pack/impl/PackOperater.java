/*
 * Runs the bid-package operations through one shared instance: exporting a package to a .sgcc
 * file, deleting package or section nodes from the navigation tree together with their data
 * folders, signing and encrypting bid files, uploading them, opening the submitted copy and asking
 * the server for submission status. Both encrypt methods follow the same order. selectCertAndAdd
 * opens and checks a CAEncrypt session, then a helper signs, encrypts and signs again into
 * srcFilePath plus ".enc", and the session is released. The result map then decides whether the
 * encrypted bytes go into the BiddingFile and the package is saved again. Status 3 marks a file as
 * encrypted and status 4 marks it as submitted. The encrypt methods return 1 on success and 0 on
 * failure.
 */
package cn.com.evtevia.offlinetool.pack.impl;

import cn.com.evtevia.offlinetool.config.ConfigManager;
import cn.com.evtevia.offlinetool.datamodel.Config;
import cn.com.evtevia.offlinetool.datamodel.ebid.AttFile;
import cn.com.evtevia.offlinetool.datamodel.ebid.BiddingFile;
import cn.com.evtevia.offlinetool.datamodel.ebid.PriceItem;
import cn.com.evtevia.offlinetool.datamodel.ebid.SGCCPackage;
import cn.com.evtevia.offlinetool.datamodel.navtree.BidFilePath;
import cn.com.evtevia.offlinetool.datamodel.navtree.BidLetter;
import cn.com.evtevia.offlinetool.datamodel.navtree.BusinessPart;
import cn.com.evtevia.offlinetool.datamodel.navtree.NavTreeNode;
import cn.com.evtevia.offlinetool.datamodel.util.AttachmentUtil;
import cn.com.evtevia.offlinetool.datamodel.util.DialogUtil;
import cn.com.evtevia.offlinetool.datamodel.util.ProgressBarRun;
import cn.com.evtevia.offlinetool.datamodel.util.WaitingDlg;
import cn.com.evtevia.offlinetool.pack.IPackOperater;
import cn.com.evtevia.offlinetool.pack.impl.cacfencrypt.BidCaException;
import cn.com.evtevia.offlinetool.pack.impl.cacfencrypt.CAEncrypt;
import cn.com.evtevia.offlinetool.pack.impl.cacfencrypt.CAFactory;
import cn.com.evtevia.offlinetool.pack.impl.cacfencrypt.CFCAEncryptConstant;
import cn.com.evtevia.offlinetool.pack.util.CommunicateUtil;

import java.io.File;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class PackOperater implements IPackOperater {

    private static final Log logger = LogFactory.getLog(PackOperater.class);

    private PackOperater() {

    }

    /**
     * Created eagerly when the class loads and returned by getInstance; the class has no instance
     * fields, so callers share no per-call state through it.
     */
    private static PackOperater instance = new PackOperater();

    public static PackOperater getInstance() {
        return instance;
    }

    @Override
    public void exportPack(SGCCPackage pack) {
        // A cancelled chooser returns null and falls to the "not exported" branch.
        File file = DialogUtil.showFileChooser("导出文件", DialogUtil.SGCCFilter.getInstance(), false);
        if (file != null) {
            String path = file.getAbsolutePath();
            // Forces the suffix: "C:\bids\p1" becomes "C:\bids\p1.sgcc", while "p1.sgcc" is kept
            // as it is.
            if (!path.endsWith(".sgcc")) {
                path = path.concat(".sgcc");
            }
            if (new File(path).exists()) {
                // Only an explicit No aborts; any other answer goes on to overwrite the existing
                // file.
                if (DialogUtil.showConfirmDlg("文件已存在，是否覆盖？") == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            SGCCPackage.serialize(pack, path);

            DialogUtil.showAlertDlg("导出成功！");
            logger.debug("包已成功导出到指定文件夹");
        } else {
            DialogUtil.showAlertDlg("未导出！");
            logger.debug("包导出失败!");
        }
    }

    /**
     * 删除标包，父节点变空时逐级向上删除（目录节点除外）
     * 
     * @param navTreeNode
     */
    @Override
    public NavTreeNode deletePack(NavTreeNode navTreeNode) {
        // Package folder such as data/P1/O2/K3/ for project P1, object O2 and package K3; the
        // attachments under it are deleted before the stored package record.
        String baseDir = MessageFormat.format("data/{0}/{1}/{2}/", navTreeNode.getProjectID(),
                navTreeNode.getObjectID(), navTreeNode.getPackageID());
        AttachmentUtil.deleteFiles(new File(baseDir));
        SGCCPackage.delSGCC(navTreeNode.getProjectID(), navTreeNode.getObjectID(), navTreeNode.getPackageID());
        // Removes the node from its parent, then climbs while the parent it reached is now empty
        // and not of type "目录". For example, deleting the only package of a section also removes
        // the section, and the loop stops at the first non-empty or "目录" ancestor; such an
        // ancestor must exist above every climbed node.
        do {
            NavTreeNode navTreeNodeParent = navTreeNode.getParent();
            navTreeNodeParent.getChildren().remove(navTreeNode);
            navTreeNode = navTreeNodeParent;
        } while ((navTreeNode.getChildren().isEmpty()) && !navTreeNode.getType().equals("目录"));
        // The tree is saved from its root so the removed nodes also vanish from the persisted
        // tree; the ancestor where the climb stopped is returned.
        NavTreeNode root = navTreeNode.getRoot();
        root.serialize();

        return navTreeNode;
    }

    /*
     * 加密标书文件流
     */
    @Override
    public int encryptBidFile(SGCCPackage pack, String type, String srcFilePath, String destFilePath) throws Exception {
        CAEncrypt cfca = CAFactory.getCAEncryptInstance();
        // Looked up by the type key, e.g. "key_bidding_busi"; the same key selects the save path
        // further down.
        BiddingFile biddingFile = pack.getBiddingFiles().get(type);
        try {
            // Returns "" when the signing certificate was selected and verified, otherwise a
            // message; a BidCaException propagates after the session was already released there.
            String msgVerify = selectCertAndAdd(cfca);
            // Only an empty string counts as success.
            if (msgVerify != null && msgVerify.isEmpty()) {
                Map<String, String> sgccEncryptFile = sgccEncryptFile(cfca, srcFilePath);
                // The session is released before the result is checked, so both result branches
                // leave it closed.
                cfca.releaseSession();
                // sgccEncryptFile puts errorMsg only on failure, so an absent or empty entry means
                // success.
                if (!sgccEncryptFile.containsKey("errorMsg") || sgccEncryptFile.get("errorMsg").isEmpty()) {
                    // The stored bytes are read from destFilePath, so it must name the .enc file
                    // the helper wrote.
                    File encFile = new File(destFilePath);
                    pack.setMapValue(sgccEncryptFile);
                    // Keeps exactly one ".enc": "bid.docx" becomes "bid.docx.enc" and
                    // "bid.docx.enc" stays "bid.docx.enc"; replace removes every occurrence, not
                    // just a trailing one.
                    biddingFile.setFileName(biddingFile.getFileName().replace(".enc", "").concat(".enc"));
                    // The encrypted bytes live on in memory under key_enc; the disk copy is
                    // deleted once it has been read.
                    biddingFile.getFiles().put("key_enc", AttachmentUtil.getBytesFromFile(encFile));
                    encFile.delete();
                    biddingFile.setStatus(3);
                    // With the electric configuration the business part is written through
                    // serializeBusi; every other case saves the whole package.
                    if (ConfigManager.isElectric() && "key_bidding_busi".equals(type)) {
                        pack.serializeBusi();
                    } else {
                        pack.serialize();
                    }
                    return 1;
                } else {
                    DialogUtil.showAlertDlg("加密失败！<br />" + sgccEncryptFile.get("errorMsg"));
                    logger.debug("加密失败！<br />" + sgccEncryptFile.get("errorMsg"));

                    return 0;
                }
            } else {
                cfca.releaseSession();
                DialogUtil.showAlertDlg(msgVerify);
                return 0;
            }
        } finally {
            // Runs on every outcome, exceptions included, and removes the plaintext source and the
            // .tmp intermediate; the .enc output is not deleted here.
            new File(srcFilePath).delete();
            new File(srcFilePath.concat(".tmp")).delete();
        }

    }

    /*
     * 加密报价标书文件流
     */
    @Override
    public int encryptPriceBidFile(SGCCPackage pack, String baseDir, String srcFilePath, String destFilePath)
            throws Exception {
        CAEncrypt cfca = CAFactory.getCAEncryptInstance();
        // Always the price entry; besides the file, this path also signs and encrypts the line and
        // package JSON strings and each uploaded price form.
        BiddingFile biddingFile = pack.getBiddingFiles().get("key_bidding_price");
        try {
            String msgVerify = selectCertAndAdd(cfca);
            if (msgVerify != null && msgVerify.isEmpty()) {
                // Computed while the session is still open, because the price-form loop below
                // reuses the same session before it is released.
                Map<String, String> sgccEncryptMessageAndFile = sgccEncryptMessageAndFile(cfca, pack.getLineJsonStr(),
                        pack.getPackJsonStr(), srcFilePath);
                // Price forms are handled only when the flag equals "是" and the list exists.
                if (pack.getIsRequireSubmitPriceForm() != null
                        && pack.getIsRequireSubmitPriceForm().equals("是")
                        && pack.getPriceItems() != null) {
                    for (PriceItem priceItem : pack.getPriceItems()) {
                        BiddingFile priceForm = priceItem.getPriceForm();
                        // 如果电子报价加密跳过
                        if (priceForm.getFiles().get("key_priceformenc") != null) {
                            continue;
                        }
                        // Each form is written to baseDir + "temp/" + file name, e.g.
                        // "data/P/O/K/" and "form.xls" give "data/P/O/K/temp/form.xls", and is
                        // encrypted to that path plus ".enc".
                        String filePath = AttachmentUtil
                                .getFileFromBytes((byte[]) priceForm.getFiles().get("key_priceform"),
                                        baseDir.concat("temp/").concat(priceForm.getFileName()))
                                .getAbsolutePath();
                        Map<String, String> sgccEncryptFile = sgccEncryptFile(cfca, filePath);
                        if (!sgccEncryptFile.containsKey("errorMsg") || sgccEncryptFile.get("errorMsg").isEmpty()) {
                            File encFile = new File(filePath.concat(".enc"));
                            priceItem.setMapValue(sgccEncryptFile);
                            priceForm.setFileName(priceForm.getFileName().replace(".enc", "").concat(".enc"));
                            priceForm.getFiles().put("key_priceformenc", AttachmentUtil.getBytesFromFile(encFile));
                            encFile.delete();
                        } else {
                            // The first failing form aborts the whole method with 0; forms
                            // encrypted earlier keep their new bytes in memory, but the package is
                            // not saved.
                            cfca.releaseSession();
                            DialogUtil.showAlertDlg("加密失败！<br />" + sgccEncryptFile.get("errorMsg"));
                            logger.debug("加密失败！<br />" + sgccEncryptFile.get("errorMsg"));
                            return 0;
                        }

                    }
                }
                cfca.releaseSession();
                if (!sgccEncryptMessageAndFile.containsKey("errorMsg")
                        || sgccEncryptMessageAndFile.get("errorMsg").isEmpty()) {
                    // Besides an empty errorMsg, the three message_ entries from the package JSON
                    // must exist; otherwise the failure is reported as "验签失败".
                    if (sgccEncryptMessageAndFile.get("message_encryptData") != null
                            && sgccEncryptMessageAndFile.get("message_sourceSignData") != null
                            && sgccEncryptMessageAndFile.get("message_encryptSignData") != null) {
                        File encFile = new File(destFilePath);
                        pack.setMapValue(sgccEncryptMessageAndFile);
                        biddingFile.setFileName(biddingFile.getFileName().replace(".enc", "").concat(".enc"));
                        biddingFile.getFiles().put("key_enc", AttachmentUtil.getBytesFromFile(encFile));
                        encFile.delete();
                        biddingFile.setStatus(3);
                        // The price part always saves the whole package; serializeBusi is used
                        // only for the business part.
                        pack.serialize();
                        return 1;
                    } else {
                        DialogUtil.showAlertDlg("加密失败！<br />" + "验签失败！");
                        logger.debug("加密失败！<br />" + "验签失败！");
                        return 0;
                    }
                } else {
                    DialogUtil.showAlertDlg("加密失败！<br />" + sgccEncryptMessageAndFile.get("errorMsg"));
                    logger.debug("加密失败！<br />" + sgccEncryptMessageAndFile.get("errorMsg"));

                    return 0;
                }
            } else {
                cfca.releaseSession();
                DialogUtil.showAlertDlg(msgVerify);
                logger.debug("加密失败！<br />" + msgVerify);

                return 0;
            }
        } finally {
            // The same cleanup as in encryptBidFile; the per-form files under temp/ are not
            // removed here.
            new File(srcFilePath).delete();
            new File(srcFilePath.concat(".tmp")).delete();
        }

    }

    /**
     * 提交投标文件
     */
    @Override
    public void submitBidFile(SGCCPackage pack, final HttpClient httpclient, final String type, final File destFile,
            final String md5message) {

        // Maps the biddingFiles key to the upload action; an unknown type leaves actionType null
        // for postMultiForm.
        String actionType = null;
        if ("key_bidding_busi".equals(type)) {
            actionType = "busi";
        } else if ("key_bidding_tech".equals(type)) {
            actionType = "tech";
        } else if ("key_bidding_price".equals(type)) {
            actionType = "price";
        }
        try {
            // The configured timeout is in minutes, e.g. 5 gives 300000 ms, applied to both socket
            // reads and connecting.
            httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                    Config.getDefault().timeout * 60 * 1000);
            httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                    Config.getDefault().timeout * 60 * 1000);
            String message = CommunicateUtil.postMultiForm(httpclient, actionType, destFile, md5message);
            logger.debug(message);
            // A reply containing "弃标" marks the package as "放弃投标" and saves it without touching
            // the file status or key_submit.
            if (message.contains("弃标")) {
                WaitingDlg.hideWaitingDlg();
                DialogUtil.showAlertDlg(message);
                pack.setAttribute3("放弃投标");
                if (ConfigManager.isElectric() && "key_bidding_busi".equals(type)) {
                    pack.serializeBusi();
                    return;
                } else {
                    pack.serialize();
                    return;
                }
            }
            BiddingFile biddingFile = pack.getBiddingFiles().get(type);
            Map<String, byte[]> files = biddingFile.getFiles();
            // On "提交成功" the key_docx bytes become the key_submit copy and status goes to 4. A
            // reply with "不能继续上传" leaves key_submit as it was, and any other reply removes it.
            if (message.contains("提交成功")) {
                files.put("key_submit", files.get("key_docx"));
                biddingFile.setStatus(4);
            } else if (!message.contains("不能继续上传")) {
                files.remove("key_submit");
            }
            if (ConfigManager.isElectric() && "key_bidding_busi".equals(type)) {
                pack.serializeBusi();
            } else {
                pack.serialize();
            }
            WaitingDlg.setValue(100, "");
            DialogUtil.showAlertDlg(message);
        } catch (Exception ex) {
            // Every exception lands here, including ones thrown while saving, and is reported as
            // an upload timeout.
            DialogUtil.showAlertDlg("文件上传超时，请提高您的网络传输速率。");
            logger.debug("提交失败" + ex.getMessage());
        } finally {
            // Also runs on the early returns of the abandonment branch, so the waiting dialog is
            // always hidden.
            WaitingDlg.hideWaitingDlg();
        }
    }

    /**
     * 查看投标文件操作
     */
    @Override
    public void viewBidFile(BiddingFile biddingFile, BidFilePath bidFilePath, String type) {
        try {
            StringBuilder sb = new StringBuilder(biddingFile.getFileName());
            // When ".enc" occurs anywhere in the name, the last four characters are cut:
            // "bid.docx.enc" becomes "bid.docx".
            if (sb.lastIndexOf(".enc") >= 0) {
                sb.setLength(sb.length() - 4); // 去掉.enc后缀
            }
            // Opens the key_submit bytes, which is what was last submitted, written out under the
            // package's attachment path.
            String fileUrl = "file://"
                    + AttachmentUtil
                            .getFileFromBytes((byte[]) biddingFile.getFiles().get("key_submit"),
                                    bidFilePath.getAttFilePath() + sb.toString())
                            .getAbsolutePath();
            // Hands the file URL to the Windows shell through rundll32, which opens it with the
            // associated program; exec does not wait for it to finish.
            String[] cmd = { "rundll32", "url.dll", "FileProtocolHandler", fileUrl };
            Runtime.getRuntime().exec(cmd);
        } catch (Exception ex) {
            logger.debug(ex);
            // Any failure, including a write to a file that is still open, is reported as the bid
            // file being already open.
            DialogUtil.showAlertDlg("您已打开投标文件，如要继续使用此功能请关闭正在查看的投标文件。");
        }
    }

    /**
     * 查看投标信息
     *
     */
    @Override
    public void viewStatus(SGCCPackage pack) {
        // A fresh client per call, since the worker shuts its connection manager down when
        // finished.
        final HttpClient httpclient = HttpClientFactory.getInstance(Config.getDefault().port);
        final Config cfg = Config.getDefault();
        if (cfg.useProxy) {
            CommunicateUtil.setProxy(httpclient);
        }
        final ProgressBarRun progressRun = new ProgressBarRun();
        // The request runs on a worker thread; progress updates are posted to the Swing event
        // thread with invokeLater.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressRun.SetValue(20, "连接服务器...");
                    SwingUtilities.invokeLater(progressRun);
                    httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, cfg.timeout * 60 * 1000);
                    httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                            cfg.timeout * 60 * 1000);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Encoded as a GBK form body and appended as a query, e.g. servletSubmit +
                    // "?providerId=A1&packageId=K3&projectId=P1".
                    params.add(new BasicNameValuePair("providerId", pack.getProviderId()));
                    params.add(new BasicNameValuePair("packageId", pack.getPackageID()));
                    params.add(new BasicNameValuePair("projectId", pack.getProjectID()));
                    String parStr = EntityUtils.toString(new UrlEncodedFormEntity(params, "GBK"));
                    HttpGet httpget = new HttpGet(cfg.servletSubmit);
                    httpget.setURI(new URI(httpget.getURI().toString() + "?" + parStr));
                    String message = CommunicateUtil.getResContent(httpclient, httpget);
                    progressRun.SetValue(100, "连接成功...");
                    SwingUtilities.invokeLater(progressRun);
                    // Pauses two seconds so the 100% progress stays visible before the waiting
                    // dialog closes.
                    Thread.sleep(2000);
                    WaitingDlg.hideWaitingDlg();
                    DialogUtil.showAlertDlg(message);
                } catch (Exception ex) {
                    logger.debug("查看投标结果:" + ex.getMessage());
                    WaitingDlg.hideWaitingDlg();
                    DialogUtil.showAlertDlg("请检查你的网络连接");
                } finally {
                    // Shuts the client down on every path, so it must not be reused after this
                    // call.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        });
        // The worker is registered with the waiting dialog and started before the dialog is shown.
        WaitingDlg.setT(thread);
        thread.start();
        WaitingDlg.showWaitingDlg();
    }

    /**
     * 读取原有标包，去除商务标中的招标文件，和投标时不需要的数据
     *
     * @param srcPath
     * @param dstPath
     * @param type
     */
    @Override
    public void generateSGCC4Bidding(String srcPath, String dstPath, String type) {
        // Writes a copy of the package holding only what the bid needs: item and template data are
        // dropped and only the biddingFiles entry for type survives. Any type other than busi or
        // price is treated as tech, and the busi copy also drops the price items.
        SGCCPackage tempPack = SGCCPackage.deSerialize(new File(srcPath));
        tempPack.setRfxItemRoot(null);
        tempPack.setBiddingTemplates(null);
        if ("key_bidding_busi".equals(type)) {
            tempPack.getBiddingFiles().remove("key_bidding_price");
            tempPack.getBiddingFiles().remove("key_bidding_tech");
            tempPack.setPriceItems(null);
        } else if ("key_bidding_price".equals(type)) {
            tempPack.getBiddingFiles().remove("key_bidding_busi");
            tempPack.getBiddingFiles().remove("key_bidding_tech");
        } else {
            tempPack.getBiddingFiles().remove("key_bidding_price");
            tempPack.getBiddingFiles().remove("key_bidding_busi");
        }
        SGCCPackage.serialize(tempPack, dstPath);
    }

    /**
     * 复制另一标包中的投标函内容到当前标包中
     *
     * @param navTreeNode
     * @param copiedNode
     */
    @Override
    public void copyBidLetter(NavTreeNode navTreeNode, NavTreeNode copiedNode) {
        // Copies each letter field from the other package into the current one. ParamsMap is
        // copied only with the ProService configuration. The six same-price, life and goods fields
        // are skipped for project type "5" or the electric configuration. The target package is
        // then saved.
        BidLetter copiedBL = copiedNode.getTargetPackage().getBidLetter();
        BidLetter curBL = navTreeNode.getTargetPackage().getBidLetter();
        curBL.setBidderFullName(copiedBL.getBidderFullName());
        curBL.setBidderAddress(copiedBL.getBidderAddress());
        curBL.setBidderZipCode(copiedBL.getBidderZipCode());
        curBL.setBidderPhone(copiedBL.getBidderPhone());
        curBL.setBidderFax(copiedBL.getBidderFax());
        curBL.setAuthRepName(copiedBL.getAuthRepName());
        curBL.setAuthRepPos(copiedBL.getAuthRepPos());
        curBL.setbContractPrice(copiedBL.isbContractPrice());
        curBL.setbDelivery(copiedBL.isbDelivery());
        curBL.setbSupervision(copiedBL.isbSupervision());
        curBL.setbQA(copiedBL.isbQA());
        curBL.setbDefaultResponsibility(copiedBL.isbDefaultResponsibility());
        curBL.setbDisputeResolution(copiedBL.isbDisputeResolution());
        curBL.setNoteContractPrice(copiedBL.getNoteContractPrice());
        curBL.setNoteDelivery(copiedBL.getNoteDelivery());
        curBL.setNoteSupervision(copiedBL.getNoteSupervision());
        curBL.setNoteQA(copiedBL.getNoteQA());
        curBL.setNoteDefaultResponsibility(copiedBL.getNoteDefaultResponsibility());
        curBL.setNoteDisputeResolution(copiedBL.getNoteDisputeResolution());
        curBL.setBidBondSubmitType(copiedBL.getBidBondSubmitType());
        curBL.setbYearBond(copiedBL.isbYearBond());
        curBL.setdBidBond(copiedBL.getdBidBond());
        String projectype = navTreeNode.getTargetPackage().getProjectType();
        if (ConfigManager.isProService()) {
            curBL.setParamsMap(copiedBL.getParamsMap());
        }
        if (!"5".equals(projectype) && !(ConfigManager.isElectric())) {
            curBL.setbSamePrice(copiedBL.isbSamePrice());
            curBL.setNoteSamePrice(copiedBL.getNoteSamePrice());
            curBL.setbLife(copiedBL.isbLife());
            curBL.setNoteLife(copiedBL.getNoteLife());
            curBL.setbGoodsByPA(copiedBL.isbGoodsByPA());
            curBL.setNoteGoodsByPA(copiedBL.getNoteGoodsByPA());
        }
        navTreeNode.getTargetPackage().serialize();
    }

    @Override
    public void copyBusiPart(NavTreeNode navTreeNode, NavTreeNode copiedNode) {
        BusinessPart copiedBP = copiedNode.getTargetPackage().getBusiPart();
        BusinessPart curBP = navTreeNode.getTargetPackage().getBusiPart();
        Map<String, AttFile> copiedAttFiles = copiedBP.getAttFiles();
        Map<String, AttFile> curAttFiles = curBP.getAttFiles();
        // && binds tighter than ||, so the copy goes ahead without asking only when the current
        // part has no key_busi, no key_busibias and, for project type "2", no key_busimanu;
        // otherwise any answer but No overwrites.
        if (curAttFiles.get("key_busi") == null && curAttFiles.get("key_busibias") == null
                && (!curBP.getProjectType().equals("2") || curAttFiles.get("key_busimanu") == null)
                || DialogUtil
                        .showConfirmDlg("附件已存在，是否覆盖？") != JOptionPane.NO_OPTION) {
            // Only attachments present in the source replace existing ones; bBias is always
            // copied. The same AttFile objects are put, so both maps refer to the same instances
            // in memory.
            if (copiedAttFiles.get("key_busi") != null) {
                curAttFiles.put("key_busi", copiedAttFiles.get("key_busi"));
            }
            curBP.setbBias(copiedBP.isbBias());
            if (copiedAttFiles.get("key_busibias") != null) {
                curAttFiles.put("key_busibias", copiedAttFiles.get("key_busibias"));
            }
            // The manual attachment is taken only when both parts have the same project type.
            if (copiedAttFiles.get("key_busimanu") != null && curBP.getProjectType().equals(copiedBP.getProjectType())) {
                curAttFiles.put("key_busimanu", copiedAttFiles.get("key_busimanu"));
            }
            navTreeNode.getTargetPackage().serialize();
        }
    }

    @Override
    public NavTreeNode deleteBUSI(NavTreeNode navTreeNode) {
        // 删除标段目录（包括标包，附件等）
        String baseDir = MessageFormat.format("data/{0}/{1}/", navTreeNode.getProjectID(), navTreeNode.getObjectID());
        // Section folder such as data/P1/O2/, which holds every package folder beneath it.
        AttachmentUtil.deleteFiles(new File(baseDir));
        SGCCPackage.delSGCC(navTreeNode.getProjectID(), navTreeNode.getObjectID());
        // Deletes the stored record of each sibling of the given node, i.e. each child of its
        // parent, before those children are cleared from the tree.
        for (NavTreeNode packNavTreeNode : navTreeNode.getParent().getChildren()) {
            SGCCPackage.delSGCC(packNavTreeNode.getProjectID(), packNavTreeNode.getObjectID(),
                    packNavTreeNode.getPackageID());
        }
        NavTreeNode navTreeNodeParent = navTreeNode.getParent();
        navTreeNodeParent.getChildren().clear();
        navTreeNode = navTreeNodeParent;
        // The section node is always removed once, then the climb goes on with the same rule as
        // deletePack: while the reached node is empty and not "目录".
        do {
            NavTreeNode navTreeParent = navTreeNode.getParent();
            navTreeParent.getChildren().remove(navTreeNode);
            navTreeNode = navTreeParent;

        } while ((navTreeNode.getChildren().isEmpty()) && !navTreeNode.getType().equals("目录"));
        NavTreeNode root = navTreeNode.getRoot();
        root.serialize();
        return navTreeNode;
    }

    // //////////////////////////////////////////////////////////
    // ///////////////////////assist tool/////////////////////////
    // //////////////////////////////////////////////////////////
    private String selectCertAndAdd(CAEncrypt cfca) throws BidCaException {
        boolean verify = false;
        // Opens a session that stays open on success; the caller must release it. On a
        // BidCaException it is released here before the exception is rethrown.
        cfca.init();
        cfca.createSession();
        try {
            verify = cfca.selectSignCert(CFCAEncryptConstant.CERT_SUBJECT);
            // The public certificate is added even when selection fails; the verify flag alone
            // decides the message returned.
            cfca.addPubCertByContent(CFCAEncryptConstant.CFCAPKI);
        } catch (BidCaException e) {
            cfca.releaseSession();
            throw e;
        }
        return verify ? "" : "证书过期或签名错误";
    }

    /*********************************************************
     * 对文件先签名、再加密、再对加密结果签名
     ********************************************************/
    private Map<String, String> sgccEncryptFile(CAEncrypt cfca, String srcFilePath) {
        // An empty map means success; only errorMsg is ever put, on bad input or a BidCaException.
        Map<String, String> map = new HashMap<String, String>();
        if (srcFilePath == null || "".equals(srcFilePath.trim())) {
            map.put("errorMsg", "参数不足,操作失败!");
            return map;
        }
        // 代签名文件
        String savePath = srcFilePath + ".enc";
        // 与加密后的文件临时文件路径
        String tmpPath = srcFilePath + ".tmp";

        try {
            // For src "x.docx": a stale x.docx.enc is removed, x.docx is signed into x.docx.enc,
            // that is encrypted into x.docx.tmp, the signed copy is deleted, and x.docx.tmp is
            // signed again into x.docx.enc. The .tmp file is left for the caller to delete.
            File existFile = new File(savePath);
            if (existFile.exists())
                existFile.delete();
            cfca.signFileAttached(srcFilePath, savePath);

            cfca.encryptFile(savePath, tmpPath);

            File saveFile = new File(savePath);
            if (saveFile.exists())
                saveFile.delete();

            cfca.signFileAttached(tmpPath, savePath);
        } catch (BidCaException e) {
            map.put("errorMsg", e.toString());
        }
        return map;
    }

    private Map<String, String> sgccEncryptMessageAndFile(CAEncrypt cfca, String messageLine, String messagePack,
            String srcFilePath) {
        Map<String, String> map = new HashMap<String, String>();
        // errorMsg starts out empty so callers can test isEmpty; a failure overwrites it.
        map.put("errorMsg", "");
        if (messageLine == null || "".equals(messageLine.trim()) || messagePack == null
                || "".equals(messagePack.trim()) || srcFilePath == null || "".equals(srcFilePath.trim())) {
            map.put("errorMsg", "参数不足,不能继续操作！");
            return map;
        }

        try {
            // 对要加密的报价电子组件按照CFCA分离式签名格式生成签名数据
            String sourceSignData = cfca.signMessageDetached(messageLine);
            // 报价电子组件加密
            String encryptData = cfca.encryptMessage(messageLine);
            // 对加密后的数据按照CFCA分离式签名格式生成签名数据
            String encryptSignData = cfca.signMessageDetached(encryptData);

            map.put("sourceSignData", sourceSignData);
            map.put("encryptData", encryptData);
            map.put("encryptSignData", encryptSignData);

            sourceSignData = cfca.signMessageDetached(messagePack);
            encryptData = cfca.encryptMessage(messagePack);
            encryptSignData = cfca.signMessageDetached(encryptData);

            map.put("message_sourceSignData", sourceSignData);
            map.put("message_encryptData", encryptData);
            map.put("message_encryptSignData", encryptSignData);

            // 代签名文件
            String savePath = srcFilePath + ".enc";
            // 与加密后的文件临时文件路径
            String tmpPath = srcFilePath + ".tmp";

            File existFile = new File(savePath);
            if (existFile.exists())
                existFile.delete();
            cfca.signFileAttached(srcFilePath, savePath);

            cfca.encryptFile(savePath, tmpPath);

            File saveFile = new File(savePath);
            if (saveFile.exists())
                saveFile.delete();

            cfca.signFileAttached(tmpPath, savePath);

            map.put("encryptFilePath", savePath);
        } catch (BidCaException e) {
            map.put("errorMsg", e.toString());
        }
        return map;
    }
}
