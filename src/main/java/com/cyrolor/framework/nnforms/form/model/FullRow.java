/*
 * Models one form section parsed by Jackson: a name, a footer and its rows. The name and footer
 * getters pass the settings key and the JSON text to NNSettings.string. Because the getters carry
 * the same @JsonProperty names, serializing writes those resolved values back under Section Name
 * and Section Footer.
 */
package com.cyrolor.framework.nnforms.form.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FullRow {

	@JsonProperty("Section Name")
	private String sectionName;
	@JsonProperty("Section Footer")
	private String sectionFooter;
	@JsonProperty("Rows")
	private List<FormRow> rows;
	@JsonProperty("SectionNameSettingsKey")
	private String sectionNameSettingsKey;
	@JsonProperty("SectionFooterSettingsKey")
	private String sectionFooterSettingsKey;

	@JsonProperty("Section Name")
	public String getSectionName() {
		return NNSettings.string(sectionNameSettingsKey, sectionName);
	}

	@JsonProperty("Section Name")
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	@JsonProperty("Section Footer")
	public String getSectionFooter() {
		return NNSettings.string(sectionFooterSettingsKey, sectionFooter);
	}

	@JsonProperty("Section Footer")
	public void setSectionFooter(String sectionFooter) {
		this.sectionFooter = sectionFooter;
	}

	@JsonProperty("Rows")
	public List<FormRow> getRows() {
		return rows;
	}

	/**
	 * Declared with ArrayList while the field and getter use List, so Jackson builds an ArrayList
	 * for Rows.
	 */
	@JsonProperty("Rows")
	public void setRows(ArrayList<FormRow> rows) {
		this.rows = rows;
	}

}
