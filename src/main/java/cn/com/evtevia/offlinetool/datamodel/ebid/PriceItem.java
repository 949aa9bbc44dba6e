/*
 * Links one price form to the signing and encryption result for it, both saved with the package.
 */
package cn.com.evtevia.offlinetool.datamodel.ebid;

import java.io.Serializable;
import java.util.Map;

/**
 * 报价明细
 */
public class PriceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 报价表 */
	private BiddingFile priceForm;
	/** 报价表的签名加密结果 */
	private Map<String, String> mapValue;

	public PriceItem(BiddingFile priceForm) {
		this.priceForm = priceForm;
	}

	public BiddingFile getPriceForm() {
		return priceForm;
	}

	public void setMapValue(Map<String, String> mapValue) {
		this.mapValue = mapValue;
	}
}
