/*
 * Holds one image waiting for upload: the id of its record and the local path of the picture.
 */
package com.brilarix.express.common.entity;

/**
 * 待上传的电子小票(图片)
 */
public class ElectronicTicketEntity {
	// 记录ID
	private String id;
	// 本地图片路径
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
