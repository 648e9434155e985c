/*
 * Deprecated serializable holder that keeps every value, including times and the kick count, as a
 * String, plus an optional list of String entries. It has no logic beyond field access, and the
 * four-argument constructor leaves the list null.
 */
package com.oblaria.android.features.timer.kick.model;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class KickCounterOld implements Serializable {
	/**
	 * A fixed serialVersionUID makes Java serialization compare against this value instead of one
	 * computed from the class shape, so stored streams can still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 6L;

	private String when;
	private String startTime;
	private String elapsedTime;

	private String kicks;
	
	public KickCounterOld() { }

	public KickCounterOld(String when, String startTime, String elapsedTime, String kicks) {
		this.when = when;
		this.startTime = startTime;
		this.elapsedTime = elapsedTime;
		this.kicks = kicks;
	}

	/**
	 * The only constructor that sets recordedData; the other constructors leave it null.
	 */
	public KickCounterOld(String when, String startTime, String elapsedTime, String kicks, ArrayList<String> recordedData) {
		this.when = when;
		this.startTime = startTime;
		this.elapsedTime = elapsedTime;
		this.kicks = kicks;
		this.recordedData = recordedData;
	}
	
	public String getWhen() {
		return when;
	}


	public void setWhen(String when) {
		this.when = when;
	}


	public String getStartTime() {
		return startTime;
	}


	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}


	public String getElapsedTime() {
		return elapsedTime;
	}


	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}


	public String getKicks() {
		return kicks;
	}


	public void setKicks(String kicks) {
		this.kicks = kicks;
	}

	/**
	 * Declared after the accessors but still an ordinary instance field that default serialization
	 * includes.
	 */
	private ArrayList<String> recordedData;

	public ArrayList<String> getRecordedData() {
		return recordedData;
	}

	public void setRecordedData(ArrayList<String> recordedData) {
		this.recordedData = recordedData;
	}


}
