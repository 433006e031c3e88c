/*
 * Holds one user profile read from the users answer in MineFragment. Gson fills the public fields
 * straight from the JSON keys, and the getters and setters only read and write those same fields
 * with no checks or conversion.
 */
package com.zalnerio.student.menu.bean;

import java.io.Serializable;

/**
 * Fields are public and keep the snake_case names of the user response body handed to gson.fromJson in
 * MineFragment.loadUserInfo. No serialVersionUID is declared, so changing the fields changes the
 * computed one.
 */
public class StudentBean implements Serializable {

	/**
	 * Passed to ImageLoader.getDefaultAvatarRes to pick a default picture when avatar is null or
	 * at most one character long.
	 */
	public int sex;
	public String name;
	public String mobile;
	public String learn_on;
	/**
	 * A storage path; MineFragment fetches it only when longer than one character and drops its
	 * first character to build the object key.
	 */
	public String avatar;
	public String birth_on;
	/**
	 * Declared int while remain_klasses is a String; Gson reads each key into the type declared
	 * here.
	 */
	public int used_klasses;
	public String practice_time_blocks;
	public String practice_time;
	public String remain_klasses;

	public int account_status;
  
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLearn_on() {
		return learn_on;
	}

	public void setLearn_on(String learn_on) {
		this.learn_on = learn_on;
	}

	public String getBirth_on() {
		return birth_on;
	}

	public void setBirth_on(String birth_on) {
		this.birth_on = birth_on;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}





	public int getUsed_klasses() {
		return used_klasses;
	}

	public void setUsed_klasses(int used_klasses) {
		this.used_klasses = used_klasses;
	}

	public String getPractice_time_blocks() {
		return practice_time_blocks;
	}

	public void setPractice_time_blocks(String practice_time_blocks) {
		this.practice_time_blocks = practice_time_blocks;
	}

	public String getPractice_time() {
		return practice_time;
	}

	public void setPractice_time(String practice_time) {
		this.practice_time = practice_time;
	}

	public String getRemain_klasses() {
		return remain_klasses;
	}

	public void setRemain_klasses(String remain_klasses) {
		this.remain_klasses = remain_klasses;
	}

	public int getAccount_status() {
		return account_status;
	}

	public void setAccount_status(int account_status) {
		this.account_status = account_status;
	}
}
