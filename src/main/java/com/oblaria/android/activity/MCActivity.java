package com.oblaria.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.model.Child;
import com.oblaria.android.activity.model.Drawer;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.customviews.ProgressView;
import com.oblaria.android.shop.categorytree.CategoryTreeManager;
import com.oblaria.android.shop.categorytree.expandablelistanimation.AnimatedExpandableListView;
import com.oblaria.android.utils.BadgeUtil;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnotifications.notifications.notifications.NNNotificationsManager;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.Notification;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.SecondLevelNotificationList;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * The base of the app's screens. A screen's layout is placed under one toolbar, inside a drawer
 * holding the slide-out menu. The toolbar shows the screen's title and logo, an optional text
 * button, the stores and inbox icons, and a search field that replaces the title while shown. The
 * screen shows one progress dialog at a time; the basket and search menu items run their actions.
 */
public class MCActivity extends AppCompatActivity {

    /** Settings key of the slide-out menu's JSON (see {@link Drawer}). */
    private static final String SLIDE_MENU_SETTING = "SlideOutMenu";

    protected Toolbar toolbar;
    protected ImageView toolbarImage;
    protected EditText toolbarSearchInput;
    protected View toolbarSearchClear;
    protected View toolbarSearchBack;

    private View toolbarSearchView;
    private TextView toolbarRightText;
    private View toolbarStoreIcon;
    private TextView toolbarInboxIcon;
    private View errorMessage;
    private ViewGroup content;
    private DrawerLayout drawerLayout;
    private AnimatedExpandableListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private Menu menu;

    private boolean storesIconShown;
    private boolean drawerEnabled = true;

    private Dialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, ensureFrame(), false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The screen's view goes under the error message, which stays on top. */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup frame = ensureFrame();
        frame.removeViews(0, frame.getChildCount() - 1);
        frame.addView(view, 0, params);
    }

    /**
     * The first call lays out the toolbar and the drawer once; the screen's own views go into the
     * frame under the toolbar.
     */
    private ViewGroup ensureFrame() {
        if (content == null) {
            super.setContentView(R.layout.activity_mc);
            content = (ViewGroup) findViewById(R.id.main_content);
            errorMessage = findViewById(R.id.mc_error_message);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerList = (AnimatedExpandableListView) findViewById(R.id.left_drawer);
            toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
            toolbarRightText = (TextView) findViewById(R.id.toolbar_right_text);
            toolbarStoreIcon = findViewById(R.id.toolbar_store_icon);
            toolbarInboxIcon = (TextView) findViewById(R.id.toolbar_inbox_icon);
            toolbarSearchView = findViewById(R.id.toolbar_search_view);
            toolbarSearchInput = (EditText) findViewById(R.id.toolbar_search_input);
            toolbarSearchClear = findViewById(R.id.toolbar_search_clear);
            toolbarSearchBack = findViewById(R.id.toolbar_search_back);

            toolbarStoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_STORES", MCActivity.this);
                }
            });
            toolbarInboxIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_INBOX", MCActivity.this);
                }
            });
            showStoresIcon(storesIconShown);
            setToolbar((Toolbar) findViewById(R.id.toolbar));
            updateSlideMenu();
        }
        return content;
    }

    /** Makes the given toolbar the screen's action bar, with the drawer toggle on it. */
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        setDrawerEnabled(drawerEnabled);
    }

    // MARK: slide-out menu

    /** Reads the slide-out menu from the settings and shows it in the drawer. */
    public void updateSlideMenu() {
        if (drawerList == null) {
            return;
        }
        final Drawer drawer = Mapper.object(SettingsManager.getInstance().getString(SLIDE_MENU_SETTING), Drawer.class);
        if (drawer == null || drawer.getItems() == null) {
            return;
        }
        // Shop groups list the top categories of the stored category tree, when there is one.
        drawer.setCategories(CategoryTreeManager.getSlideOutCategories());
        final MCNavigationDrawerAdapter adapter = new MCNavigationDrawerAdapter(drawer, this);
        drawerList.setAdapter(adapter);
        drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (adapter.getRealChildrenCount(groupPosition) > 0) {
                    if (drawerList.isGroupExpanded(groupPosition)) {
                        drawerList.collapseGroupWithAnimation(groupPosition);
                    } else {
                        drawerList.expandGroupWithAnimation(groupPosition);
                    }
                } else {
                    runDrawerAction(adapter.getGroup(groupPosition).getAction());
                }
                return true;
            }
        });
        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Child child = adapter.getChild(groupPosition, childPosition);
                runDrawerAction(child.getAction());
                return true;
            }
        });
    }

    private void runDrawerAction(String action) {
        drawerLayout.closeDrawer(GravityCompat.START);
        if (!TextUtils.isEmpty(action)) {
            NNActionManager.INSTANCE.processAction(action, this);
        }
    }

    public void enableDrawer() {
        setDrawerEnabled(true);
    }

    public void disableDrawer() {
        setDrawerEnabled(false);
    }

    private void setDrawerEnabled(boolean enabled) {
        drawerEnabled = enabled;
        if (drawerLayout == null) {
            return;
        }
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(enabled);
        }
        if (getSupportActionBar() != null && !enabled) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // MARK: toolbar

    public void enableToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void disableToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /** The checkout screens show their step in the toolbar instead of the logo. */
    public void setCheckoutToolbar(boolean checkout) {
        ensureFrame();
        toolbarImage.setVisibility(checkout ? View.GONE : View.VISIBLE);
    }

    /** Shows the text button at the right of the toolbar; a null listener leaves it inert. */
    public void showToolbarRightText(String text, View.OnClickListener listener) {
        ensureFrame();
        toolbarRightText.setText(text);
        toolbarRightText.setOnClickListener(listener);
        toolbarRightText.setVisibility(View.VISIBLE);
    }

    public void hideToolbarRightText() {
        ensureFrame();
        toolbarRightText.setVisibility(View.GONE);
    }

    /** Shows a button with a text and an icon at the right of the toolbar. */
    public void addActionBarButton(String text, int iconRes, View.OnClickListener listener) {
        showToolbarRightText(text, listener);
        toolbarRightText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /** Takes the toolbar's text button away, with what it did. */
    public void removeActionBarButton() {
        ensureFrame();
        toolbarRightText.setOnClickListener(null);
        toolbarRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        toolbarRightText.setVisibility(View.GONE);
    }

    /** May be called before the layout is set; the icon shows once the toolbar exists. */
    public void showStoresIcon(boolean show) {
        storesIconShown = show;
        if (toolbarStoreIcon != null) {
            toolbarStoreIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the inbox icon with the number of unread messages. */
    public void showInboxNotifications() {
        ensureFrame();
        toolbarInboxIcon.setVisibility(View.VISIBLE);
        int unread = 0;
        SecondLevelNotificationList notifications = NNNotificationsManager.INSTANCE.getNotifications();
        if (notifications != null) {
            for (Notification notification : notifications) {
                if (!notification.isRead()) {
                    unread++;
                }
            }
        }
        toolbarInboxIcon.setText(unread > 0 ? String.valueOf(unread) : null);
    }

    /** The search field takes the place of the title. */
    public void showToolbarSearch() {
        ensureFrame();
        toolbarSearchView.setVisibility(View.VISIBLE);
        toolbarImage.setVisibility(View.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void hideToolbarSearch() {
        ensureFrame();
        toolbarSearchView.setVisibility(View.GONE);
        toolbarImage.setVisibility(View.VISIBLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    // MARK: menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        setBadges();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && drawerEnabled && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_basket:
                NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_BAG", this);
                return true;
            case R.id.action_search:
                NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_SEARCH", this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.INSTANCE.setActiveActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // a screen coming back is started before it gets a result, and may ask for permissions then
        PermissionHelper.INSTANCE.setActiveActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the screen in front asks for permissions, and gets their answers below
        PermissionHelper.INSTANCE.setActiveActivity(this);
        setBadges();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Refreshes the count on the basket icon and the inbox icon's unread count. */
    public void setBadges() {
        updateBasketCount();
        if (toolbarInboxIcon != null && toolbarInboxIcon.getVisibility() == View.VISIBLE) {
            showInboxNotifications();
        }
    }

    /** Shows the number of items in the basket on the basket icon. */
    public void updateBasketCount() {
        MenuItem basket = menu == null ? null : menu.findItem(R.id.menu_basket);
        if (basket != null) {
            Drawable icon = basket.getIcon();
            if (icon instanceof LayerDrawable) {
                BadgeUtil.setBadgeCount(this, (LayerDrawable) icon, MCBasketManager.INSTANCE.getQuantity());
            }
        }
    }

    // MARK: progress

    /** Shows the progress dialog; it can't be cancelled until setCanCancelProgressDialog says. */
    public void showProgress() {
        showProgress(false);
    }

    /** Shows the progress dialog, which back can cancel when canCancel is true. */
    public void showProgress(boolean canCancel) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(new ProgressView(this));
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        setCanCancelProgressDialog(canCancel);
        setCancelledOnTouchOutside(false);
        setProgressDialogCancelListener(null);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void setCanCancelProgressDialog(boolean canCancel) {
        if (progressDialog != null) {
            progressDialog.setCancelable(canCancel);
        }
    }

    public void setCancelledOnTouchOutside(boolean cancel) {
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setProgressDialogCancelListener(DialogInterface.OnCancelListener listener) {
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(listener);
        }
    }

    /** Takes away the progress shown while the screen's content loads. */
    public void hideLoading() {
        dismissProgressDialog();
    }

    /** Shows, over the screen's content, that it could not be loaded. */
    public void showErrorMessage() {
        ensureFrame();
        errorMessage.setVisibility(View.VISIBLE);
    }

    public void removeErrorMessage() {
        ensureFrame();
        errorMessage.setVisibility(View.GONE);
    }

    /** Offers the page to the apps that can share text. */
    public void onShareClicked(String title, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
        startActivity(Intent.createChooser(share, title));
    }

    /** Opens the address in the browser. */
    public void showExternalUrl(String title, String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    // MARK: terms

    /** Opens the privacy policy, the content whose id the settings give. */
    public void showAlertPrivacy() {
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_CONTENT::" + SettingsManager.getInstance().getString("ApiPrivacyContentId"), this);
    }

    /** Opens the terms and conditions, the content whose id the settings give. */
    public void showAlertTerms() {
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_CONTENT::" + SettingsManager.getInstance().getString("ApiTermsContentId"), this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
