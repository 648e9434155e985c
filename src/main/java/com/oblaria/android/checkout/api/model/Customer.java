/*
 * Jackson model of a customer record, mapping snake_case and "c_"-prefixed custom attributes onto
 * fields, with a two-argument constructor that builds a guest. Some JSON properties go through
 * setters rather than fields: the four opt-in flags keep both the raw string and a boolean that is
 * true only for "true" in any letter case, and "c_ocapiCustomResponse" holds a nested JSON string
 * that is parsed again into Children. toString and getJSONObjectForGuestForm turn the name and
 * email fields into a filled settings template and a placeholder-keyed JSON object. The type
 * reports view type 5 through ViewType.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.account.mymothercare.model.Children;
import com.oblaria.android.account.mymothercare.model.CustomChildResponse;
import com.oblaria.android.utils.ViewType;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model pojo class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer implements ViewType {

    @JsonProperty("gender")
    private int gender;

    @JsonProperty("title")
    private String title;

    @JsonProperty("birthday")
    private String birthday;

    @JsonProperty("login")
    private String login;

    @JsonProperty("email")
    private String email;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("last_login_time")
    private String lastLoginTime;

    @JsonProperty("previous_login_time")
    private String previousLoginTime;

    @JsonProperty("customer_id")
    private String customerId;

    @JsonProperty("auth_type")
    private String authType;

    @JsonProperty("customer_no")
    private String customerNo;

    @JsonProperty("creation_date")
    private String creationDate;

    @JsonProperty("phone_mobile")
    private String phoneMobile;

    @JsonProperty("phone_home")
    private String phoneHome;

    @JsonProperty("enabled")
    private boolean enabled;

    @JsonProperty("c_duedate")
    private String dueDate = null;

    /**
     * Starts as an empty list so getChildIds returns a list when the property is absent from the
     * payload.
     */
    @JsonProperty("c_childrenIds")
    private ArrayList<String> childIds = new ArrayList<>();

    @JsonProperty("c_addressBookLastModified")
    private String cAddressBookLastModified;

    @JsonProperty("c_favouriteStoreUUID")
    private String cFavouriteStoreUUID;

    @JsonProperty("c_relation")
    private String relation;

    @JsonProperty("c_isMyOblaria")
    private boolean myOblaria;

    @JsonProperty("c_customLastModified")
    private String cCustomLastModified;

    @JsonProperty("last_visit_time")
    private String lastVisitTime;

    @JsonProperty("previous_visit_time")
    private String previousVisitTime;

    @JsonProperty("preferred_locale")
    private String preferredLocale;

    /**
     * The opt-in fields carry no JSON annotation; they are filled only through the annotated
     * setters further down.
     */
    private boolean emailOptIn;

    private String emailOptInString;

    private boolean postOptIn;

    private String postOptInString;

    private String thirdPartyOptInString;

    private boolean smsOptIn;

    private String smsOptInString;

    /**
     * Defaults to true, unlike the other three flags, so a payload without "c_MC3rdPartyOptIn"
     * leaves it true while thirdPartyOptInString stays null.
     */
    private boolean thirdPartyOptIn = true;

    /**
     * Starts empty so getChildren has a value when "c_ocapiCustomResponse" is absent; setChildren
     * replaces it.
     */
    private Children children = new Children();

    /**
     * @param customerId customer id.
     * @param email      email.
     */
    public Customer(String customerId, String email) {
        this.email = email;
        this.customerId = customerId;
        this.authType = "guest";
    }

    /**
     * Empty constructor for parsing.
     */
    public Customer() {

    }

    public String getDueDate() {
        return dueDate;
    }

    public String getAuthType() {
        return authType;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLogin() {
        return login;
    }

    public String getTitle() {
        return title;

    }

    public String getcFavouriteStoreUUID() {
        return cFavouriteStoreUUID;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    /**
     * Converting children string to children model.
     *
     * @param json json response.
     */
    @SuppressWarnings("unused")
    @JsonProperty("c_ocapiCustomResponse")
    public void setChildren(String json) {
        // The property arrives as a JSON string, so it is parsed a second time as
        // CustomChildResponse and only its children are kept; a parse IOException resets children
        // to an empty Children instead of failing the whole customer parse.
        try {
            children = Mapper.objectOrThrow((json),
                    CustomChildResponse.class).getChildren();
        } catch (IOException e) {
            children = new Children();
        }
    }

    public Children getChildren() {
        return children;
    }

    public boolean isMyOblaria() {
        return myOblaria;
    }

    public String getRelation() {
        return relation;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ArrayList<String> getChildIds() {
        return childIds;
    }

    public boolean isEmailOptIn() {
        return emailOptIn;
    }

    public boolean isPostOptIn() {
        return postOptIn;
    }

    public boolean isSmsOptIn() {
        return smsOptIn;
    }

    public boolean isThirdPartyOptIn() {
        return thirdPartyOptIn;
    }

    public String getEmailOptInString() {
        return emailOptInString;
    }

    public String getPostOptInString() {
        return postOptInString;
    }

    public String getSmsOptInString() {
        return smsOptInString;
    }

    public String getThirdPartyOptInString() {
        return thirdPartyOptInString;
    }

    @Override
    public String toString() {
        // Each placeholder is replaced everywhere it occurs; with a template "{TITLEENTRY}
        // {FIRSTNAMEENTRY}", title "Ms" and first name "Ann" give "Ms Ann", and a null field
        // becomes an empty string rather than "null".
        String registerPrePopulate =
                SettingsManager.getInstance().getString("RegisterPrePopulate");
        registerPrePopulate = registerPrePopulate.replace("{TITLEENTRY}",
                getTitle() == null ? "" : getTitle());
        registerPrePopulate = registerPrePopulate.replace("{FIRSTNAMEENTRY}",
                getFirstName() == null ? "" : getFirstName());
        registerPrePopulate = registerPrePopulate.replace("{LASTNAMEENTRY}",
                getLastName() == null ? "" : getLastName());
        registerPrePopulate = registerPrePopulate.replace("{EMAILENTRY}",
                getEmail() == null ? "" : getEmail());

        return registerPrePopulate;
    }

    /**
     * @return json object.
     */
    @SuppressWarnings("unused")
    public JSONObject getJSONObjectForGuestForm() {
        // Keys are the literal placeholder texts, so "{" + "EMAIL" + "}" is the key "{EMAIL}";
        // putting a null value removes the key, so missing fields are simply absent from the
        // result.
        JSONObject details = new JSONObject();
        try {
            details.put("{" + "EMAIL" + "}", email);
            details.put("{TITLE}", title);
            details.put("{FIRSTNAME}", firstName);
            details.put("{LASTNAME}", lastName);
            details.put("{PHONE}", phoneMobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return details;
    }

    @JsonProperty("c_MCEmailOptInFlag")
    public void setEmailOptIn(String optIn) {
        emailOptInString = optIn;
        this.emailOptIn = "true".equalsIgnoreCase(optIn);
    }

    @JsonProperty("c_MCpostFlag")
    public void setPostOptIn(String optIn) {
        postOptInString = optIn;
        this.postOptIn = "true".equalsIgnoreCase(optIn);
    }

    @JsonProperty("c_MCsmsFlag")
    public void setSmsOptIn(String optIn) {
        smsOptInString = optIn;
        this.smsOptIn = "true".equalsIgnoreCase(optIn);
    }

    @JsonProperty("c_MC3rdPartyOptIn")
    public void setThirdPartyOptIn(String optIn) {
        thirdPartyOptInString = optIn;
        // Once this setter runs it overrides the true default, so an explicit null or any text
        // other than "true" turns third-party opt-in off.
        this.thirdPartyOptIn = "true".equalsIgnoreCase(optIn);
    }

    @JsonIgnore
    @Override
    public int getViewType() {
        // @JsonIgnore above keeps this fixed value out of the JSON; it only drives view-type
        // dispatch.
        return 5;
    }
}
