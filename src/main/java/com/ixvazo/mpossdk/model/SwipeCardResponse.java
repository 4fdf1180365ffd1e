package com.ixvazo.mpossdk.model;

/**
 * Card data read by the reader: a magnetic stripe (TRACK) or a chip card (IC).
 */
public class SwipeCardResponse {

	public enum CardType {
		TRACK, IC
	}

	private CardType cardType;
	private String pan;
	private String panHash;
	private String oneTrack;
	private String twoTrack;
	private String threeTrack;
	private int track1Length;
	private int track2Length;
	private int track3Length;
	private String unencryptedTrack2Data;
	private String expiryDate;
	private String KSN;
	private String extras;
	private String encryptedIcParams;
	private String icParams;
	private String carSeq;
	private String executeResult;

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPanHash(String panHash) {
		this.panHash = panHash;
	}

	public String getOneTrack() {
		return oneTrack;
	}

	public void setOneTrack(String oneTrack) {
		this.oneTrack = oneTrack;
	}

	public String getTwoTrack() {
		return twoTrack;
	}

	public void setTwoTrack(String twoTrack) {
		this.twoTrack = twoTrack;
	}

	public String getThreeTrack() {
		return threeTrack;
	}

	public void setThreeTrack(String threeTrack) {
		this.threeTrack = threeTrack;
	}

	public int getTrack1Length() {
		return track1Length;
	}

	public void setTrack1Length(int track1Length) {
		this.track1Length = track1Length;
	}

	public int getTrack2Length() {
		return track2Length;
	}

	public void setTrack2Length(int track2Length) {
		this.track2Length = track2Length;
	}

	public int getTrack3Length() {
		return track3Length;
	}

	public void setTrack3Length(int track3Length) {
		this.track3Length = track3Length;
	}

	public String getUnencryptedTrack2Data() {
		return unencryptedTrack2Data;
	}

	public void setUnencryptedTrack2Data(String unencryptedTrack2Data) {
		this.unencryptedTrack2Data = unencryptedTrack2Data;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getKSN() {
		return KSN;
	}

	public void setKSN(String KSN) {
		this.KSN = KSN;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getEncryptedIcParams() {
		return encryptedIcParams;
	}

	public void setEncryptedIcParams(String encryptedIcParams) {
		this.encryptedIcParams = encryptedIcParams;
	}

	public String getIcParams() {
		return icParams;
	}

	public void setIcParams(String icParams) {
		this.icParams = icParams;
	}

	public String getCarSeq() {
		return carSeq;
	}

	public void setCarSeq(String carSeq) {
		this.carSeq = carSeq;
	}

	public void setExecuteResult(String executeResult) {
		this.executeResult = executeResult;
	}

	@Override
	public String toString() {
		return "SwipeCardResponse [cardType=" + cardType + ", pan=" + pan + ", panHash=" + panHash + ", oneTrack="
				+ oneTrack + ", twoTrack=" + twoTrack + ", threeTrack=" + threeTrack + ", expiryDate=" + expiryDate
				+ ", KSN=" + KSN + ", extras=" + extras + ", icParams=" + icParams + ", carSeq=" + carSeq
				+ ", executeResult=" + executeResult + "]";
	}
}
