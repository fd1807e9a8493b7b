/*
 * Holds three integer totals for prayers, babies saved and amount raised, using plain getters and
 * setters. Each value is zero until a setter assigns it.
 */
package com.ralnorio.appforlife.models;

public class AppForLife {

	private int total_prayers;
	private int babies_saved;
	private int raised;
	
	
	public int getTotal_prayers() {
		return total_prayers;
	}
	public void setTotal_prayers(int total_prayers) {
		this.total_prayers = total_prayers;
	}
	public int getBabies_saved() {
		return babies_saved;
	}
	public void setBabies_saved(int babies_saved) {
		this.babies_saved = babies_saved;
	}
	public int getRaised() {
		return raised;
	}
	public void setRaised(int raised) {
		this.raised = raised;
	}
	
	
}
