/*
 * Holds a user profile as String fields plus a list of ImageList entries. The twelve-argument
 * constructor fills every field, while the one-argument constructor sets only the image list. Each
 * of the twelve fields has a getter and a setter.
 */
package com.sydanex.listening.gson.common;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
	private String head_img_path; // 头像
	private String birthday; // 出生日期
	private String sex; // 性别
	private String constellation; // 星座
	private String BG_IMAGE_1; // 一张背景图
	private String user_login; // 用户名
	private String nickname; // 昵称
	private String exam_date; // 考试时间
	private String address; // 地址
	private String BG_IMAGE_2; // 一张背景图
	/**
	 * The empty ArrayList is only a field default. Both constructors then assign the caller's
	 * list, so passing null leaves this null and the default is never kept.
	 */
	private List<ImageList> ImageList = new ArrayList<ImageList>(); // 图片列表
	private String telephone; // 电话号码

	/**
	 * Takes twelve positional parameters, eleven of them Strings. Swapping two, such as nickname
	 * and user_login, compiles and stores values in the wrong fields.
	 */
	public UserInfo(String head_img_path, String birthday, String sex,
			String constellation, String bG_IMAGE_1, String user_login,
			String nickname, String exam_date, String address,
			String bG_IMAGE_2, List<ImageList> imageList, String telephone) {
		super();
		this.head_img_path = head_img_path;
		this.birthday = birthday;
		this.sex = sex;
		this.constellation = constellation;
		// No this. is needed because the parameter bG_IMAGE_1 differs in case from the field
		// BG_IMAGE_1; the same holds for BG_IMAGE_2 and ImageList.
		BG_IMAGE_1 = bG_IMAGE_1;
		this.user_login = user_login;
		this.nickname = nickname;
		this.exam_date = exam_date;
		this.address = address;
		BG_IMAGE_2 = bG_IMAGE_2;
		ImageList = imageList;
		this.telephone = telephone;
	}

	/**
	 * Sets only the image list. Every String field stays null, so a call such as getNickname()
	 * returns null.
	 */
	public UserInfo(List<ImageList> ImageList) {
		super();
		this.ImageList = ImageList;
	}

	public String getHead_img_path() {
		return head_img_path;
	}

	public void setHead_img_path(String head_img_path) {
		this.head_img_path = head_img_path;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<ImageList> getImageList() {
		return ImageList;
	}

	public void setImageList(List<ImageList> ImageList) {
		this.ImageList = ImageList;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getBG_IMAGE_1() {
		return BG_IMAGE_1;
	}

	public void setBG_IMAGE_1(String bG_IMAGE_1) {
		BG_IMAGE_1 = bG_IMAGE_1;
	}

	public String getUser_login() {
		return user_login;
	}

	public void setUser_login(String user_login) {
		this.user_login = user_login;
	}

	public String getExam_date() {
		return exam_date;
	}

	public void setExam_date(String exam_date) {
		this.exam_date = exam_date;
	}

	public String getBG_IMAGE_2() {
		return BG_IMAGE_2;
	}

	public void setBG_IMAGE_2(String bG_IMAGE_2) {
		BG_IMAGE_2 = bG_IMAGE_2;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
