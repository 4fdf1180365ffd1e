/*
 * Holds a vehicle's rated load and rated volume as strings. No constructor is declared, so both
 * stay null until their setters run.
 */
package com.brilarix.transit.load.entity;

/**
 * @Description: 额定载重和体积
 */
public class RatedVolumeEntity {
	/** 额定载重 */
	private String ratedLoad;
	/** 额定体积 */
	private String ratedVolume;
	public String getRatedLoad() {
		return ratedLoad;
	}
	public void setRatedLoad(String ratedLoad) {
		this.ratedLoad = ratedLoad;
	}
	public String getRatedVolume() {
		return ratedVolume;
	}
	public void setRatedVolume(String ratedVolume) {
		this.ratedVolume = ratedVolume;
	}

}
