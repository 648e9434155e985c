/*
 * Builds one child's profile as a JSON object from a Child plus the signed-in customer's
 * relationship, and stamps parental consent as given with the current formatted date.
 */
package com.oblaria.android.account.mymothercare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ChildPost extends JSONObject {

	public ChildPost(){
		super();
	}

	/**
	 * The object itself is the payload, and putOpt skips null values, so a missing customer number
	 * or relationship leaves that key out instead of writing null.
	 */
	public ChildPost(Child c){
		super();
		try {
			this.putOpt("CustomerNo", c.getCustomerNo());
			this.putOpt("c_relation", ApiCustomerManager.getInstance().getRelationship());
			this.putOpt("gender", String.valueOf(c.getGenderInt()));
			SimpleDateFormat format =  new SimpleDateFormat(SettingsManager.getInstance().getString("MyOblariaChildBirthdayPostFormat"));
			this.putOpt("birthday", format.format(c.getBirthday()));
			this.putOpt("c_childParentalConsentFlag", Utils.substitutePostBooleanValue(true));
			this.putOpt("c_childParentalConsentDate", ApiAccountRestClient.getFormattedDate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
