/*
 * Jackson body for a My Oblaria sign-up. Profile fields are read from the ApiCustomerManager
 * singleton and from settings when the object is built, opt-in flags and dates are stamped in the
 * constructor, and due-date consent is added only when a due date is declared. With NON_NULL, any
 * field still null at serialization is dropped from the JSON.
 */
package com.oblaria.android.account.mymothercare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MyOblariaSignUpPost {

	/**
	 * Set to true here and never reassigned in this class, so it is always serialized as true.
	 */
	@JsonProperty("c_isMyOblaria")
	private boolean isMyOblaria = true;
	
	@JsonProperty("c_duedate")
	private String dueDate = null;
	
	/**
	 * Starts empty and nothing here adds to it, so it is sent as an empty array; NON_NULL only
	 * drops nulls, not empty lists.
	 */
	@JsonProperty("c_childProfileData")
	private ArrayList<ChildPost> children = new ArrayList<ChildPost>();
	
	@JsonProperty("c_childrenIds")
	private ArrayList<String> childIds = new ArrayList<String>();

	@JsonProperty("c_parentalConsentDueDateFlag")
	private String parentalConsentDueDateFlag = null;

	@JsonProperty("c_parentalConsentDueDate")
	private String parentalConsentDueDate = null;
	
	@JsonProperty("c_MCEmailOptInFlag")
	private String mcEmailOptInFlag = null;

	@JsonProperty("c_MCEmailOptInFlagDate")
	private String mcEmailOptInFlagDate = null;
	
	@JsonProperty("c_emailOptInTCDate")
	private String emailOptInTCDate = null;
	
	@JsonProperty("c_mymcEmailOptinFlag")
	private String myMcEmailOptinFlag = null;
	
	@JsonProperty("c_mymcEmailOptinDate")
	private String myMcEmailOptinDate = null;
	
	@JsonProperty("c_mymcEmailOptinTCdate")
	private String myMCEmailOptInTCDate = null;

	@JsonProperty("c_mymcRegDate")
	private String myMcRegDate = null;
	
	@JsonProperty("c_mymcRegTCDate")
	private String myMcRegTCDate = null;
	
	@JsonProperty("c_relation")
	private String relation;

	// user profile data
	
	@JsonProperty("customer_no")
	private String customerNo = ApiCustomerManager.getInstance().getCustomerId();
		
	/**
	 * Like the other profile fields, this is filled by a field initializer from the singleton when
	 * the object is constructed, before the constructor body runs.
	 */
	@JsonProperty("title")
	private String customerTitle = ApiCustomerManager.getInstance().getTitle();
	
	@JsonProperty("first_name")
	private String firstName = ApiCustomerManager.getInstance().getFirstName(); 
	
	@JsonProperty("last_name")
	private String lastName = ApiCustomerManager.getInstance().getLastName(); 
		
	@JsonProperty("email")
	private String email = ApiCustomerManager.getInstance().getEmail();

	@JsonProperty("c_channel")
	private String channel = NNSettings.string("ChannelApiAppString");

	/**
	 * The four opt-in flags all get the same substituted true value, and each date field calls
	 * getFormattedDate on its own. dueDate is taken from the manager whatever the arguments are;
	 * if the manager returns null, NON_NULL leaves c_duedate out.
	 */
	public MyOblariaSignUpPost(boolean hasChildren, Boolean hasDueDate){
		dueDate = ApiCustomerManager.getInstance().getDueDatePostString();
		childIds = ApiCustomerManager.getInstance().getChildIds();
		relation = ApiCustomerManager.getInstance().getRelationship();
		
		mcEmailOptInFlag = Utils.substitutePostBooleanValue(true);
		mcEmailOptInFlagDate = ApiAccountRestClient.getFormattedDate();
		emailOptInTCDate = ApiAccountRestClient.getFormattedDate();
		myMcEmailOptinFlag = Utils.substitutePostBooleanValue(true);
		myMcEmailOptinDate = ApiAccountRestClient.getFormattedDate();
		myMCEmailOptInTCDate = ApiAccountRestClient.getFormattedDate();
		myMcRegDate = ApiAccountRestClient.getFormattedDate();
		myMcRegTCDate = ApiAccountRestClient.getFormattedDate();
		
		// Both branches set the same three fields, so the result depends only on hasDueDate. With
		// hasChildren=false and hasDueDate=true, the flag and consent date are set. With
		// hasDueDate=false, they stay null and are omitted.
		if(hasChildren && hasDueDate) {
			dueDate = ApiCustomerManager.getInstance().getDueDatePostString();
			parentalConsentDueDateFlag = Utils.substitutePostBooleanValue(true);
			parentalConsentDueDate = ApiAccountRestClient.getFormattedDate();
		} else if (hasDueDate) {
			dueDate = ApiCustomerManager.getInstance().getDueDatePostString();
			parentalConsentDueDateFlag = Utils.substitutePostBooleanValue(true); 
			parentalConsentDueDate = ApiAccountRestClient.getFormattedDate();
		}
	}
}
