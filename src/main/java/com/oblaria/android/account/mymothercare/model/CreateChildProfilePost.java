/*
 * Holds the Jackson request body for creating a child profile: a password read from settings, plus
 * a nested customer record built from a Child and the signed-in parent's account data. These are
 * written under "password" and "customer".
 */
package com.oblaria.android.account.mymothercare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.SimpleDateFormat;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CreateChildProfilePost {

	/**
	 * The field initializer runs under both constructors, so every instance carries this value;
	 * only Jackson reads it, through the annotation.
	 */
	@SuppressWarnings("unused")
	@JsonProperty("password")
	private String password = SettingsManager.getInstance().getString("CreateChildDummyPass");

	@JsonProperty("customer")
	private ChildCustomer customer;
	
	/**
	 * Leaves customer null, and Jackson writes that as null because no inclusion rule is set on
	 * this class.
	 */
	public CreateChildProfilePost(){}
	
	public CreateChildProfilePost(Child c){
		customer = new ChildCustomer(c);
	}

	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class ChildCustomer {

		@SuppressWarnings("unused")
		@JsonProperty("c_childFlag")
		private boolean child = true;

		@JsonProperty("c_childParentalConsentFlag")
		private String childParentalConsentFlag = null;
		
		@JsonProperty("c_childParentalConsentDate")
		private String childParentalConsentDate = null;

		@JsonProperty("login")
		private String login;
		
		@JsonProperty("email")
		private String email;

		@JsonProperty("last_name")
		private String last_name;

		@JsonProperty("gender")
		private int gender;

		@JsonProperty("c_relation")
		private String relation;

		@JsonProperty("c_parentCustomerNo")
		private String parentCustomerNo;

		@JsonProperty("birthday")
		private String birthday;

		public ChildCustomer(){}

		/**
		 * Copies the email, last name, relationship and customer number from the signed-in parent;
		 * the parent's number links the child through c_parentCustomerNo. For example, a parent
		 * login of "parent" becomes "parent_" followed by the current epoch milliseconds.
		 */
		public ChildCustomer(Child c) {
			// timestamp suffix keeps each child's login unique
			String suffix =  "_" + System.currentTimeMillis();
			login = ApiCustomerManager.getInstance().getLogin() + suffix;
			email = ApiCustomerManager.getInstance().getEmail();
			last_name = ApiCustomerManager.getInstance().getLastName();
			gender = c.getGenderInt();
			relation = ApiCustomerManager.getInstance().getRelationship();
			parentCustomerNo = ApiCustomerManager.getInstance().getCustomerNo();
			// Takes its pattern from its own settings key, separate from the one ChildPost uses
			// for the same birthday.
			SimpleDateFormat format = new SimpleDateFormat(SettingsManager.getInstance().getString("MyOblariaCreateChildBirthdayFormat"));
			birthday = format.format(c.getBirthday());
			
			childParentalConsentDate = ApiAccountRestClient.getFormattedDate();
			// The no-arg constructor never reaches these lines, so both consent fields stay null
			// there.
			childParentalConsentFlag = Utils.substitutePostBooleanValue(true);
		}
	}
	
}
