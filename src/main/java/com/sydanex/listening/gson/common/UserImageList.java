package com.sydanex.listening.gson.common;

import java.io.Serializable;

/**
 * 用户图片列表
 */
public class UserImageList implements Serializable{
	/**
	 * The serialVersionUID is fixed at 1. Renaming a field makes older serialized copies come back
	 * with that field unset.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The fields are public, so the accessors below can be bypassed.
	 */
	public int id;
	public String uImageBigUrl;
	public String uImageUrl;
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the uImageBigUrl
	 */
	public String getuImageBigUrl() {
		return uImageBigUrl;
	}
	/**
	 * @param uImageBigUrl the uImageBigUrl to set
	 */
	public void setuImageBigUrl(String uImageBigUrl) {
		this.uImageBigUrl = uImageBigUrl;
	}
	/**
	 * @return the uImageUrl
	 */
	public String getuImageUrl() {
		return uImageUrl;
	}
	/**
	 * @param uImageUrl the uImageUrl to set
	 */
	public void setuImageUrl(String uImageUrl) {
		this.uImageUrl = uImageUrl;
	}
	
	
}
