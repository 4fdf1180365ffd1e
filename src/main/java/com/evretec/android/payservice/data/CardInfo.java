/*
 * Holds the card data gathered for one transaction: track 2 and track 3 data, validity date, IC
 * card serial number and parameters, card type, PAN and PAN hash. The constructor starts every
 * string at null and cardType at 0. The getters and setters store and return values as given, with
 * no checks or conversion.
 */
package com.evretec.android.payservice.data;

/**
 * 加密卡相关信息
 *
 */
public class CardInfo {
	
	private String encTrack2;//二磁道信息
	private String encTrack3;//三磁道信息
	private String validDate;//有效期
	private String cardSer;//IC卡序列号
	private String icParam;//IC卡参数信息
	/**
	 * Starts at 0 from the constructor; no other values are given a meaning in this class.
	 */
	private int cardType;//卡类型
	private String pan;//pan信息
	private String panHash;//pan哈希值
	
	public CardInfo(){
		this.encTrack2 = null;
		this.encTrack3 = null;
		this.validDate = null;
		this.cardSer = null;
		this.icParam = null;
		this.cardType = 0;
		this.pan = null;
		this.panHash = null;
		
    }

	/**
	 * 获取当前卡类型
	 * @return 卡类型
	 */
	public int getCardType() {
		return this.cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getEncTrack2() {
		return encTrack2;
	}

	public void setEncTrack2(String encTrack2) {
		this.encTrack2 = encTrack2;
	}

	public String getEncTrack3() {
		return encTrack3;
	}
	
	public void setEncTrack3(String encTrack3) {
		this.encTrack3 = encTrack3;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getCardSer() {
		return cardSer;
	}

	public void setCardSer(String cardSer) {
		this.cardSer = cardSer;
	}

	public String getIcParam() {
		return icParam;
	}

	public void setIcParam(String icParam) {
		this.icParam = icParam;
	}
	
	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

    public String getPanHash() {
        return this.panHash;
    }

    /**
     * Setting pan does not touch panHash, and setting panHash does not touch pan, so callers keep
     * the two in step.
     */
    public void setPanHash(String panHash) {
        this.panHash = panHash;
    }
}
