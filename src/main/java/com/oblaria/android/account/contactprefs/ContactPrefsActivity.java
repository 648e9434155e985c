/*
 * Builds a contact-preferences screen in code from a JSON settings model, lets the customer change
 * the email, post and SMS opt-ins or stop all communications, and sends the result to the account
 * API. onCreate parses the model and calls populateViews to build every view. It then calls
 * setUserOptions to tick the boxes from the stored customer profile, and only after that does
 * checkBoxes attach the change listeners. Each toggle runs a state-change method that compares the
 * boxes with the profile's stored flags to decide whether the terms checkbox and options submit
 * button show, and whether submit is active. done builds a JSON body holding either the changed
 * channel flags or the unsubscribe flags, and on success stores the returned customer in
 * ApiCustomerManager. The listeners, text watcher and done all read and write the mobileNumber
 * field and the per-channel ticked latches.
 */
package com.oblaria.android.account.contactprefs;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.contactprefs.model.ContactPrefsModel;
import com.oblaria.android.account.options.AccountOptionsActivity;
import com.oblaria.android.activity.MCActivity;
import com.android.volley.VolleyError;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.customviews.SectionHeaderView;
import com.oblaria.android.databinding.ActivityContactPrefsBinding;
import com.oblaria.android.databinding.ItemContactPrefsMobileViewBinding;
import com.oblaria.android.onboarding.TermsConditionsBottomSheet;
import com.oblaria.android.utils.MCClickableSpan;
import com.oblaria.android.utils.MCFormatter;
import com.oblaria.android.utils.MCTermsCheckBox;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPrefsActivity extends MCActivity {

    /**
     * Used as the log tag and also as the request tag passed to updateCustomer.
     */
    private static String TAG = ContactPrefsActivity.class.getSimpleName();

    /**
     * Snapshot of the parent profile taken when the activity instance is constructed. The
     * has*StateChanged methods compare against this snapshot, while setUserOptions and done
     * re-read the manager's profile. This field is not reassigned anywhere in this class.
     */
    private Customer customer = ApiCustomerManager.getInstance().getParentProfile();

    /**
     * Parsed from the "ContactPreferencesJson" setting and supplies the texts shown by
     * populateViews. When it is null, onCreate closes the screen before any view is built.
     */
    private ContactPrefsModel contactPrefs;

    private MCImageTextView oblariaPreferences;
    private MCCheckBoxView emailCheckBoxView;
    private MCCheckBoxView postCheckBoxView;
    private MCCheckBoxView smsCheckBoxView;
    /**
     * The stop-all-communications box. While it is ticked, done sends the extra unsubscribe flags
     * instead of the per-channel flags, and hasFlagChanged also reads it.
     */
    MCCheckBoxView unsubCheckBoxView;
    /**
     * Submits the per-channel choices through done(false), so the screen stays open.
     * submitButtonActive swaps its click handler, and it has no handler until that method first
     * runs.
     */
    private MCButtonView optionsSubmitButton;
    /**
     * Submits through done(true) and is only shown while stop-all is ticked.
     */
    private MCButtonView communicationSubmitButton;
    private LinearLayout scrollViewContent;

    ActivityContactPrefsBinding activityBinding;
    /**
     * Current text of the SMS number field. smsUpdateView resets it to "", setUserOptions then
     * sets it to the profile's number, and every edit in the field overwrites it. done checks its
     * length.
     */
    String mobileNumber;

    /**
     * Read once when the class is initialised, so a later change to this setting does not reach
     * this screen.
     */
    static final String ERROR_UPDATING_MESSAGE = SettingsManager.getInstance().getString("ContactPrefsUpdateErrorMessage");

    /**
     * Latches that become true the first time the matching box is ticked on this screen; nothing
     * here sets them back to false. The state-change methods combine them with current box state
     * to see whether another channel was ticked during this visit.
     */
    private Boolean emailChecked = false;
    private Boolean postChecked = false;
    private Boolean smsChecked = false;
    /**
     * Root of the mobile-number panel. It is assigned in smsUpdateView() and expanded or collapsed
     * by the SMS listener.
     */
    View smsUpdateView;

    /**
     * Hidden until a channel change needs consent. While it is visible, its ticked state decides
     * through areTermsChecked whether the options submit does anything.
     */
    MCTermsCheckBox termsCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and without attaching, then made the content view, so the
        // binding's root is the whole screen.
        activityBinding  = DataBindingUtil.inflate(
                getLayoutInflater(),R.layout.activity_contact_prefs,null,false);

        setContentView(activityBinding.getRoot());

        scrollViewContent = activityBinding.scrollViewContent;
        // Any touch on the scroll content hides the keyboard; the listener returns false so the
        // touch still reaches the views.
        scrollViewContent.setOnTouchListener(hideKeyboardTouchListener);

        //Get the contents model
        contactPrefs = Mapper.object(
                SettingsManager.getInstance().getString("ContactPreferencesJson"),
                ContactPrefsModel.class);


        // Without a model there is nothing to build the screen from, so the download error is
        // shown and the activity closes. The return keeps onCreate from reaching populateViews,
        // which reads contactPrefs throughout.
        if (contactPrefs == null) {
            Toast.makeText(this,
                    AccountOptionsActivity.ACCOUNT_OPTIONS_DOWNLOAD_ERROR_MESSAGE,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //Instantiate toolbar
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        //Create views ready to be added to linearlayout
        populateViews();
        //Populate views with data
        setUserOptions();
        // Runs after setUserOptions so the channel icons match the box states taken from the
        // profile.
        setImageState();
        //Check boxes
        checkBoxes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the manager no longer holds a parent profile when the screen comes back, the app is
        // routed by the GOTO_MY_ACCOUNT action and this activity closes. The preference logic and
        // done both read that profile.
        if (ApiCustomerManager.getInstance().getParentProfile() == null) {
            NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_MY_ACCOUNT"), this);
            finish();
        }
    }

    /**
     * Adds the views to scrollViewContent in display order: header, subtitle, text, preferences
     * title, the email, post and SMS boxes, mobile panel, terms box, options submit, stop-all box,
     * communication submit, then the two points blocks. Moving an addView moves that view on
     * screen. The unsub and terms boxes are created first because later lines attach spans and
     * listeners to them.
     */
    private void populateViews() {

        unsubCheckBoxView = new MCCheckBoxView(this);
        termsCheckBox = new MCTermsCheckBox(this);

        SectionHeaderView sectionHeader = new SectionHeaderView(this);
        sectionHeader.setTitle(contactPrefs.getGroupOneTitle());
        sectionHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.lavender));
        scrollViewContent.addView(sectionHeader);

        ContactPrefsTextView groupSubtitle = new ContactPrefsTextView(this);
        groupSubtitle.setText(Html.fromHtml(contactPrefs.getGroupOnesubtitle()));
        groupSubtitle.setTextSize(14);
        scrollViewContent.addView(groupSubtitle);

        ContactPrefsTextView groupText = new ContactPrefsTextView(this);
        groupText.setSubtitle(Html.fromHtml(contactPrefs.getGroupOneText()));
        groupSubtitle.setTextSize(14);
        scrollViewContent.addView(groupText);

        oblariaPreferences = new MCImageTextView(this);
        oblariaPreferences.setText(Html.fromHtml(contactPrefs.getPreferencesTitle()));
        scrollViewContent.addView(oblariaPreferences);

        emailCheckBoxView = new MCCheckBoxView(this);
        emailCheckBoxView.setCheckBoxText(Html.fromHtml(contactPrefs.getEmailTextLabel()));
        scrollViewContent.addView(emailCheckBoxView);

        postCheckBoxView = new MCCheckBoxView(this);
        postCheckBoxView.setCheckBoxText(Html.fromHtml(contactPrefs.getPostTextLabel()));
        scrollViewContent.addView(postCheckBoxView);

        smsCheckBoxView = new MCCheckBoxView(this);
        smsCheckBoxView.setCheckBoxText(Html.fromHtml(contactPrefs.getSmsTextLabel()));
        scrollViewContent.addView(smsCheckBoxView);

        scrollViewContent.addView(smsUpdateView());

        // Each placeholder in the generic terms text is replaced by its setting text and made a
        // bold clickable span. A tap opens a bottom sheet titled with that text and loaded with
        // the matching content id setting.
        MCFormatter.from(NNSettings.string("GenericTermsAndContionsText"))
                .with("{PRIVACY_POLICY}", NNSettings.string("OnboardingPrivacyPolicy"))
                .span(new MCClickableSpan(() -> {
                    createBottomSheet(NNSettings.string("OnboardingPrivacyPolicy"), SettingsManager.getInstance().getString("ApiPrivacyContentId"));
                    return null;
                })).bold()
                .with("{T&C}", NNSettings.string("OnboardingTermsAndConditions"))
                .span(new MCClickableSpan(() -> {
                    createBottomSheet(NNSettings.string("OnboardingTermsAndConditions"), SettingsManager.getInstance().getString("ApiTermsContentId"));
                    return null;
                })).bold()
                .with("{COOKIE_POLICY}", NNSettings.string("OnboardingCookiePolicy"))
                .span( new MCClickableSpan(() -> {
                    createBottomSheet(NNSettings.string("OnboardingCookiePolicy"), SettingsManager.getInstance().getString("ApiCookiePolicyContentId"));
                    return null;
                })).bold()
                .into(termsCheckBox.binding.termsText);

        // Without LinkMovementMethod, the clickable spans in the terms text would not receive
        // taps.
        termsCheckBox.binding.termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // A tap on the terms row flips the box by hand and re-evaluates the submit button. When
        // SMS was newly ticked and is still ticked, the keyboard left open by the number field is
        // hidden.
        termsCheckBox.setOnClickListener(v -> {
            termsCheckBox.setChecked(!termsCheckBox.isChecked());
            areTermsChecked();
            if (hasSMSStateChanged() && smsCheckBoxView.isChecked()) {
                Utils.hideKeyboard(this, activityBinding.getRoot());
            }
        });

        // Starts hidden; the channel state-change methods make it visible when consent is needed.
        termsCheckBox.setVisibility(View.GONE);
        scrollViewContent.addView(termsCheckBox);

        optionsSubmitButton = new MCButtonView(this);
        optionsSubmitButton.setText(NNSettings.string("ContactPrefsSubmitText"));
        scrollViewContent.addView(optionsSubmitButton);
        // The options submit is hidden until a channel state change shows it.
        optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.GONE);
        // The stop-all label has two placeholders, each replaced by a setting text in its own
        // colour, and the result is written into the unsub box's checkbox.
        MCFormatter.from(NNSettings.string("StopAllCommunicationsReplacementText"))
                .with("{OBLARIA}", NNSettings.string("OblariaTitleText"))
                .colorRes(R.color.marigol)
                .with("{ELC}", NNSettings.string("EarlyLearningCentreReplacementText"))
                .colorRes(R.color.bubble_gum)
                .into(unsubCheckBoxView.binding.checkbox);

        unsubCheckBoxView.setBoldText();
        // Passes the box's current state on. Ticking locks the channel boxes, and unticking
        // submits at once.
        unsubCheckBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllCommunicationsSelected(unsubCheckBoxView.isChecked());
            }
        });
        scrollViewContent.addView(unsubCheckBoxView);

        communicationSubmitButton = new MCButtonView(this);
        communicationSubmitButton.setText(NNSettings.string("ContactPrefsSubmitText"));
        communicationSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(true);
            }
        });
        scrollViewContent.addView(communicationSubmitButton);
        // The communication submit and its line stay hidden until stop-all is ticked.
        communicationSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.GONE);
        communicationSubmitButton.binding.contactPrefsLine.setVisibility(View.GONE);

        ContactPrefsTextView pointsTitle = new ContactPrefsTextView(this);
        pointsTitle.setText(contactPrefs.getPointsTitle());
        scrollViewContent.addView(pointsTitle);

        ContactPrefsTextView pointsTextOne = new ContactPrefsTextView(this);
        // The first points block takes the marigol title colour and the second the bubble_gum one.
        // Each block shows a title and five points from the model.
        pointsTextOne.setTitleColor(R.color.marigol);
        pointsTextOne.setBoldText();
        pointsTextOne.setText(Html.fromHtml(contactPrefs.getFirstPointTitle()));
        pointsTextOne.setPointOne(Html.fromHtml(contactPrefs.getFirstPointOne()));
        pointsTextOne.setPointTwo(Html.fromHtml(contactPrefs.getFirstPointTwo()));
        pointsTextOne.setPointThree(Html.fromHtml(contactPrefs.getFirstPointThree()));
        pointsTextOne.setPointFour(Html.fromHtml(contactPrefs.getFirstPointFour()));
        pointsTextOne.setPointFive(Html.fromHtml(contactPrefs.getFirstPointFive()));
        scrollViewContent.addView(pointsTextOne);

        ContactPrefsTextView pointsTextTwo = new ContactPrefsTextView(this);
        pointsTextTwo.setTitleColor(R.color.bubble_gum);
        pointsTextTwo.setBoldText();
        pointsTextTwo.setText(Html.fromHtml(contactPrefs.getSecondPointTitle()));
        pointsTextTwo.setPointOne(Html.fromHtml(contactPrefs.getSecondPointOne()));
        pointsTextTwo.setPointTwo(Html.fromHtml(contactPrefs.getSecondPointTwo()));
        pointsTextTwo.setPointThree(Html.fromHtml(contactPrefs.getSecondPointThree()));
        pointsTextTwo.setPointFour(Html.fromHtml(contactPrefs.getSecondPointFour()));
        pointsTextTwo.setPointFive(Html.fromHtml(contactPrefs.getSecondPointFive()));
        scrollViewContent.addView(pointsTextTwo);
    }

    /**
     * Sets the user selected options to the UI based on Customer Prefs
     */
    private void setUserOptions() {
        // Reads the manager's current profile rather than the customer field. When there is none,
        // the boxes are left as created and mobileNumber keeps the "" set by smsUpdateView.
        Customer customer = ApiCustomerManager.getInstance().getParentProfile();
        if (customer == null) {
            return;
        }

        emailCheckBoxView.setChecked(Utils.substitutePostStringforBooleans(customer.getEmailOptInString()));
        postCheckBoxView.setChecked(Utils.substitutePostStringforBooleans(customer.getPostOptInString()));
        smsCheckBoxView.setChecked(Utils.substitutePostStringforBooleans(customer.getSmsOptInString()));
        // Falls back to "" so done's length check and equals call never see null.
        mobileNumber = customer.getPhoneMobile() != null ? customer.getPhoneMobile() : "";
    }

    /**
     * Turns submit on or off without disabling the view. Inactive installs a no-op click handler
     * and the clouds colour. Active installs done(false) and the marigol colour, and clears the
     * terms error.
     */
    final void submitButtonActive(Boolean value) {
        if (!value) {
            optionsSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Submit disabled
                }
            });
            optionsSubmitButton.binding.contactPrefsSubmitButton.setBackgroundColor
                    (ContextCompat.getColor
                    (this, R.color.clouds));
        } else {
            optionsSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done(false);
                }
            });
            optionsSubmitButton.binding.contactPrefsSubmitButton.setBackgroundColor
                    (ContextCompat.getColor
                    (this, R.color.marigol));
            termsCheckBox.checkBoxError(false);
        }
    }

    /**
     * Maps the terms box state onto submitButtonActive. For example, with terms unticked, submit
     * turns grey and its taps do nothing.
     */
    private Boolean areTermsChecked () {
        if (termsCheckBox.isChecked()) {
            submitButtonActive(true);
            return true;
        } else {
            submitButtonActive(false);
            return false;
        }
    }

    /**
     * True when the user has moved the box away from the value stored in the customer field
     * snapshot. The post and SMS versions below work the same way for their channels.
     */
    private Boolean hasEmailStateChanged() {
        return Utils.substitutePostStringforBooleans(customer.getEmailOptInString()) != emailCheckBoxView.isChecked();
    }

    private Boolean hasPostStateChanged() {
        return Utils.substitutePostStringforBooleans(customer.getPostOptInString()) != postCheckBoxView.isChecked();
    }

    private Boolean hasSMSStateChanged() {
        return Utils.substitutePostStringforBooleans(customer.getSmsOptInString()) != smsCheckBoxView.isChecked();
    }

    /**
     * Runs on every email toggle. Example: the profile has email opted in and post out. The user
     * ticks post, so postChecked becomes true and terms show, then unticks email. Email differs
     * from the profile and is unticked, and the stored flag is true. Post is latched and still
     * ticked, so terms stay visible and submit follows the terms box. Had post not been touched,
     * terms would hide and submit would be active, since only a withdrawal remains.
     */
    private void emailCheckBoxStateChange() {
        setImageState();
        if (hasEmailStateChanged()) {
            if (!emailCheckBoxView.isChecked()) {
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                if (Utils.substitutePostStringforBooleans(customer.getEmailOptInString()) && !emailCheckBoxView.isChecked()) {
                    if ((postChecked && postCheckBoxView.isChecked()) || (smsChecked && smsCheckBoxView.isChecked())) {
                        termsCheckBox.setVisibility(View.VISIBLE);
                        areTermsChecked();
                    } else {
                        termsCheckBox.setVisibility(View.GONE);
                        submitButtonActive(true);
                    }
                }
                else if ((hasPostStateChanged() || postCheckBoxView.isChecked()) || (hasSMSStateChanged() || smsCheckBoxView.isChecked())) {
                    termsCheckBox.setVisibility(View.VISIBLE);
                    areTermsChecked();
                } else {
                    termsCheckBox.setVisibility(View.GONE);
                    submitButtonActive(true);
                }
            }
            else {
                termsCheckBox.setVisibility(View.VISIBLE);
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                areTermsChecked();
            }
        }
        //IF THE STATE HASN'T CHANGED
        else {
            if (!emailCheckBoxView.isChecked()) {
                if ((postChecked && postCheckBoxView.isChecked()) || (smsChecked && smsCheckBoxView.isChecked())) {
                    termsCheckBox.setVisibility(View.VISIBLE);
                    areTermsChecked();
                } else {
                    termsCheckBox.setVisibility(View.GONE);
                    submitButtonActive(true);
                }
            } else {
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                areTermsChecked();
                termsCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same decision tree as emailCheckBoxStateChange, with post as the toggled channel and email
     * and SMS as the others.
     */
    private void postCheckBoxStateChange() {
        setImageState();
        if (hasPostStateChanged()) {
            if (!postCheckBoxView.isChecked()) {
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                if (Utils.substitutePostStringforBooleans(customer.getPostOptInString()) && !postCheckBoxView.isChecked()) {
                    if ((emailChecked && emailCheckBoxView.isChecked()) || (smsChecked && smsCheckBoxView.isChecked())) {
                        termsCheckBox.setVisibility(View.VISIBLE);
                        areTermsChecked();
                    } else {
                        termsCheckBox.setVisibility(View.GONE);
                        submitButtonActive(true);
                    }
                } else if ((hasEmailStateChanged() || emailCheckBoxView.isChecked()) || (hasSMSStateChanged() || smsCheckBoxView.isChecked())) {
                    termsCheckBox.setVisibility(View.VISIBLE);
                    areTermsChecked();
                } else {
                    termsCheckBox.setVisibility(View.GONE);
                    submitButtonActive(true);
                }
            } else {
                termsCheckBox.setVisibility(View.VISIBLE);
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                areTermsChecked();
            }
        } else {
            if (!postCheckBoxView.isChecked()) {
                if ((emailChecked && emailCheckBoxView.isChecked()) || (smsChecked && smsCheckBoxView.isChecked())) {
                    termsCheckBox.setVisibility(View.VISIBLE);
                    areTermsChecked();
                } else {
                    termsCheckBox.setVisibility(View.GONE);
                    submitButtonActive(true);
                }
            } else {
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                areTermsChecked();
                termsCheckBox.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Same decision tree for SMS. On a new tick, submit is first forced inactive and
     * areTermsChecked then sets the final state from the terms box.
     */
    private void smsStateChange() {
        setImageState();
        if (hasSMSStateChanged()) {
            if (!smsCheckBoxView.isChecked()) {
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                if (Utils.substitutePostStringforBooleans(customer.getSmsOptInString()) && !smsCheckBoxView.isChecked()) {
                    if ((postChecked && postCheckBoxView.isChecked()) || (emailChecked && emailCheckBoxView.isChecked())) {
                        termsCheckBox.setVisibility(View.VISIBLE);
                        areTermsChecked();
                    } else {
                        termsCheckBox.setVisibility(View.GONE);
                        submitButtonActive(true);
                    }
                } else if ((hasPostStateChanged() || postCheckBoxView.isChecked()) || (hasEmailStateChanged() || emailCheckBoxView.isChecked())) {
                    termsCheckBox.setVisibility(View.VISIBLE);
                    areTermsChecked();
                } else {
                    termsCheckBox.setVisibility(View.GONE);
                    submitButtonActive(true);
                }
            } else {
                termsCheckBox.setVisibility(View.VISIBLE);
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                submitButtonActive(false);
                areTermsChecked();
            }
        } else {
            if (!smsCheckBoxView.isChecked()) {
                if ((postChecked && postCheckBoxView.isChecked()) || (emailChecked && emailCheckBoxView.isChecked())) {
                    termsCheckBox.setVisibility(View.VISIBLE);
                    areTermsChecked();
                } else {
                    termsCheckBox.setVisibility(View.GONE);
                    submitButtonActive(true);
                }
            } else {
                optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
                areTermsChecked();
                termsCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Attached after setUserOptions has set the boxes from the profile. Each listener runs its
     * state-change method before setting its own latch, and that method reads only the other two
     * latches, so its own latch never affects its evaluation.
     */
    private void checkBoxes() {

        emailCheckBoxView.binding.checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            emailCheckBoxStateChange();
            if (b) {
                emailChecked = true;
            }
        });

        postCheckBoxView.binding.checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            postCheckBoxStateChange();
            if (b) {
                postChecked = true;
            }
        });

        smsCheckBoxView.binding.checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            smsStateChange();
            if (b) {
                smsChecked = true;
                // A ticked SMS box opens the number panel. Unticking hides the keyboard first so
                // the panel collapses without the field still focused.
                Utils.expandView(smsUpdateView);
            } else {
                Utils.hideKeyboard(this, activityBinding.getRoot());
                Utils.collapseView(smsUpdateView);
            }
        });

    }

    /**
     * finishOnSuccess is true from the communication submit and from unticking stop-all, and false
     * from the options submit.
     */
    final void done(Boolean finishOnSuccess) {
        Utils.hideKeyboard(this, activityBinding.getRoot());


        // A ticked SMS box needs a number longer than the ContactPrefsNumberValidation setting.
        // For example, with 10, a 10-character number shows the snackbar and nothing is sent,
        // while 11 characters passes.
        if (smsCheckBoxView.isChecked() && mobileNumber.length() <= SettingsManager.getInstance().getInteger("ContactPrefsNumberValidation")) {
            Snackbar.make(activityBinding.getRoot(), SettingsManager.getInstance().getString("ContactPrefsEmptyNumberMessage"), Snackbar.LENGTH_SHORT).show();
        } else {
            JSONObject object = new JSONObject();
            try {
                Customer customer = ApiCustomerManager.getInstance().getParentProfile();
                String timeStamp = ApiAccountRestClient.getFormattedDate();

                // These identity fields and the channel string go into every request.
                object.put("title", ApiCustomerManager.getInstance().getTitle());
                object.put("first_name", ApiCustomerManager.getInstance().getFirstName());
                object.put("last_name", ApiCustomerManager.getInstance().getLastName());
                object.put("email", ApiCustomerManager.getInstance().getEmail());
                object.put("c_channel", NNSettings.string("ChannelApiAppString"));

                // Stop-all path: each flag listed in the MyMCAdditionalUnsubscribeFlags setting is
                // sent with a "Date" companion carrying the same timestamp. Only c_stopAllContact
                // is set true. For example, the list [c_stopAllContact, c_MCsmsFlag] sends
                // c_stopAllContact true, c_MCsmsFlag false, both dates and a blank phone_mobile.
                // An empty or missing list sends only the base fields.
                if (unsubCheckBoxView.isChecked()) {

                    List<String> list = NNSettings.object("MyMCAdditionalUnsubscribeFlags", ExtraUnsubList.class);

                    if (!CollectionsUtils.isEmpty(list)) {
                        for (String flag : list) {
                            switch (flag) {
                                case "c_stopAllContact":
                                    object.put(flag, Utils.substitutePostBooleanValue(true));
                                    object.put(flag + "Date", timeStamp);
                                    break;
                                default:
                                    object.put(flag,  Utils.substitutePostBooleanValue(false));
                                    object.put(flag + "Date", timeStamp);
                                    break;
                            }
                        }
                        object.put("phone_mobile", "");
                    }
                } else {
                    // Per-channel path: only the channels hasFlagChanged reports are sent. Each
                    // one carries its value, its flag date and its terms date, all with one
                    // timestamp.
                    if (hasFlagChanged(customer.getEmailOptInString(), emailCheckBoxView.isChecked())) {
                        object.put("c_MCEmailOptInFlag",
                                String.valueOf(Utils.substitutePostBooleanValue(emailCheckBoxView.isChecked())));
                        object.put("c_MCEmailOptInFlagDate", timeStamp);
                        object.put("c_emailOptInTCDate", timeStamp);
                    }

                    if (hasFlagChanged(customer.getPostOptInString(), postCheckBoxView.isChecked())) {
                        object.put(
                                "c_MCpostFlag",String.valueOf(Utils.substitutePostBooleanValue(postCheckBoxView.isChecked())));
                        object.put("c_MCpostFlagDate", timeStamp);
                        object.put("c_postOptinTCDate", timeStamp);
                    }

                    if (hasFlagChanged(customer.getSmsOptInString(), smsCheckBoxView.isChecked())) {
                        object.put(
                                "c_MCsmsFlag",
                                String.valueOf(Utils.substitutePostBooleanValue(smsCheckBoxView.isChecked())));
                        object.put("c_MCsmsFlagDate", timeStamp);
                        object.put("c_smsOptinTCDate", timeStamp);
                        // A ticked SMS box sends the number only when it differs from the stored
                        // one. Unticking always blanks the number.
                        if (!smsCheckBoxView.isChecked() || !mobileNumber.equals(ApiCustomerManager.getInstance().getParentProfile().getPhoneMobile())) {
                            object.put("phone_mobile", smsCheckBoxView.isChecked() ? mobileNumber : "");
                        }
                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                Toast.makeText(ContactPrefsActivity.this,
                        ERROR_UPDATING_MESSAGE, Toast.LENGTH_SHORT).show();
            }
            // The request goes out with whatever fields were put into object.
            ApiAccountRestClient.INSTANCE.updateCustomer(TAG, object, new ApiResponseListener<Customer>() {
                @Override
                public void onResponse(Customer response) {
                    // On success the returned customer replaces the manager's customer. With
                    // finishOnSuccess false the screen stays open.
                    ApiCustomerManager.getInstance().setParentProfile(response);
                    if (finishOnSuccess) {
                        finish();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(ContactPrefsActivity.this, ERROR_UPDATING_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Compares the stored flag with the box. The first two clauses are true exactly when they
     * differ: stored true with the box unticked, or stored false with the box ticked. Stored true
     * with the box ticked gives false, so that channel is left out of the request.
     */
    private boolean hasFlagChanged(String customerFlagForApi, boolean checkBoxState) {
        Boolean customerFlag = Utils.substitutePostStringforBooleans(customerFlagForApi);
        return (
                (customerFlag && !checkBoxState) ||
                (!customerFlag && checkBoxState) ||
                (TextUtils.isEmpty(customerFlag.toString()) && checkBoxState) ||
                        (TextUtils.isEmpty(customerFlag.toString()) && !checkBoxState && unsubCheckBoxView.isChecked())
        );
    }

    /**
     * Builds the mobile-number panel and stores its root in smsUpdateView so the SMS listener can
     * expand it later. When the profile has a number, the field is pre-filled and the panel keeps
     * its normal height. Otherwise the height is set to 0, so the panel stays collapsed until SMS
     * is ticked.
     */
    private View smsUpdateView() {

        // Reset before the profile is consulted. setUserOptions runs later and replaces this with
        // the stored number.
        mobileNumber = "";

        ItemContactPrefsMobileViewBinding smsBinding  = DataBindingUtil.inflate(
                getLayoutInflater(),R.layout.item_contact_prefs_mobile_view,null,false);

        smsBinding.contactPrefsMobileTitle.setText(SettingsManager.getInstance().getString("ContactPrefsMobileTitle"));
        smsBinding.contactPrefsMobileError.setText(SettingsManager.getInstance().getString("ContactPrefsEmptyNumberMessage"));
        smsBinding.contactPrefsMobileHelp.setText(SettingsManager.getInstance().getString("ContactPrefsMobileSubText"));

        if (ApiCustomerManager.getInstance().getParentProfile() != null  && !TextUtils.isEmpty(ApiCustomerManager.getInstance().getParentProfile().getPhoneMobile())) {
            smsBinding.contactPrefsMobileEditText.setText(ApiCustomerManager.getInstance().getParentProfile().getPhoneMobile());
        } else {
            smsBinding.getRoot().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        }

        smsBinding.contactPrefsMobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps mobileNumber in step with the field, since done reads the field, not the
                // profile.
                mobileNumber = charSequence != null ? charSequence.toString() : "";
                int minLength = SettingsManager.getInstance().getInteger("ContactPrefsNumberValidation");
                // A too-short number re-checks the submit only while terms are ticked. Going past
                // the minimum hides the error text and removes the field's tint.
                if (charSequence != null && charSequence.length() <= minLength && termsCheckBox.isChecked()) {
                    areTermsChecked();
                } else if (charSequence != null && charSequence.length() > minLength ) {
                    smsBinding.contactPrefsMobileError.setVisibility(View.GONE);
                    smsBinding.contactPrefsMobileEditText.getBackground().clearColorFilter();
                    if (termsCheckBox.isChecked()) {
                        areTermsChecked();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stored in the field before returning because populateViews only adds the returned view
        // and keeps no reference to it.
        smsUpdateView = smsBinding.getRoot();

        return smsBinding.getRoot();
    }

    /**
     * Ticking clears and disables the three channel boxes, hides terms and the options submit, and
     * shows an active communication submit. Unticking calls done(true) while the channel boxes are
     * still disabled; unsub is now unticked, so done takes the per-channel path. The channel boxes
     * are then re-enabled and the communication submit is hidden.
     */
    final void stopAllCommunicationsSelected(Boolean isChecked) {
        if (isChecked) {
            emailCheckBoxView.setChecked(false);
            postCheckBoxView.setChecked(false);
            smsCheckBoxView.setChecked(false);
            emailCheckBoxView.setEnabled(false);
            postCheckBoxView.setEnabled(false);
            smsCheckBoxView.setEnabled(false);
            termsCheckBox.setVisibility(View.GONE);

            optionsSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.GONE);
            communicationSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.VISIBLE);
            communicationSubmitButton.buttonActive(true);
            communicationSubmitButton.lineVisibility(false);
        } else {
            done(true);
            emailCheckBoxView.setEnabled(true);
            postCheckBoxView.setEnabled(true);
            smsCheckBoxView.setEnabled(true);
            communicationSubmitButton.binding.contactPrefsSubmitButton.setVisibility(View.GONE);
            communicationSubmitButton.lineVisibility(false);
        }
    }

    /**
     * Each channel shows its filled icon when ticked and its outline icon when not. The
     * state-change methods call this first so icons follow every toggle.
     */
    private void setImageState() {
        if (emailCheckBoxView.isChecked()) {
            emailCheckBoxView.setPrefIcon(R.drawable.ic_tick_circle);
        } else {
            emailCheckBoxView.setPrefIcon(R.drawable.ic_tick_circle_outline);
        }
        if (postCheckBoxView.isChecked()) {
            postCheckBoxView.setPrefIcon(R.drawable.ic_tick_circle_bg);
        } else {
            postCheckBoxView.setPrefIcon(R.drawable.ic_tick_circle_bg_outline);
        }
        if (smsCheckBoxView.isChecked()) {
            smsCheckBoxView.setPrefIcon(R.drawable.ic_speech_bubble_chat);
        } else {
            smsCheckBoxView.setPrefIcon(R.drawable.ic_speech_bubble_chat_outline);
        }
    }

    /**
     * A field initialiser, so it already exists when onCreate attaches it. It calls hideKeyboard
     * and returns false so scrolling and taps still work.
     */
    View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Utils.hideKeyboard(ContactPrefsActivity.this, activityBinding.getRoot());
            return false;
        }
    };

    /**
     * Shows the terms bottom sheet for the given title and content id. The title is also used as
     * the fragment tag.
     */
    private void createBottomSheet(String sheetTitle, String contentId) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        TermsConditionsBottomSheet bottomSheet = TermsConditionsBottomSheet.Companion.newInstance(sheetTitle, contentId);

        bottomSheet.show(fragmentManager, sheetTitle);
    }
}
