/*
 * Holds three weekly sponsor integers: cost per call, amount donated and number of calls. Each
 * defaults to zero, and no setter validates the values or relates them to each other.
 */
package com.ralnorio.appforlife.models;

public class Sponsor {
	
	private int cost_per_call;
	private int donated_this_week;
	private int calls_this_week;

	public int getCost_per_call() {
		return cost_per_call;
	}

	public void setCost_per_call(int cost_per_call) {
		this.cost_per_call = cost_per_call;
	}

	public int getDonated_this_week() {
		return donated_this_week;
	}

	public void setDonated_this_week(int donated_this_week) {
		this.donated_this_week = donated_this_week;
	}

	public int getCalls_this_week() {
		return calls_this_week;
	}

	public void setCalls_this_week(int calls_this_week) {
		this.calls_this_week = calls_this_week;
	}
	
	
	

}
