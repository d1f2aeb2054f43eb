/*
 * Plain mutable holder of two Integer and two String fields, each with a getter and a setter that
 * store the value as given without checks, so every field stays null until set.
 */
package com.lorrovo.tones.model;

public class CatagoryServices {
	private Integer id;
	private String catx;
	private String pix;
	private Integer filenum;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getCatx() {
		return catx;
	}
	public void setCatx(String catx) {
		this.catx = catx;
	}
	
	public String getPix() {
		return pix;
	}
	public void setPix(String pix) {
		this.pix = pix;
	}
	public Integer getFilenum() {
		return filenum;
	}
	public void setFilenum(Integer filenum) {
		this.filenum = filenum;
	}
	
	
}
