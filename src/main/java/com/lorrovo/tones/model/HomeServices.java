/*
 * Pairs a list of Home items with a list of CatagoryServices entries; setters keep the given list
 * references as they are and getters return them, so both are null until set.
 */
package com.lorrovo.tones.model;

import java.util.List;

public class HomeServices {
	private List<Home> ringtones;
	private List<CatagoryServices> catagirias;
		
	public List<CatagoryServices> getCatagirias() {
		return catagirias;
	}
	public void setCatagirias(List<CatagoryServices> catagirias) {
		this.catagirias = catagirias;
	}

	public List<Home> getRingtones() {
		return ringtones;
	}
	public void setRingtones(List<Home> ringtones) {
		this.ringtones = ringtones;
	}

}
