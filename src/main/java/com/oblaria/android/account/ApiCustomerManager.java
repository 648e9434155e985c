/*
 * Keeps one shared, lazily created instance holding the signed-in customer's profile, along with
 * the children list, their ids, the due date and the relationship used by the account screens.
 * setParentProfile stores the profile that the name, login, email and number getters read. When no
 * profile is set, those getters fall back to the separately set login and last name, or to empty
 * strings. setMyOblariaDetails loads children, ids and due date from a customer and clears the
 * edit flag. editChild and removeChild then change that state and set the flags that isChildUpdate
 * and childDeleted report, while getChildrenPost and getDueDatePostString turn the state into
 * values for sending back.
 */
package com.oblaria.android.account;

import android.text.TextUtils;

import com.oblaria.android.account.mymothercare.model.Child;
import com.oblaria.android.account.mymothercare.model.ChildPost;
import com.oblaria.android.account.mymothercare.model.Children;
import com.oblaria.android.checkout.api.model.Customer;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the signed-in customer's profile and children details
 */
public class ApiCustomerManager {

    /**
     * resetInstance replaces this rather than clearing it, so any caller still holding the old
     * reference keeps seeing the old state.
     */
    private static ApiCustomerManager instance;

    public static ApiCustomerManager getInstance() {
        if (ApiCustomerManager.instance == null) {
            ApiCustomerManager.instance = new ApiCustomerManager();
        }

        return ApiCustomerManager.instance;
    }

    public void resetInstance() {
        ApiCustomerManager.instance = new ApiCustomerManager();
    }

    /**
     * Starts empty so addChild works before any customer is loaded; setChildren stores whatever it
     * is given, and numberOfChildren reports 0 when that is null.
     */
    private Children children = new Children();
    /**
     * Customer numbers of existing children; removeChild drops an entry by matching the child's
     * customer number, so removing a child without one leaves this list unchanged.
     */
    private ArrayList<String> childIds = new ArrayList<>();

    private String relationship;
    private Date dueDate;
    private Customer parentProfile;
    private String login;
    private String lastName;

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getRelationship() {
        return relationship;
    }

    public Children getChildren() {
        return children;
    }

    public void setChildren(Children children) {
        this.children = children;
    }

    public void setChildIds(ArrayList<String> childIds) {
        this.childIds = childIds;
    }

    public ArrayList<String> getChildIds() {
        return childIds;
    }

    public int numberOfChildren() {
        return this.children == null ? 0 : this.children.size();
    }

    public void addChild(Child child) {
        this.children.add(child);
    }

    /**
     * Set by removeChild only for plain deletions, not for edits, and setMyOblariaDetails does not
     * clear it.
     */
    public boolean childDeleted = false;
    public boolean editedChild = false;

    /**
     * Removes the child at index without marking a deletion but still drops its id, then clears
     * the new child's customer number and flags it new before inserting it at the same index.
     * Example: editing index 1 of [A, B, C] gives [A, B', C], with B's number removed from
     * childIds. Because B' is flagged new, getChildrenPost leaves it out.
     */
    public void editChild(int index, Child child) {
        // The edited child replaces the old one and is treated as new
        editedChild = true;
        removeChild(index, true, true);
        child.setCustomerNo("");
        child.setNewChild(true);
        this.setEditedChild(true);
        this.children.add(index, child);
    }

    /**
     * True once any child was edited since the last setMyOblariaDetails, or while any child is
     * flagged new.
     */
    public boolean isChildUpdate(){
        if (!editedChild) {
            for (Child child : this.children) {
                if (child.isNewChild()) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    public boolean childDeleted() {
        return childDeleted;
    }

    /**
     * Remove child and child id
     */
    public void removeChild(int index) {
        removeChild(index, true, false);
    }

    /**
     * removeId false keeps childIds unchanged, and isEdit true skips setting childDeleted. The
     * customer number is read before the child is removed, since afterwards index points at a
     * different entry.
     */
    public void removeChild(int index, boolean removeId, boolean isEdit){
        if(!isEdit){
            childDeleted = true;
        }
        if (removeId) {
            if (!TextUtils.isEmpty(this.children.get(index).getCustomerNo())) {
                this.childIds.remove(this.children.get(index).getCustomerNo());
            }
        }
        this.children.remove(index);
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Parses with the format held under the MyOblariaDueDateParseFormat setting; a null or
     * unparseable string, or any other exception, sets dueDate to null rather than keeping the
     * previous date.
     */
    public void setDueDate(String dueDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(SettingsManager.getInstance().getString("MyOblariaDueDateParseFormat"));
            this.dueDate = sdf.parse(dueDate);

        } catch (Exception e) {
            this.dueDate = null;
        }
    }

    public Date getDueDate() {
        return dueDate;
    }

    public Customer getParentProfile() {
        return parentProfile;
    }

    public void setParentProfile(Customer parentProfile) {
        this.parentProfile = parentProfile;
    }

    public String getTitle(){
        return (this.parentProfile != null && this.parentProfile.getTitle() != null) ? this.parentProfile.getTitle() : "";
    }

    public String getFirstName(){
        return (this.parentProfile != null && this.parentProfile.getFirstName() != null) ?  this.parentProfile.getFirstName() : "";
    }

    public String getCustomerId(){
        return (this.parentProfile != null && this.parentProfile.getCustomerId() != null) ?  this.parentProfile.getCustomerId() : "";
    }


    /**
     * Returns null when dueDate is null (SimpleDateFormat.format throws on null) or when
     * formatting fails, because the exception is swallowed and dueDateString keeps its initial
     * null.
     */
    public String getDueDatePostString() {
        String dueDateString = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(SettingsManager.getInstance().getString("MyOblariaDueDatePostFormat"));
            dueDateString = sdf.format(this.dueDate);
        } catch (Exception e) {
        }

        return dueDateString;
    }

    /**
     * Skips children flagged new, so only children loaded from the customer and not edited since
     * are wrapped as ChildPost entries; the result is empty when every child is new.
     */
    public ArrayList<ChildPost> getChildrenPost() {
        ArrayList<ChildPost> childrenPosts = new ArrayList<>();

        for (Child child : getChildren()) {
            if (child.isNewChild()) {
                continue;
            }
            childrenPosts.add(new ChildPost(child));
        }

        return childrenPosts;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * With a profile set, the profile's login is returned as is, even if null; the stored login is
     * only used when there is no profile.
     */
    public String getLogin() {

        if (getParentProfile() != null) {
            return getParentProfile().getLogin();
        } else {
            return this.login;
        }
    }

    public String getCustomerNo() {
        if (getParentProfile() != null) {
            return getParentProfile().getCustomerNo();
        } else {
            return "";
        }
    }

    /**
     * With no profile this falls back to the stored login, since no separate email is kept.
     */
    public String getEmail() {
        if (getParentProfile() != null) {
            return getParentProfile().getEmail();
        } else {
            return this.login;
        }
    }

    public String getLastName() {
        if (getParentProfile() != null) {
            return getParentProfile().getLastName();
        } else {
            return this.lastName;
        }
    }

    /**
     * Replaces children, due date and ids wholesale. The relationship is taken from the first
     * child only, so with no children the previously stored relationship stays, and childDeleted
     * is left as it was.
     */
    public void setMyOblariaDetails(Customer customer) {
        editedChild = false;
        setChildren(customer.getChildren());
        setDueDate(customer.getDueDate());
        setChildIds(customer.getChildIds());

        if (!CollectionsUtils.isEmpty(getChildren())) {
            setRelationship(getChildren().get(0).getRelationship());
        }
    }

    public void setEditedChild(boolean editedChild){
        this.editedChild = editedChild;
    }
}
