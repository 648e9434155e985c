package com.oblaria.android.account.mymothercare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnhomescreens.homescreen.model.CarouselDots;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Hosts the My Oblaria flow in one container, mmc_root. commitFragment swaps the login,
 * personal details, family details and completion screens by index.
 */
public class MyOblariaActivity extends MCActivity {

    public static final String TAG = MyOblariaActivity.class.getSimpleName();

    private String userDetailsPost;
    private String email;
    private String password;

    private boolean fromMyAccount;

    private boolean isFamilyDetailsFragmentDisplaying;

    private ProgressDialog progressDialog;
    /**
     * Stays true until the first screen is placed. That screen is not put on the back stack, so
     * Back from it leaves the activity instead of showing an empty container.
     */
    private boolean firstAddedFragment = true;

    /**
     * Read once, when the class loads. "{BRITISH_POUND}" placeholders become a pound sign, and
     * later changes to the setting are not picked up.
     */
    private static final String SKIP_MESSAGE =
            SettingsManager.getInstance().getString("MyOblariaSkipMessage").replace("{BRITISH_POUND}", "\u00A3");

    private MyOblariaLoginFragment loginFragment;
    private MyOblariaPersonalDetailsFragment personalDetailsFragment;
    private MyOblariaFamilyDetailsFragment familyDetailsFragment;
    private MyOblariaCompleteFragment completionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymothercare_activity);

        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
        disableDrawer();

        // Set before any screen is shown. When true, the skip button is hidden and leaving family
        // details with Back does not log out.
        if (getIntent() != null) {
            fromMyAccount = getIntent().getBooleanExtra("FROM_MY_ACCOUNT", false);
        }

        setUpRoute();
    }

    /**
     * The route is kept on the shared MyOblariaClient so later screens can read it. Flags are
     * checked in order REGISTER, UPDATE, UPGRADE, so the first one set wins. With no flag the
     * route is left as it was and the login screen opens.
     */
    private void setUpRoute() {
        // Pick the route from the launch intent and open the matching first screen
        if (getIntent() != null && getIntent().getBooleanExtra("REGISTER", false)) {
            // Route:
            // "REGISTER" starts at the login screen
            // "UPDATE" or "UPGRADE" start at the family details screen
            MyOblariaClient.INSTANCE.setRoute("REGISTER");

        } else if (getIntent() != null && getIntent().getBooleanExtra("UPDATE", false)) {
            MyOblariaClient.INSTANCE.setRoute("UPDATE");

            // Open the Child Care Details
            commitFragment(2);
            // Returning here skips the login commit below; without it two screens would be
            // committed in one launch.
            return;
        } else if (getIntent() != null && getIntent().getBooleanExtra("UPGRADE", false)) {
            MyOblariaClient.INSTANCE.setRoute("UPGRADE");

            // Open the Child Care Details
            commitFragment(2);
            return;
        }

        // Login
        commitFragment(0);
    }

    /**
     * super runs first, so the screen has already been popped when logout is sent. The flag is
     * cleared so a second Back does not log out again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Need to rollback user before completing ChildCare details
        if (isFamilyDetailsFragmentDisplaying() && !fromMyAccount) {
            logout();

            // Set FamilyDetailsFragmentDisplaying value
            setFamilyDetailsFragmentDisplaying(false);
        }
    }

    private void logout() {
        MyOblariaClient.INSTANCE.logout(TAG);
    }

    /**
     * The skip button is shown except on the UPDATE route or when opened from My Account. This
     * relies on setUpRoute having set the route in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!"UPDATE".equals(MyOblariaClient.INSTANCE.getRoute()) && !fromMyAccount) {
            addActionBarButton("skip", R.drawable.ab_info, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySkipDialog();
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean isFromMyAccount() {
        return fromMyAccount;
    }

    /**
     * Index 0 is login, 1 personal details, 2 family details and 3 completion; any other index
     * does nothing. Each fragment is created once and reused. Only 0 and 2 can be the first screen
     * kept off the back stack, while 1 and 3 are always added to it. commitAllowingStateLoss lets
     * a commit after onSaveInstanceState go through instead of throwing. An IllegalStateException
     * is only printed, and the current screen stays.
     */
    public void commitFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (index) {
            case 0:
                try {
                    if (loginFragment == null) {
                        loginFragment = MyOblariaLoginFragment.newInstance();
                    }

                    if (firstAddedFragment) {
                        firstAddedFragment = false;
                        transaction.replace(R.id.mmc_root, loginFragment).commitAllowingStateLoss();
                    } else {
                        transaction
                                .replace(R.id.mmc_root, loginFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (personalDetailsFragment == null) {
                        personalDetailsFragment = MyOblariaPersonalDetailsFragment.newInstance();
                    }

                    transaction
                            .replace(R.id.mmc_root, personalDetailsFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if (familyDetailsFragment == null) {
                        familyDetailsFragment = MyOblariaFamilyDetailsFragment.newInstance();
                    }

                    if (firstAddedFragment) {
                        firstAddedFragment = false;
                        transaction.replace(R.id.mmc_root, familyDetailsFragment).commitAllowingStateLoss();
                    } else {
                        transaction
                                .replace(R.id.mmc_root, familyDetailsFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    if (completionFragment == null) {
                        completionFragment = MyOblariaCompleteFragment.newInstance();
                    }

                    transaction.replace(R.id.mmc_root, completionFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * OK sends the GOTO_HOME action and leaves the flow; Cancel only closes the dialog.
     */
    public void displaySkipDialog() {
        TextView messageTV = new TextView(this);
        messageTV.setText(SKIP_MESSAGE);
        messageTV.setTextColor(Color.BLACK);
        messageTV.setGravity(Gravity.CENTER);
        // 25dp of padding on every side, converted to pixels for this screen's density.
        messageTV.setPadding(CarouselDots.convertDIPToPixels(25f), CarouselDots.convertDIPToPixels(25f),
                CarouselDots.convertDIPToPixels(25f), CarouselDots.convertDIPToPixels(25f));
        // Each line is 1.4 times the normal height plus 1 extra pixel.
        messageTV.setLineSpacing(1f, 1.4f);

        new AlertDialog.Builder(this)
                .setView(messageTV)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_HOME",
                                MyOblariaActivity.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * One dialog is reused. Title and message are updated even while it is showing, and show is
     * only called when it is hidden. Touching outside does not close it.
     */
    public void showProgressDialog(Context context, CharSequence title, CharSequence message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The reference is dropped only after a dismiss, so the next showProgressDialog builds a new
     * dialog with the context it is given.
     */
    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public String getUserDetailsPost() {
        // Never null: unset or empty gives "".
        return !TextUtils.isEmpty(userDetailsPost) ? userDetailsPost : "";
    }

    public void setUserDetailsPost(String userDetailsPost) {
        this.userDetailsPost = userDetailsPost;
    }

    /*
     * The following methods keep the email and password entered
     * during registration so later steps can read them back.
     */

    /**
     * Store the user email entered on the register page
     *
     * @param email register mode email
     */
    public void setRegisterEmail(String email) {
        this.email = email;
    }

    /**
     * Store the user password entered on the register page
     *
     * @param password register mode password
     */
    public void setRegisterPassword(String password) {
        this.password = password;
    }

    /**
     * Retrieve the stored register email
     */
    public String getRegisterEmail() {
        // Null until setRegisterEmail is called; kept only in this activity instance.
        return this.email;
    }

    /**
     * Retrieve the stored register password
     */
    public String getRegisterPassword() {
        // Null until setRegisterPassword is called; kept only in this activity instance.
        return this.password;
    }

    /**
     * Boolean check function to check if FamilyDetailsFragment is displaying.
     * If it is displaying, on clicking back button, we will logout user.
     *
     * @return true if user is currently at FamilyDetails page.
     */
    public boolean isFamilyDetailsFragmentDisplaying() {
        return isFamilyDetailsFragmentDisplaying;
    }

    /**
     * Set the isFamilyDetailsFragmentDisplaying variable to true, if user is currently at
     * FamilyDetailsFragment. If user isnt displaying FamilyDetailsFragment, set to false.
     *
     * @param displaying true if user is currently at FamilyDetails page.
     */
    public void setFamilyDetailsFragmentDisplaying(boolean displaying) {
        this.isFamilyDetailsFragmentDisplaying = displaying;
    }

}
