/*
 * Top level of the TV data: the categories listed under the JSON key "sections", each parsed as a
 * category; unknown keys are skipped.
 */
package com.oblaria.android.features.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OblariaTVList implements Serializable {

	private ArrayList<OblariaTVCategory> sections;
	public OblariaTVList() {
		// Stays an empty list, not null, when the key is absent.
		sections = new ArrayList<OblariaTVCategory>();
	}

	@JsonProperty("sections")
	public ArrayList<OblariaTVCategory> getSections() {
		return sections;
	}
}
