/*
 * Carries one volume-measure row whose three dimensions and piece count are all kept as strings.
 * Any parsing to numbers and any range checking fall to whoever reads the row.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 材积计算的一行：长、宽、高（厘米）与件数，均为整数文本。
 */
public class WeightVolumeEntity {
	String length;
	String width;
	String height;
	String count;

	public String getLength() { return length; }
	public void setLength(String length) { this.length = length; }
	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getCount() { return count; }
	public void setCount(String count) { this.count = count; }
}
