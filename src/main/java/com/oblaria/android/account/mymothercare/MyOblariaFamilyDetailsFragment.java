/*
 * Shows and edits a family profile (a relationship, an optional due date and a list of children)
 * with consent and marketing checkboxes, then submits it to the account API. On view creation it
 * wires the pickers and links and sets the submit button for the current route. When a parent
 * profile exists, it fetches the customer, captures the initial relationship and due date, and
 * fills the layout. State is shared through the ApiCustomerManager singleton (children,
 * relationship, due date, edit and delete flags), through the day/month/year fields, and through a
 * "MyPrefsFile" preferences file. Submitting runs canContinue, then registerOrUpdate, then
 * createChild one child at a time, then updateCustomer; onPause cancels every request tagged with
 * TAG.
 */
package com.oblaria.android.account.mymothercare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.mymothercare.model.Child;
import com.oblaria.android.account.mymothercare.model.MyOblariaSignUpPost;
import com.oblaria.android.account.mymothercare.model.MyOblariaUpdatePost;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.error.CheckoutError;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.utils.PromoCodeRestClient;
import com.oblaria.android.customviews.MCCheckbox;
import com.oblaria.android.onboarding.TermsConditionsBottomSheet;
import com.oblaria.android.shop.product.views.DatePicker;
import com.oblaria.android.utils.AlertUtil.AlertBuilder;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.MCClickableSpan;
import com.oblaria.android.utils.MCFormatter;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOblariaFamilyDetailsFragment extends Fragment {

    /**
     * Volley tag passed to getCustomer, registerUser and updateCustomer, so onPause can cancel
     * those requests with cancelAll(TAG).
     */
    static final String TAG = MyOblariaFamilyDetailsFragment.class.getSimpleName();
    /**
     * Static, so the message is read from settings once, when the class is first initialised, and
     * not on each use.
     */
    static final String ERROR_MESSAGE = SettingsManager.getInstance().getString("MyOblariaError");

    private TextView contactSpecificsTextview;
    private RelativeLayout termsLayout;
    private TextView termsAndConditions;
    private TextView unsubscribeText;
    private TextView proceedTextView;
    private LinearLayout childrenViewHolder;
    private RelativeLayout childrenLayout;
    private RelativeLayout addChildLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout parentalConsentConditionLayout;
    private MCCheckbox parentalConsentCheckBox;
    private MCCheckbox dueDateConditionCheckBox;
    private MCCheckbox marketingCheckbox;
    private RelativeLayout dueDateConditionLayout;
    private TextView aboutTitle;
     TextView relationTextView;
     TextView dueDateTextView;
    /**
     * Due date parts with a 1-based month (3 means March). All three at 0 means no due date, which
     * is what hasDueDate tests. saveDueDate writes them as day/month/year.
     */
    int dueDateDay;
    int dueDateMonth;
    int dueDateYear;
    /**
     * Static and assigned only in the getCustomer response, on a non-UPDATE route when the server
     * has no due date. getDueDateFromSharedPrefs reads it, so it must be assigned before that
     * call.
     */
    static SharedPreferences prefs;
    /**
     * Built once from a comma-separated setting and used as the relationship picker's values. For
     * example, three comma-separated names give indices 0 to 2. Spaces around commas are kept in
     * the entries.
     */
    static final String[] arrayOfRelations = getRelationsFromSettings();
    /**
     * Index into arrayOfRelations picked in the relationship dialog. It is reset to 0 each time
     * the dialog opens.
     */
    int relationshipPointer;

    /**
     * Snapshot of the server values, taken in the getCustomer response and null before it arrives.
     * The *Modified checks compare the singleton's current values against it to tell what the user
     * changed.
     */
    Date initialDueDate;
    String initialRelationship;
    /**
     * Pattern comes from settings. It formats dates for display and also parses the unpadded
     * day/month/year strings built in setDueDate.
     */
    private SimpleDateFormat displayDateFormatter = new SimpleDateFormat(SettingsManager.getInstance().getString("MyOblariaDateDisplayFormat"));
    /**
     * Parses the due date string in the customer returned by getCustomer.
     */
    SimpleDateFormat apiDateFormatter = new SimpleDateFormat(SettingsManager.getInstance().getString("MyOblariaDueDateParseFormat"));

    public static MyOblariaFamilyDetailsFragment newInstance() {
        return new MyOblariaFamilyDetailsFragment();
    }

    /**
     * Shared by the empty-state row and the "add another child" row. The isAdded guard stops a
     * detached fragment from starting an activity.
     */
    OnClickListener addChildrenOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) startAddChildrenActivity();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_oblaria_family_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        proceedTextView = (TextView) view.findViewById(R.id.join_proceed_textview);
        childrenLayout = (RelativeLayout) view.findViewById(R.id.add_child_layout);
        childrenViewHolder = (LinearLayout) view.findViewById(R.id.children_holder);
        addChildLayout = (RelativeLayout) view.findViewById(R.id.children_view_holder);
        relationTextView = (TextView) view.findViewById(R.id.relation_textview);
        dueDateTextView = (TextView) view.findViewById(R.id.due_date_textview);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.about_layout);
        dueDateConditionLayout = (RelativeLayout) view.findViewById(R.id.consent_box_due_date_layout);
        parentalConsentConditionLayout = (RelativeLayout) view.findViewById(R.id.consent_box_parental_layout);
        aboutTitle = (TextView) view.findViewById(R.id.about_title);
        dueDateConditionCheckBox = (MCCheckbox) view.findViewById(R.id.check_mark_button_due_date_agree);
        parentalConsentCheckBox = (MCCheckbox) view.findViewById(R.id.check_mark_button_parental_agree);
        marketingCheckbox = (MCCheckbox) view.findViewById(R.id.check_mark_button);
        contactSpecificsTextview = (TextView) view.findViewById(R.id.contact_specifics_textview);
        unsubscribeText = (TextView) view.findViewById(R.id.unsubscribe_text);
        termsLayout = (RelativeLayout) view.findViewById(R.id.terms_layout);
        termsAndConditions = (TextView) view.findViewById(R.id.terms_conditions);

        aboutTitle.setText(NNSettings.string("AboutMyOblariaText"));

        ImageView unsubscribeIcon = (ImageView) view.findViewById(R.id.unsubscribe_icon);

        // Tapping the due date row opens the date picker, whose OK and clear buttons update the
        // fields, the singleton and the submit button.
        view.findViewById(R.id.due_date_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDueDate();
            }
        });

        view.findViewById(R.id.relation_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRelationship();
            }
        });

        // Opens the about page as a GOTO_URL action handled by the app's action manager. It runs
        // only while the fragment is attached.
        aboutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded())
                    NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_URL", NNSettings.url("MCAboutMyOblariaWebView")), getActivity());
            }
        });

        // Shows an information dialog only; dismissing it changes no subscription state.
        unsubscribeIcon.setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setTitle(NNSettings.string("UnsubscribeMyOblariaTitle"))
                .setMessage(NNSettings.string("UnsubscribeMyOblariaText"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show());

        // getSafeActivity throws a ClassCastException if the host is not MyOblariaActivity, so
        // this fragment is only usable inside that activity.
        getSafeActivity().setFamilyDetailsFragmentDisplaying(true);

        // Runs first with whatever the singleton already holds; fillLayout runs it again after the
        // customer arrives and on every resume.
        setChildrenLayoutVisibility();

        childrenLayout.setOnClickListener(addChildrenOnClickListener);
        // children_view_holder is the same view stored in addChildLayout, so both the empty state
        // and the "add" row open the add-children screen.
        view.findViewById(R.id.children_view_holder).setOnClickListener(addChildrenOnClickListener);

        if (getSafeActivity().isFromMyAccount()) {
            view.findViewById(R.id.myAccountBottomBar).setVisibility(View.GONE);
        }

        // UPDATE starts with submit disabled until something changes. Other routes only colour the
        // button red here; a click listener is attached only when submitButtonState(true) runs
        // later, from a picker, fillLayout or displayParentalConsentConditions.
        if ("UPDATE".equals(MyOblariaClient.INSTANCE.getRoute())) {
            view.findViewById(R.id.myAccountBottomBar).setVisibility(View.GONE);
            proceedTextView.setText(SettingsManager.getInstance().getString("UpdateButtonText"));
            submitButtonState(false);

        } else {
            proceedTextView.setText(SettingsManager.getInstance().getString("MyOblariaJoinNowText"));
            proceedTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mc_red));
        }

        joinViews();

        // Writes to the default preferences file, which is a different file from the "MyPrefsFile"
        // that saveDueDate writes "newDueDate" into.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("newDueDate", "").apply();

        // Without a parent profile, no customer is fetched and no progress dialog is shown; the
        // layout is then filled only by onResume from the singleton.
        if(ApiCustomerManager.getInstance().getParentProfile()!=null) {
            getSafeActivity().showProgressDialog(getActivity(), "", "Please wait...");
            ApiAccountRestClient.INSTANCE.getCustomer(TAG, new ApiResponseListener<Customer>() {
                @Override
                public void onResponse(Customer customer) {
                    if (isAdded()) {
                        ApiCustomerManager.getInstance().setMyOblariaDetails(customer);
                        // The initial values are captured here, after setMyOblariaDetails. The
                        // due date checks in canContinue compare them by reference (== / !=), not
                        // by value. Any later setDueDate call stores a newly parsed Date, so
                        // picking the same day again still counts as a change.
                        initialRelationship = ApiCustomerManager.getInstance().getRelationship();
                        initialDueDate = ApiCustomerManager.getInstance().getDueDate();
                        ApiCustomerManager.getInstance().setRelationship(customer.getRelation());

                        // A due date from the server takes priority; the locally stored children
                        // and due date are read only when the server has none and the route is not
                        // UPDATE.
                        if (customer.getDueDate() != null) {
                            try {
                                initialDueDate = ApiCustomerManager.getInstance().getDueDate();
                                Date date = apiDateFormatter.parse(customer.getDueDate());
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                dueDateDay = cal.get(Calendar.DAY_OF_MONTH);
                                // Calendar.MONTH is 0-based, so +1 gives the 1-based month the
                                // fields use; for example, a MONTH of 2 is stored as 3.
                                dueDateMonth = cal.get(Calendar.MONTH) + 1;
                                dueDateYear = cal.get(Calendar.YEAR);
                            } catch (ParseException e) {
                                // A due date string that fails to parse is treated as no due date.
                                // The sum check below then skips saveDueDate.
                                dueDateDay = dueDateMonth = dueDateYear = 0;
                            }
                            if (dueDateDay + dueDateMonth + dueDateYear != 0) {
                                saveDueDate();
                            }
                        } else if (!"UPDATE".equals(MyOblariaClient.INSTANCE.getRoute())) {
                            // prefs has to be assigned before getDueDateFromSharedPrefs, which
                            // reads this static field. loadDataFromSharedPreferences opens the
                            // file itself.
                            prefs = getSafeActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                            loadDataFromSharedPreferences();
                            getDueDateFromSharedPrefs();
                        }
                        // fillLayout already dismisses the progress dialog; the next call
                        // dismisses it again.
                        fillLayout();
                        getSafeActivity().dismissProgressDialog();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // On failure only the dialog is closed; the layout keeps whatever it showed
                    // from the singleton.
                    if (isAdded())
                        getSafeActivity().dismissProgressDialog();
                }
            });
        }

        // Hidden at first; displayParentalConsentConditions shows it when a child is new or
        // edited.
        parentalConsentConditionLayout.setVisibility(View.GONE);

        // Toggling a checkbox clears the error highlight that canContinue sets on it.
        parentalConsentCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> parentalConsentCheckBox.checkBoxError(false));

        dueDateConditionCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> dueDateConditionCheckBox.checkBoxError(false));

        marketingCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> marketingCheckbox.checkBoxError(false));
    }

    /**
     * true turns the button red and attaches a click handler that validates with canContinue,
     * shows a loader and submits. false removes the handler and greys the button. canContinue runs
     * before the isAdded check, so its alerts can appear even when nothing is submitted.
     */
    final void submitButtonState(Boolean state) {
        if (state) {
            proceedTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mc_red));
            proceedTextView.setOnClickListener(v -> {
                if (canContinue() && isAdded()) {
                    // REGISTER shows "Registering", UPGRADE shows "Upgrading", and any other route
                    // shows "Updating".
                    String loaderText = "REGISTER".equals(MyOblariaClient.INSTANCE.getRoute()) ? "Registering" : ("UPGRADE".equals(MyOblariaClient.INSTANCE.getRoute()) ? "Upgrading" : "Updating");
                    getSafeActivity().showProgressDialog(getActivity(), loaderText, "Please Wait...");
                    registerOrUpdate();
                }
            });

        } else {
            proceedTextView.setOnClickListener(null);
            proceedTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.disabled));
        }
    }

    private void joinViews() {
        unsubscribeText.setText(NNSettings.string("EmailRewardsSubtitle"));
        marketingCheckbox.setText(NNSettings.string("OptInNewsletterMessage"));

        // MCFormatter replaces the placeholder with bold, blue, clickable partner text that opens
        // an explanation dialog.
        MCFormatter.from(NNSettings.string("EmailRewardsText"))
                .with("{SELECTED_PARTNERS}", NNSettings.string("EmailRewardsSelectedPartners")).colorRes(R.color.mc_logan_blue).bold()
                .span(new MCClickableSpan(() -> {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(NNSettings.string("SelectedPartnersTitle"))
                            .setMessage(NNSettings.string("SelectedPartnersAlert"))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                            .show();
                    // The span callback must return a value; null is returned after showing the
                    // dialog.
                    return null;
                })).size(12)
                .into(contactSpecificsTextview);

        // Without LinkMovementMethod, the clickable spans in this TextView would not receive taps.
        contactSpecificsTextview.setMovementMethod(LinkMovementMethod.getInstance());

        // Each of the three placeholders becomes a bold clickable span that opens a bottom sheet
        // with its own title and content id from settings.
        MCFormatter.from(NNSettings.string("MyOblariaTermsConditionsText"))
                .with("{PRIVACY_POLICY}", NNSettings.string("OnboardingPrivacyPolicy")).bold().size(12).span(new MCClickableSpan(() -> {
            createBottomSheet(NNSettings.string("OnboardingPrivacyPolicy"), SettingsManager.getInstance().getString("ApiPrivacyContentId"));
            return null;
        })).with("{T&C}", NNSettings.string("OnboardingTermsAndConditions")).bold().size(12).span(new MCClickableSpan(() -> {
            createBottomSheet(NNSettings.string("OnboardingTermsAndConditions"), SettingsManager.getInstance().getString("ApiTermsContentId"));
            return null;
        })).with("{COOKIE_POLICY}", NNSettings.string("OnboardingCookiePolicy")).size(12).bold().span(new MCClickableSpan(() -> {
            createBottomSheet(NNSettings.string("OnboardingCookiePolicy"), SettingsManager.getInstance().getString("ApiCookiePolicyContentId"));
            return null;
        })).into(termsAndConditions);
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * REGISTER needs a guest token and a new user account before the MyOblaria details are
     * sent. Every other route sends them directly.
     */
    private void registerOrUpdate(){
        if ("REGISTER".equals(MyOblariaClient.INSTANCE.getRoute())) {
            // registerUser starts only after the guest token call succeeds; a token error ends the
            // flow with a toast.
            ApiCheckoutRestClient.INSTANCE.getGuestToken(new ApiResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // If the fragment was detached meanwhile, nothing more happens and the
                            // progress dialog is left to the activity.
                            if (!isAdded()) return;
                            ApiAccountRestClient.INSTANCE.registerUser(TAG, getSafeActivity().getUserDetailsPost(), new ApiResponseListener<Customer>() {
                                @Override
                                public void onResponse(Customer customer) {
                                    // The new customer becomes the parent profile before the
                                    // children are created under it.
                                    ApiCustomerManager.getInstance().setParentProfile(customer);
                                    // Credentials are saved before registerMyOblaria runs, so
                                    // they stay saved even if a later step fails.
                                    Credentials.saveCredentials(getSafeActivity().getRegisterEmail(), getSafeActivity().getRegisterPassword());
                                    registerMyOblaria();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    if (isAdded()) {
                                        CheckoutError checkoutError = new CheckoutError(error);
                                        // An already-used login shows the server's own message;
                                        // any other failure shows the generic error.
                                        if ("LoginAlreadyInUseException".equals(checkoutError.getType())) {
                                            Toast.makeText(getActivity(), checkoutError.getApiErrorMessage(), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Toast.makeText(getActivity(), ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                                        }
                                        getSafeActivity().dismissProgressDialog();
                                    }
                                    getSafeActivity().dismissProgressDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                                getSafeActivity().dismissProgressDialog();
                            }
                            // The trace is printed even when the fragment is detached and no toast
                            // was shown.
                            volleyError.printStackTrace();
                        }
                    }
            );
        } else {
            registerMyOblaria();
        }

    }

    final void registerMyOblaria(){

        // createChild runs first so that the post built below is sent only after every new child
        // has an account. added says whether any child was created in this run.
        createChild(0, new CreateChildListener() {
            @Override
            public void onSuccess(boolean added) {
                Object post;
                // An edited child selects the update post carrying dueDateModified(). Otherwise
                // the sign-up post carries hasDueDate().
                if (ApiCustomerManager.getInstance().editedChild) {
                    post = new MyOblariaUpdatePost(added, dueDateModified());
                } else {
                    post = new MyOblariaSignUpPost(added, hasDueDate());
                }

                // The flag is cleared before the request is sent, whatever the request's outcome.
                ApiCustomerManager.getInstance().editedChild = false;

                ApiAccountRestClient.INSTANCE.updateCustomer(TAG, post, new ApiResponseListener<Customer>() {
                    @Override
                    public void onResponse(Customer customer) {
                        // On success the due date is saved locally, the relationship is synced
                        // from the response, the legacy child JSON is removed, the email goes to
                        // the promo client, and the activity closes.
                        saveDueDate();
                        ApiCustomerManager.getInstance().setRelationship(customer.getRelation());
                        removeLegacyChildData();
                        PromoCodeRestClient.INSTANCE.setEmail(customer.getEmail());
                        getSafeActivity().dismissProgressDialog();
                        getActivity().finish();
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                            getSafeActivity().dismissProgressDialog();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                if (isAdded()) {
                    Toast.makeText(getActivity(), ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                    getSafeActivity().dismissProgressDialog();
                }
            }
        });
    }

    /**
     * All three parts must be non-zero; the clear button and a parse failure set all three to 0.
     */
    final Boolean hasDueDate() {
        return dueDateDay != 0 && dueDateMonth != 0 && dueDateYear != 0;
    }

    /**
     * onSuccess receives whether at least one child account was created in this run.
     */
    public interface CreateChildListener {
        void onSuccess(boolean createdChildren);
        void onError();
    }

    /**
     * Starts the chain with added false, so a family with no new children reports false.
     */
    private void createChild(int index, CreateChildListener createChildListener) {
        createChild(index, false, createChildListener);
    }

    // Creates the accounts of new children one at a time, starting at index, then reports back
     final void createChild(final int index, final boolean added, final CreateChildListener createChildListener) {
        // Existing children are skipped. At the first new child, one request is sent and the
        // method returns, and the callback continues from the next index with added true. This
        // makes the requests strictly sequential. Example: with [existing, new, new], index 1 is
        // posted, then createChild(2) posts index 2, then createChild(3) leaves the loop and calls
        // onSuccess(true).
        for (int i = index; ApiCustomerManager.getInstance().numberOfChildren() > i; i++) {

            if (ApiCustomerManager.getInstance().getChildren().get(i).isNewChild()) {
                final int position = i;
                ApiAccountRestClient.INSTANCE.createChildAccount(ApiCustomerManager.getInstance().getChildren().get(i), new ApiResponseListener<Customer>() {
                    @Override
                    public void onResponse(Customer customer) {
                        // The returned customer number is recorded both in the child id list and
                        // on the child itself.
                        ApiCustomerManager.getInstance().getChildIds().add(customer.getCustomerNo());
                        ApiCustomerManager.getInstance().getChildren().get(position).setCustomerNo(customer.getCustomerNo());
                        if (ApiCustomerManager.getInstance().numberOfChildren() == position - 1) {
                            createChildListener.onSuccess(added);
                        } else {
                            createChild(position + 1, true, createChildListener);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // Any failed creation stops the chain; children created before it keep
                        // their new numbers.
                        createChildListener.onError();
                    }
                });
                return;

            }

            if (ApiCustomerManager.getInstance().numberOfChildren() == i - 1) {
                break;
            }
        }
        // Reached directly, and synchronously, when no children remain to create from index
        // onwards.
        createChildListener.onSuccess(added);
    }


    MyOblariaActivity getSafeActivity() {
        FragmentActivity activity = getActivity();
        // Throws ClassCastException, naming the host, when this fragment is attached to a
        // different activity type.
        if (!(activity instanceof MyOblariaActivity))
            throw new ClassCastException(activity.toString() + " is not MyOblariaActivity");
        return (MyOblariaActivity) activity;
    }

    final void saveDueDate() {
        // The string is unpadded, so day 5 and month 3 give "5/3/" followed by the year; with no
        // due date it is "0/0/0". The older "dueDate" key is removed in the same edit.
        if (isAdded()) getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("newDueDate", String.format("%d/%d/%d", dueDateDay, dueDateMonth, dueDateYear))
                .remove("dueDate").apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling on every resume shows changes made in the add-children activity after
        // returning from it.
        fillLayout();
    }

    private void setChildrenLayoutVisibility() {
        if (!CollectionsUtils.isEmpty(ApiCustomerManager.getInstance().getChildren())) {
            childrenViewHolder.setVisibility(View.VISIBLE);
            childrenLayout.setVisibility(View.GONE);
            // With children present the list is shown, and the add row stays visible only while
            // the count is below the limit (4 when the setting is absent).
            int maxChildren = SettingsManager.getInstance().getInteger("MaximumNumberOfChildren", 4);
            addChildLayout.setVisibility(ApiCustomerManager.getInstance().numberOfChildren() < maxChildren ? View.VISIBLE : View.GONE);

        } else {
            childrenViewHolder.setVisibility(View.GONE);
            childrenLayout.setVisibility(View.VISIBLE);
        }
    }

    public void addChildren() {
        // The list is rebuilt from scratch each time, so repeated fillLayout calls do not
        // duplicate rows.
        childrenViewHolder.removeAllViews();
        for (int i = 1; i < ApiCustomerManager.getInstance().numberOfChildren() + 1; i++) {
            String[] suffixes = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
            // The suffix comes from the last digit, except for 11, 12 and 13, which take "th". For
            // example, 1 gives 1st, 2 gives 2nd, 3 gives 3rd, 4 gives 4th, 11 gives 11th and 21
            // gives 21st.
            String fullOrdinal = i % 100 == 11 || i % 100 == 12 || i % 100 == 13 ? i + "th" : i + suffixes[i % 10];
            addChildToView(fullOrdinal, displayDateFormatter.format(ApiCustomerManager.getInstance().getChildren().get(i - 1).getBirthday()));
        }
    }

    public void selectRelationship() {
        // Opens a title-less dialog with a NumberPicker over arrayOfRelations. The choice is
        // committed only by the dialog button.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.number_picker);
        RelativeLayout dialogButton = (RelativeLayout) dialog.findViewById(R.id.dialog_button_layout);
        NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.orientation_picker_dialog);

        // The maximum is set before the displayed values, so the range size equals the array
        // length as NumberPicker requires.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(arrayOfRelations.length - 1);
        // The picker starts at 0 and so does the pointer, so confirming without scrolling picks
        // the first relation.
        relationshipPointer = 0;
        // Blocking descendant focus keeps the picker's text field from taking focus and raising
        // the keyboard.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                relationshipPointer = newValue;
            }

        });

        numberPicker.setDisplayedValues(arrayOfRelations);

        dialogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                relationTextView.setText(arrayOfRelations[relationshipPointer]);
                ApiCustomerManager.getInstance().setRelationship(arrayOfRelations[relationshipPointer]);
                dialog.dismiss();
                // Any confirmed relationship enables submit, even if it matches the current one.
                submitButtonState(true);
            }

        });
        dialog.show();
    }

    public void displayDueDateConditions() {
        // Reference comparison: a due date set through setDueDate is a new object, so it always
        // counts as changed. If the date is unchanged by reference, visibility and the button are
        // left as they are.
        Date currentDueDate = ApiCustomerManager.getInstance().getDueDate();
        // A due date that existed and was then cleared needs no consent, so the box is hidden but
        // submit is still enabled.
        if (initialDueDate != currentDueDate && currentDueDate == null) {
            submitButtonState(true);
            dueDateConditionLayout.setVisibility(View.GONE);
            dueDateConditionCheckBox.setText(NNSettings.string("ConsentBoxDueDateMessage"));
        } else if (initialDueDate != currentDueDate) {
            submitButtonState(true);
            dueDateConditionLayout.setVisibility(View.VISIBLE);
            dueDateConditionCheckBox.setText(NNSettings.string("ConsentBoxDueDateMessage"));
        }
    }

    public void displayParentalConsentConditions() {
        // Each child overwrites the visibility, so the last child decides the final state. For
        // example, [new, existing] with no update or delete flag first shows the box and enables
        // submit, then hides it and disables submit. An empty list changes nothing.
        for (Child child : ApiCustomerManager.getInstance().getChildren()) {

            if (child.isNewChild() || ApiCustomerManager.getInstance().isChildUpdate()) {
                parentalConsentConditionLayout.setVisibility(View.VISIBLE);
                submitButtonState(true);
                parentalConsentCheckBox.setText(NNSettings.string("ConsentDoBMessage"));

            } else if (ApiCustomerManager.getInstance().getChildren().size() == 0 || ApiCustomerManager.getInstance().childDeleted) {
                parentalConsentConditionLayout.setVisibility(View.GONE);

            } else {
                parentalConsentConditionLayout.setVisibility(View.GONE);
                submitButtonState(false);
            }

        }
    }

    public void selectDueDate() {


        // These start values feed the picker; month here is 0-based, unlike the dueDate fields.
        int day = 0;
        int month = 0;
        int year = 0;


        // Reuses the shown date unless it is empty or the placeholder. The split assumes
        // day/month/year separated by slashes, as the OK handler writes it, and subtracts 1 for
        // the picker's 0-based month.
        if (!TextUtils.isEmpty(dueDateTextView.getText().toString()) && !dueDateTextView.getText().toString().contains("tap here")) {
            String dueDateString = dueDateTextView.getText().toString();
            String[] dueDate = dueDateString.split("/");
            day = Integer.valueOf(dueDate[0]);
            month = (Integer.valueOf(dueDate[1])) - 1;
            year = Integer.valueOf(dueDate[2]);
        } else {
            Calendar cal = Calendar.getInstance();
            day = cal.get(Calendar.DAY_OF_MONTH);
            month = cal.get(Calendar.MONTH);
            year = cal.get(Calendar.YEAR);
        }

        Calendar dueDateMaxCal = Calendar.getInstance();
        // The latest selectable date is the configured number of months from now, 9 when the
        // setting is absent.
        dueDateMaxCal.add(Calendar.MONTH, SettingsManager.getInstance().getInteger("MyOblariaDueDateMonthRange", 9));

        DatePicker date = new DatePicker(getContext());
        // The earliest selectable date is 10 seconds before now.
        date.setMinDate(new Date().getTime() - 10000);
        date.setMaxDate(dueDateMaxCal.getTimeInMillis());
        date.setStartDate(year, month, day);

        AlertBuilder builder = new AlertBuilder(getActivity());

        builder.setView(date)
                .setPositiveButton(android.R.string.ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int newY = date.getYear();
                        // getMonth is treated as 0-based, matching setStartDate, so +1 gives 1 to
                        // 12 for the fields and the text.
                        int newM = date.getMonth() + 1;
                        int newD = date.getDayOfMonth();

                        String dateString = String.format("%d/%d/%d", newD, newM, newY);
                        dueDateTextView.setText(dateString);
                        dueDateDay = newD;
                        dueDateMonth = newM;
                        dueDateYear = newY;
                        // setDueDate stores a newly parsed Date, so displayDueDateConditions sees
                        // a different reference and shows the due date consent.
                        setDueDate(dueDateDay, dueDateMonth, dueDateYear);
                        displayDueDateConditions();
                        submitButtonState(true);

                        builder.dismissDialog();

                    }
                })
                .setNegativeButton(R.string.age_selection_dialog_buttonno, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clear button resets the text to the placeholder that selectDueDate
                        // and fillLayout recognise, and zeroes all three parts.
                        dueDateTextView.setText("tap here to add");
                        dueDateDay = 0;
                        dueDateMonth = 0;
                        dueDateYear = 0;

                        // Submit is enabled only when a due date existed to clear; it is checked
                        // before the singleton value is nulled on the next line.
                        if (ApiCustomerManager.getInstance().getDueDate() != null)
                            submitButtonState(true);

                        ApiCustomerManager.getInstance().setDueDate((Date) null);
                        displayDueDateConditions();
                        builder.dismissDialog();
                    }
                }).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Volley does not deliver responses for cancelled requests, so tagged callbacks do not run
        // after the fragment pauses.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(TAG);
    }

    /**
     * Reads children stored locally as a JSON array of objects with "boy" and "dateOfBirth". A
     * missing key yields an empty string, which fails to parse and adds nothing. Non-object
     * entries are skipped, and missing fields default to false and an empty string. Children are
     * appended to whatever the singleton already holds.
     */
    final void loadDataFromSharedPreferences() {
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        JSONArray jsonData = null;
        String jsonDataString = prefs.getString("jsonData", "");

        try {
            jsonData = new JSONArray(jsonDataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonData != null) {
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject childObject = jsonData.optJSONObject(i);

                if (childObject != null) {
                    boolean isBoy = childObject.optBoolean("boy");
                    String dateOfBirth = childObject.optString("dateOfBirth");
                    ApiCustomerManager.getInstance().addChild(new Child(isBoy, dateOfBirth, null));
                }
            }
        }
    }

    final void removeLegacyChildData() {
        // Runs only after a successful update, so the locally stored children survive a failed
        // submission.
        if (isAdded()) getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                .edit().remove("jsonData").apply();
    }

    final void getDueDateFromSharedPrefs() {
        // Expects day/month/year with a 1-based month. Fewer than three parts is ignored, and a
        // non-numeric part throws NumberFormatException from Integer.valueOf. The "tap here"
        // default is never used because the empty check comes first.
        if (!TextUtils.isEmpty(prefs.getString("dueDate", ""))) {
            String dueDateString = prefs.getString("dueDate", "tap here");
            String[] dueDate = dueDateString.split("/");

            if (dueDate.length > 2) {
                dueDateDay = Integer.valueOf(dueDate[0]);
                dueDateMonth = Integer.valueOf(dueDate[1]);
                dueDateYear = Integer.valueOf(dueDate[2]);
                setDueDate(dueDateDay, dueDateMonth, dueDateYear);
            }
        }
    }

    final void setDueDate(int newD, int newM, int newY) {
        try {
            // Parse failures are swallowed, leaving the singleton's due date unchanged. Each
            // success stores a new Date object, which the reference checks treat as a change.
            ApiCustomerManager.getInstance().setDueDate(displayDateFormatter.parse(String.format("%d/%d/%d", newD, newM, newY)));
        } catch (Exception e) {
        }
    }

    private boolean canContinue() {

        // Outside UPDATE, a due date or at least one child is required. Without either, the
        // empty-form alert is shown.
        if (!"UPDATE".equals(MyOblariaClient.INSTANCE.getRoute())) {
            if (registerWithData()) {
                // Any fully consented change allows submission. Otherwise the checks below run in
                // order, each reporting the first missing piece.
                if (childModified() || dueDateSignUpModified() || childAndDueDateModified()) {
                    return true;
                }
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(NNSettings.string("MyOblariaEmptyTitle"))
                        .setMessage(NNSettings.string("MyOblariaEmptyErrorMessage"))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                        .show();
                return false;
            }

            // Children without a chosen relationship get the pick-error toast.
            if (!CollectionsUtils.isEmpty(ApiCustomerManager.getInstance().getChildren()) && TextUtils.isEmpty(ApiCustomerManager.getInstance().getRelationship())) {
                Toast.makeText(getActivity(), SettingsManager.getInstance().getString("MyOblariaFamilyDetailsPickError"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!CollectionsUtils.isEmpty(ApiCustomerManager.getInstance().getChildren()) && !TextUtils.isEmpty(ApiCustomerManager.getInstance().getRelationship()) && !parentalConsentCheckBox.isChecked()) {
                parentalConsentCheckBox.checkBoxError(true);
                new AlertDialog.Builder(getActivity())
                        .setTitle(NNSettings.string("ConsentBoxAlertTitleError"))
                        .setMessage(NNSettings.string("ParentalConsentAlertErrorMessage"))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                        .show();
                return false;
            }

            // Any due date on a sign-up needs its consent box ticked.
            if (!dueDateConditionCheckBox.isChecked() && ApiCustomerManager.getInstance().getDueDate() != null) {
                dueDateConditionCheckBox.checkBoxError(true);
                new AlertDialog.Builder(getActivity())
                        .setTitle(NNSettings.string("ConsentBoxAlertTitleError"))
                        .setMessage(NNSettings.string("DueDateAlertErrorMessage"))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                        .show();
                return false;
            }

            // Marketing consent is required once either consent box is ticked.
            if (!marketingCheckbox.isChecked() && (parentalConsentCheckBox.isChecked() || dueDateConditionCheckBox.isChecked())) {
                marketingCheckbox.checkBoxError(true);
                new AlertDialog.Builder(getActivity())
                        .setTitle(NNSettings.string("ConsentBoxAlertTitleError"))
                        .setMessage(NNSettings.string("NewsLetterAlertMessageError"))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                        .show();
                return false;
            }

            // Falls through here when everything above is ticked but no change check passed.
            Toast.makeText(getActivity(), SettingsManager.getInstance().getString("MyOblariaFamilyDetailsPickError"), Toast.LENGTH_SHORT).show();
            return false;

        } else {

            // A deleted child alone is enough to update, unless the due date or a child changed as well
            if (childModified() || dueDateModified() || childAndDueDateModified() || relationshipModified()
                    || (ApiCustomerManager.getInstance().childDeleted()
                    && initialDueDate == ApiCustomerManager.getInstance().getDueDate()
                    && !ApiCustomerManager.getInstance().isChildUpdate())) {
                // The delete flag is cleared only when submission proceeds, so a blocked attempt
                // keeps it for the next try.
                ApiCustomerManager.getInstance().childDeleted = false;
                return true;
            }

            // A new, non-null due date needs its consent box ticked.
            if (!dueDateConditionCheckBox.isChecked() && ApiCustomerManager.getInstance().getDueDate() != null && initialDueDate != ApiCustomerManager.getInstance().getDueDate()) {
                dueDateConditionCheckBox.checkBoxError(true);
                new AlertDialog.Builder(getActivity())
                        .setTitle(NNSettings.string("ConsentBoxAlertTitleError"))
                        .setMessage(NNSettings.string("DueDateAlertErrorMessage"))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                        .show();
                return false;

            }

            // A child edit with a relationship requires parental consent and then marketing
            // consent, checked in that order.
            if (!CollectionsUtils.isEmpty(ApiCustomerManager.getInstance().getChildren()) && !TextUtils.isEmpty(ApiCustomerManager.getInstance().getRelationship()) && ApiCustomerManager.getInstance().isChildUpdate()) {

                if (!parentalConsentCheckBox.isChecked()) {
                    parentalConsentCheckBox.checkBoxError(true);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(NNSettings.string("ConsentBoxAlertTitleError"))
                            .setMessage(NNSettings.string("ParentalConsentAlertErrorMessage"))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                            .show();

                    return false;

                }

                if (TextUtils.isEmpty(ApiCustomerManager.getInstance().getRelationship())) {
                    Toast.makeText(getActivity(), SettingsManager.getInstance().getString("MyOblariaFamilyDetailsPickError"), Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (!marketingCheckbox.isChecked()) {
                    marketingCheckbox.checkBoxError(true);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(NNSettings.string("ConsentBoxAlertTitleError"))
                            .setMessage(NNSettings.string("NewsLetterAlertMessageError"))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                            .show();
                    return false;
                }

            } else {

                // Without a child edit, marketing consent is required when a consent box is ticked
                // or the due date is null.
                if (!marketingCheckbox.isChecked() && (parentalConsentCheckBox.isChecked()
                        || dueDateConditionCheckBox.isChecked()
                        || ApiCustomerManager.getInstance().getDueDate() == null)) {
                    marketingCheckbox.checkBoxError(true);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(NNSettings.string("ConsentBoxAlertTitleError"))
                            .setMessage(NNSettings.string("NewsLetterAlertMessageError"))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                            .show();
                    return false;
                }

                Toast.makeText(getActivity(), SettingsManager.getInstance().getString("MyOblariaFamilyDetailsPickError"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Reached in UPDATE when a child edit passes all three consent checks yet no change check
        // matched. For example, a child edit with a cleared due date and its consent box unticked
        // returns false here without a message.
        return false;
    }

    private Boolean registerWithData() {
        // Either a due date or at least one child counts as data.
        return ApiCustomerManager.getInstance().getDueDate() != null || !ApiCustomerManager.getInstance().getChildren().isEmpty();
    }

    private Boolean childModified() {
        // A child edit with relationship, parental and marketing consent, while the due date keeps
        // its initial reference.
        return (ApiCustomerManager.getInstance().isChildUpdate() && !TextUtils.isEmpty(ApiCustomerManager.getInstance().getRelationship()) && parentalConsentCheckBox.isChecked() && initialDueDate == ApiCustomerManager.getInstance().getDueDate() && marketingCheckbox.isChecked());
    }

    private Boolean dueDateSignUpModified() {
        // Either a changed due date with due date and marketing consent and no child edit, or no
        // due date with no child edit. The second case also needs initialRelationship to be null,
        // and the == then requires the current relationship to be null as well.
        return ((initialDueDate != ApiCustomerManager.getInstance().getDueDate() && dueDateConditionCheckBox.isChecked() && !ApiCustomerManager.getInstance().isChildUpdate() && marketingCheckbox.isChecked())
                || ApiCustomerManager.getInstance().getDueDate() == null && !ApiCustomerManager.getInstance().isChildUpdate() && (initialRelationship == null && initialRelationship == ApiCustomerManager.getInstance().getRelationship()));
    }

    /**
     * Clearing the due date counts as a change on its own, with no consent needed. fillLayout
     * relies on this to enable submit, and registerMyOblaria passes it to the update post.
     */
    final Boolean dueDateModified() {
        // The same as dueDateSignUpModified without its relationship condition, so a cleared due
        // date alone returns true here.
        return ((initialDueDate != ApiCustomerManager.getInstance().getDueDate() && dueDateConditionCheckBox.isChecked() && !ApiCustomerManager.getInstance().isChildUpdate() && marketingCheckbox.isChecked())
                || ApiCustomerManager.getInstance().getDueDate() == null && !ApiCustomerManager.getInstance().isChildUpdate());
    }

    private Boolean childAndDueDateModified() {
        // A child edit and a due date change together, with all three consent boxes ticked and a
        // relationship chosen.
        return (ApiCustomerManager.getInstance().isChildUpdate() && !TextUtils.isEmpty(ApiCustomerManager.getInstance().getRelationship()) && parentalConsentCheckBox.isChecked() && initialDueDate != ApiCustomerManager.getInstance().getDueDate() && dueDateConditionCheckBox.isChecked() && marketingCheckbox.isChecked());
    }

    private Boolean relationshipModified() {
        // Unlike the date checks, relationships are compared by value with equals. Both must be
        // non-null, there must be no child edit, and the due date must keep its initial reference.
        return (initialRelationship != null && ApiCustomerManager.getInstance().getRelationship() !=null && !initialRelationship.equals(ApiCustomerManager.getInstance().getRelationship()) && !ApiCustomerManager.getInstance().isChildUpdate() && initialDueDate == ApiCustomerManager.getInstance().getDueDate());
    }

    final void startAddChildrenActivity() {
        // Returning from this activity triggers onResume, which redraws the children from the
        // singleton.
        getActivity().startActivity(new Intent(getActivity(), AddChildrenActivity.class));
    }

     final void fillLayout() {

        relationTextView.setText(ApiCustomerManager.getInstance().getRelationship());

        // After a deletion, submit is enabled and the due date text is left as it was. Otherwise
        // the date is shown only when it is today or later, and past or missing dates show the
        // placeholder.
        if (ApiCustomerManager.getInstance().childDeleted()) {
            submitButtonState(true);
            parentalConsentConditionLayout.setVisibility(View.GONE);
        } else if (dueDateInFuture() || dueDateIsToday()) {
            try {

                dueDateTextView.setText(displayDateFormatter.format(ApiCustomerManager.getInstance().getDueDate()));
            } catch (Exception e) {
                dueDateTextView.setText("tap here to add");
            }
        } else {
            dueDateTextView.setText("tap here to add");
        }

        setChildrenLayoutVisibility();
        addChildren();
        displayParentalConsentConditions();

        // For example, with no due date and no child edit, dueDateModified is true and submit is
        // enabled on every fill, in any route.
        if(dueDateModified()) {
            submitButtonState(true);
        }
        getSafeActivity().dismissProgressDialog();
    }

    private boolean dueDateInFuture(){
        // Compares against now including the time of day, so a date at midnight today is not after
        // now; dueDateIsToday covers that case.
        return isAdded() && ApiCustomerManager.getInstance().getDueDate() != null && ApiCustomerManager.getInstance().getDueDate().after(Calendar.getInstance().getTime());
    }

    private boolean dueDateIsToday(){
        // Today at 00:00:00.000. Due dates parsed from a day/month/year string carry a zero time,
        // so an equal value means the due date is today.
        Calendar todayWithZeroTime = Calendar.getInstance();
        todayWithZeroTime.set(Calendar.HOUR_OF_DAY, 0);
        todayWithZeroTime.set(Calendar.MINUTE, 0);
        todayWithZeroTime.set(Calendar.SECOND, 0);
        todayWithZeroTime.set(Calendar.MILLISECOND, 0);
        return isAdded() && ApiCustomerManager.getInstance().getDueDate() != null && ApiCustomerManager.getInstance().getDueDate().equals(todayWithZeroTime.getTime());
    }

    private void addChildToView(String ordinal, String date) {
        if (isAdded()) {
            // A child without a date disables submit.
            if (date == null)
                submitButtonState(false);

            final RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_holder_my_account, childrenViewHolder, false);
            TextView position = (TextView) view.findViewById(R.id.child_position);
            TextView dueDate = (TextView) view.findViewById(R.id.due_date_view);
            // The row label is a settings template in which "{ORDINAL}" is replaced, for example
            // by "2nd".
            String positionText = SettingsManager.getInstance().getString("MyOblariaChildPosition").replace("{ORDINAL}", ordinal);

            position.setText(positionText);
            dueDate.setText(date);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAddChildrenActivity();
                }
            });
            childrenViewHolder.addView(view);


        }
    }

    private void createBottomSheet(String title, String contentId) {
        // The title doubles as the fragment tag for the bottom sheet.
        FragmentManager fm = getFragmentManager();
        TermsConditionsBottomSheet termsConditionsBottomSheet = TermsConditionsBottomSheet.Companion.newInstance(title, contentId);
        termsConditionsBottomSheet.show(fm, title);
    }

    private static String[] getRelationsFromSettings() {
        // No trimming is done and an empty setting yields a single empty entry.
        return SettingsManager.getInstance().getString("MyOblariaRelations").split(",");
    }
}
