/*
 * Top-level Jackson model of a form. It holds standard Sections, an alternative Sections_Manual
 * block and a list of URLs entries, each bound through an annotated getter and setter pair.
 * Unknown JSON properties are ignored.
 */
package com.cyrolor.framework.nnforms.form.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FullForm {

	/**
	 * Each of these stays null when its JSON key is missing.
	 */
	private SectionsManual manualSections;
	private ArrayList<URLs> urls;
	private Sections sections;

	@JsonProperty("Sections")
	public Sections getSections() {
		return sections;
	}

	@JsonProperty("Sections")
	public void setSections(Sections sections) {
		this.sections = sections;
	}

	@JsonProperty("Sections_Manual")
	public SectionsManual getManualSections() {
		return manualSections;
	}

	@JsonProperty("Sections_Manual")
	public void setManualSections(SectionsManual sections) {
		this.manualSections = sections;
	}

	@JsonProperty("URLs")
	public ArrayList<URLs> getUrls() {
		return urls;
	}

	@JsonProperty("URLs")
	public void setUrls(ArrayList<URLs> urls) {
		this.urls = urls;
	}

}
