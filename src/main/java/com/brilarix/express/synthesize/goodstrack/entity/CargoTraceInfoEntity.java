/*
 * Holds cargo details and an ordered list of trace records from a tracking query. Pieces, volume
 * and weight are Strings that keep the reply's text as-is, so they must be parsed before
 * comparison or arithmetic, and null means never set. Because the class is Serializable, writing
 * an instance with a non-null traceInfos succeeds only if TraceInfoEntity and the list are
 * serializable too.
 */
package com.brilarix.express.synthesize.goodstrack.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 货物跟踪查询返回（AID_01）：货物信息及跟踪记录
 */
public class CargoTraceInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 货物名称 */
	private String crgName;
	/** 提货方式编码 */
	private String takeType;
	/** 运输方式 */
	private String transType;
	/** 件数 */
	private String crgPieces;
	/** 体积 */
	private String crgVolume;
	/** 重量 */
	private String crgWeight;
	/** 目的城市 */
	private String destinationCity;
	/** 跟踪记录 */
	private List<TraceInfoEntity> traceInfos;

	public String getCrgName() {
		return crgName;
	}

	public void setCrgName(String crgName) {
		this.crgName = crgName;
	}

	public String getTakeType() {
		return takeType;
	}

	public void setTakeType(String takeType) {
		this.takeType = takeType;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getCrgPieces() {
		return crgPieces;
	}

	public void setCrgPieces(String crgPieces) {
		this.crgPieces = crgPieces;
	}

	public String getCrgVolume() {
		return crgVolume;
	}

	public void setCrgVolume(String crgVolume) {
		this.crgVolume = crgVolume;
	}

	public String getCrgWeight() {
		return crgWeight;
	}

	public void setCrgWeight(String crgWeight) {
		this.crgWeight = crgWeight;
	}

	public String getDestinationCity() {
		return destinationCity;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this object.
	 */
	public List<TraceInfoEntity> getTraceInfos() {
		return traceInfos;
	}

	public void setTraceInfos(List<TraceInfoEntity> traceInfos) {
		this.traceInfos = traceInfos;
	}
}
