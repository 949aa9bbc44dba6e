/*
 * Holds the bid letter's fields: bidder details, yes-or-no answers on the contract terms each
 * paired with a note, the bid bond settings and a map of parameters. It is a plain bean saved
 * inside its package, with one getter and setter per field. Setters store what they are given
 * without checks, so strings can be null or empty.
 */
package cn.com.evtevia.offlinetool.datamodel.navtree;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 投标函
 */
public class BidLetter implements Serializable {

	/**
	 * The fixed id lets a saved package load after fields are added or removed; fields missing
	 * from the file take their default values.
	 */
	private static final long serialVersionUID = 1L;

	/** 投标人全称 */
	private String bidderFullName;
	/** 地址 */
	private String bidderAddress;
	/** 邮编 */
	private String bidderZipCode;
	/** 电话 */
	private String bidderPhone;
	/** 传真 */
	private String bidderFax;
	/** 授权代表姓名 */
	private String authRepName;
	/** 授权代表职务 */
	private String authRepPos;
	/** 合同价格 */
	private boolean bContractPrice;
	/** 交货 */
	private boolean bDelivery;
	/** 监造 */
	private boolean bSupervision;
	/** 质量保证 */
	private boolean bQA;
	/** 违约责任 */
	private boolean bDefaultResponsibility;
	/** 争议解决 */
	private boolean bDisputeResolution;
	/**
	 * Each note is stored apart from its flag; setting one does not change the other.
	 */
	private String noteContractPrice;
	private String noteDelivery;
	private String noteSupervision;
	private String noteQA;
	private String noteDefaultResponsibility;
	private String noteDisputeResolution;
	/** 投标保证金提交方式 */
	private String bidBondSubmitType;
	/** 年度保证金 */
	private boolean bYearBond;
	/** 投标保证金金额 */
	private double dBidBond;
	/** 专业服务参数 */
	private Map<String, String> paramsMap = new HashMap<String, String>();
	/** 同价 */
	private boolean bSamePrice;
	/**
	 * The later flags each keep their note right after them.
	 */
	private String noteSamePrice;
	/** 寿命 */
	private boolean bLife;
	private String noteLife;
	/** 按协议供货 */
	private boolean bGoodsByPA;
	private String noteGoodsByPA;

	public String getBidderFullName() {
		return bidderFullName;
	}

	public void setBidderFullName(String bidderFullName) {
		this.bidderFullName = bidderFullName;
	}

	public String getBidderAddress() {
		return bidderAddress;
	}

	public void setBidderAddress(String bidderAddress) {
		this.bidderAddress = bidderAddress;
	}

	public String getBidderZipCode() {
		return bidderZipCode;
	}

	public void setBidderZipCode(String bidderZipCode) {
		this.bidderZipCode = bidderZipCode;
	}

	public String getBidderPhone() {
		return bidderPhone;
	}

	public void setBidderPhone(String bidderPhone) {
		this.bidderPhone = bidderPhone;
	}

	public String getBidderFax() {
		return bidderFax;
	}

	public void setBidderFax(String bidderFax) {
		this.bidderFax = bidderFax;
	}

	public String getAuthRepName() {
		return authRepName;
	}

	public void setAuthRepName(String authRepName) {
		this.authRepName = authRepName;
	}

	public String getAuthRepPos() {
		return authRepPos;
	}

	public void setAuthRepPos(String authRepPos) {
		this.authRepPos = authRepPos;
	}

	/**
	 * The accessor names keep the b prefix of the field, as in isbContractPrice and
	 * setbContractPrice; code that looks these up by name must use the same spelling.
	 */
	public boolean isbContractPrice() {
		return bContractPrice;
	}

	public void setbContractPrice(boolean bContractPrice) {
		this.bContractPrice = bContractPrice;
	}

	public boolean isbDelivery() {
		return bDelivery;
	}

	public void setbDelivery(boolean bDelivery) {
		this.bDelivery = bDelivery;
	}

	public boolean isbSupervision() {
		return bSupervision;
	}

	public void setbSupervision(boolean bSupervision) {
		this.bSupervision = bSupervision;
	}

	public boolean isbQA() {
		return bQA;
	}

	public void setbQA(boolean bQA) {
		this.bQA = bQA;
	}

	public boolean isbDefaultResponsibility() {
		return bDefaultResponsibility;
	}

	public void setbDefaultResponsibility(boolean bDefaultResponsibility) {
		this.bDefaultResponsibility = bDefaultResponsibility;
	}

	public boolean isbDisputeResolution() {
		return bDisputeResolution;
	}

	public void setbDisputeResolution(boolean bDisputeResolution) {
		this.bDisputeResolution = bDisputeResolution;
	}

	public String getNoteContractPrice() {
		return noteContractPrice;
	}

	public void setNoteContractPrice(String noteContractPrice) {
		this.noteContractPrice = noteContractPrice;
	}

	public String getNoteDelivery() {
		return noteDelivery;
	}

	public void setNoteDelivery(String noteDelivery) {
		this.noteDelivery = noteDelivery;
	}

	public String getNoteSupervision() {
		return noteSupervision;
	}

	public void setNoteSupervision(String noteSupervision) {
		this.noteSupervision = noteSupervision;
	}

	public String getNoteQA() {
		return noteQA;
	}

	public void setNoteQA(String noteQA) {
		this.noteQA = noteQA;
	}

	public String getNoteDefaultResponsibility() {
		return noteDefaultResponsibility;
	}

	public void setNoteDefaultResponsibility(String noteDefaultResponsibility) {
		this.noteDefaultResponsibility = noteDefaultResponsibility;
	}

	public String getNoteDisputeResolution() {
		return noteDisputeResolution;
	}

	public void setNoteDisputeResolution(String noteDisputeResolution) {
		this.noteDisputeResolution = noteDisputeResolution;
	}

	public String getBidBondSubmitType() {
		return bidBondSubmitType;
	}

	public void setBidBondSubmitType(String bidBondSubmitType) {
		this.bidBondSubmitType = bidBondSubmitType;
	}

	public boolean isbYearBond() {
		return bYearBond;
	}

	public void setbYearBond(boolean bYearBond) {
		this.bYearBond = bYearBond;
	}

	/**
	 * The amount is returned exactly as stored.
	 */
	public double getdBidBond() {
		return dBidBond;
	}

	public void setdBidBond(double dBidBond) {
		this.dBidBond = dBidBond;
	}

	/**
	 * Returns the live map, so changes made by a caller are saved with the letter.
	 */
	public Map<String, String> getParamsMap() {
		return paramsMap;
	}

	/**
	 * Keeps a reference to the given map without copying it, so later changes the caller makes to
	 * it also change this letter.
	 */
	public void setParamsMap(Map<String, String> paramsMap) {
		this.paramsMap = paramsMap;
	}

	public boolean isbSamePrice() {
		return bSamePrice;
	}

	public void setbSamePrice(boolean bSamePrice) {
		this.bSamePrice = bSamePrice;
	}

	public String getNoteSamePrice() {
		return noteSamePrice;
	}

	public void setNoteSamePrice(String noteSamePrice) {
		this.noteSamePrice = noteSamePrice;
	}

	public boolean isbLife() {
		return bLife;
	}

	public void setbLife(boolean bLife) {
		this.bLife = bLife;
	}

	public String getNoteLife() {
		return noteLife;
	}

	public void setNoteLife(String noteLife) {
		this.noteLife = noteLife;
	}

	public boolean isbGoodsByPA() {
		return bGoodsByPA;
	}

	public void setbGoodsByPA(boolean bGoodsByPA) {
		this.bGoodsByPA = bGoodsByPA;
	}

	public String getNoteGoodsByPA() {
		return noteGoodsByPA;
	}

	public void setNoteGoodsByPA(String noteGoodsByPA) {
		this.noteGoodsByPA = noteGoodsByPA;
	}
}
