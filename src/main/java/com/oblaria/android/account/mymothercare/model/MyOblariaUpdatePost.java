/*
 * Builds the My Oblaria profile-update payload directly as a JSONObject, reading the signed-in
 * customer's details, children and due date from the ApiCustomerManager singleton. The base
 * profile, opt-in flags and child ids are written first. The hasChildren and hasDueDate arguments
 * then choose which child profile data and due-date consent keys are added or overwritten. A
 * JSONException is only logged, which leaves a partly built object.
 */
package com.oblaria.android.account.mymothercare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MyOblariaUpdatePost extends JSONObject{

	public MyOblariaUpdatePost(boolean hasChildren, Boolean hasDueDate){
		super();
		try {
			// putOpt skips keys whose value is null, so any profile value the manager lacks is
			// simply absent from the payload.
			this.putOpt("customer_no", ApiCustomerManager.getInstance().getCustomerNo());
			this.putOpt("title", ApiCustomerManager.getInstance().getTitle());
			this.putOpt("first_name", ApiCustomerManager.getInstance().getFirstName());
			this.putOpt("last_name", ApiCustomerManager.getInstance().getLastName());
			this.putOpt("email", ApiCustomerManager.getInstance().getEmail());
			this.putOpt("c_channel", NNSettings.string("ChannelApiAppString"));

			// JSONObject.NULL is needed because putOpt with a plain null would leave c_duedate out
			// entirely instead of sending it as JSON null.
			if(ApiCustomerManager.getInstance().getDueDatePostString() == null) {
				this.putOpt("c_duedate", JSONObject.NULL);
			} else {
				this.putOpt("c_duedate", ApiCustomerManager.getInstance().getDueDatePostString());
			}
			
			this.putOpt("c_relation", ApiCustomerManager.getInstance().getRelationship());
			this.putOpt("c_MCEmailOptInFlag", Utils.substitutePostBooleanValue(true));
			this.putOpt("c_MCEmailOptInFlagDate", ApiAccountRestClient.getFormattedDate());
			this.putOpt("c_emailOptInTCDate", ApiAccountRestClient.getFormattedDate());
			this.putOpt("c_mymcEmailOptinFlag", Utils.substitutePostBooleanValue(true));
			this.putOpt("c_mymcEmailOptinDate", ApiAccountRestClient.getFormattedDate());
			this.putOpt("c_mymcEmailOptinTCdate", ApiAccountRestClient.getFormattedDate());
			// The branches below may put the same keys again, and putOpt replaces the earlier
			// value.
			this.putOpt("c_childrenIds", new JSONArray(ApiCustomerManager.getInstance().getChildIds()));

			if(hasChildren && hasDueDate) {
				this.putOpt("c_childrenIds", new JSONArray(ApiCustomerManager.getInstance().getChildIds()));
				this.putOpt("c_duedate", ApiCustomerManager.getInstance().getDueDatePostString());
				this.putOpt("c_parentalConsentDueDateFlag", Utils.substitutePostBooleanValue(true));
				this.putOpt("c_parentalConsentDueDate", ApiAccountRestClient.getFormattedDate());
				this.putOpt("c_childProfileData", new JSONArray(ApiCustomerManager.getInstance().getChildrenPost()));
			} else if (hasChildren) {
				this.putOpt("c_childrenIds", new JSONArray(ApiCustomerManager.getInstance().getChildIds()));
				this.putOpt("c_childProfileData", new JSONArray(ApiCustomerManager.getInstance().getChildrenPost()));
			} else if (hasDueDate || ApiCustomerManager.getInstance().getDueDate() == null) {
				if(ApiCustomerManager.getInstance().getDueDatePostString() == null) {
					// must unset due date as it's null
					this.putOpt("c_childProfileData", new JSONArray(ApiCustomerManager.getInstance().getChildrenPost()));
					this.putOpt("c_duedate", JSONObject.NULL);
				} else {
					// Sends the consent flag and current date with the due-date string, the same
					// keys the hasChildren && hasDueDate branch writes.
					this.putOpt("c_childProfileData", new JSONArray(ApiCustomerManager.getInstance().getChildrenPost()));
					this.putOpt("c_duedate", ApiCustomerManager.getInstance().getDueDatePostString());
					this.putOpt("c_parentalConsentDueDateFlag", Utils.substitutePostBooleanValue(true));
					this.putOpt("c_parentalConsentDueDate", ApiAccountRestClient.getFormattedDate());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

}
