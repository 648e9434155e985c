/*
 * Shares the content of the "facebookshare" intent bundle to Facebook. onCreate makes sure an
 * active session exists, then updateView chooses a path: a direct "me/feed" POST for a check-in,
 * the native share dialog, the web feed dialog, or a login button while the session is not open.
 * SessionStatusCallback runs updateView again on each session state change, so the publishing,
 * loop and permissionRequested flags keep one share from starting twice. Native dialog and
 * permission results come back through onActivityResult, and each finished path shows a toast and
 * closes the activity.
 */
package com.oblaria.android.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MCFacebookActivity extends MCActivity {
    static final String TAG = MCFacebookActivity.class.getSimpleName();

    /**
     * Only publish_actions is checked before the direct feed POST.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    private UiLifecycleHelper uiHelper;
    private Button buttonLoginLogout;
    /**
     * One instance is added in onStart and removed in onStop, so both calls refer to the same
     * object; the lifecycle helper gets its own instance.
     */
    private StatusCallback statusCallback = new SessionStatusCallback(this);
    /**
     * Supplies the checkin flag, the share dialog fields and, for the direct POST and web dialog,
     * the whole parameter set.
     */
    Bundle facebookBundle;
    /**
     * True while a share or web dialog is in progress, so repeated updateView calls do not open
     * another one.
     */
    boolean publishing = false;
    /**
     * Set once the check-in POST is sent and never cleared, so later state changes cannot post
     * again.
     */
    private boolean loop = false; //used for loop prevention
    /**
     * Limits the publish permission request to once per activity instance.
     */
    private boolean permissionRequested = false;
    private ProgressBar progBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.av_facebook);

        // The helper's callback also routes session changes to updateView.
        uiHelper = new UiLifecycleHelper(this, new SessionStatusCallback(this));
        uiHelper.onCreate(savedInstanceState);

        buttonLoginLogout = (Button) findViewById(R.id.buttonLoginLogout);
        progBar = (ProgressBar) findViewById(R.id.share_progress);
        progBar.setVisibility(View.GONE);

        // Only when no session is active: restore one from saved state, else create one; a session
        // holding a cached token is opened for reading right away.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState()
                    .equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new OpenRequest(this).setCallback(statusCallback));
            }
        }

        facebookBundle = getIntent().getBundleExtra("facebookshare");
        // First evaluation; later runs come from session callbacks.
        updateView();
    }

    private void publishStatus() {
        Session session = Session.getActiveSession();
        List<String> permissions = session.getPermissions();
        // Without the permission, the request is made once; its state change calls updateView,
        // which comes back here and posts once the permission is held.
        if (!isSubsetOf(PERMISSIONS, permissions)) {
            if (!permissionRequested) {
                permissionRequested = true;
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
            }
        } else {
            // Set before the asynchronous request, so callbacks that arrive meanwhile skip
            // publishStatus.
            loop = true;
            Request request = new Request(session, "me/feed", facebookBundle, HttpMethod.POST, new Request.Callback() {

                @Override
                public void onCompleted(Response response) {
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        // Only error code 506 gets a message; other errors close without one.
                        if (error.getErrorCode() == 506) {
                            Toast.makeText(getApplicationContext(), "Please leave more time between status updates", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "You have checked-in to " + facebookBundle.getString("name"), Toast.LENGTH_LONG).show();
                    }
                    finish();
                }

            });
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Session.getActiveSession()
                .addCallback(statusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(statusCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the helper handles the result, so a later updateView may open a dialog
        // again.
        publishing = false;

        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {

            public void onError(FacebookDialog.PendingCall pendingCall, Exception exception, Bundle data) {
                Toast.makeText(MCFacebookActivity.this,
                        exception.getMessage(), Toast.LENGTH_SHORT)
                        .show();
                finish();
                overridePendingTransition(0, 0);
            }

            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                // A "cancel" completion gesture counts as cancelled; any other gesture counts as
                // success.
                if (FacebookDialog.getNativeDialogCompletionGesture(data).contains("cancel")) {
                    Toast.makeText(getApplicationContext(), "Share cancelled", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MCFacebookActivity.this,
                            "Share successful", Toast.LENGTH_SHORT)
                            .show();
                }
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
        // Stores the session in the state bundle that onCreate passes to restoreSession.
        Session.saveSession(Session.getActiveSession(), outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    final void updateView() {
        Session session = Session.getActiveSession();
        if (session.isOpened()) {
            // The checkin flag selects the direct POST; otherwise the native dialog is used when
            // available and idle. If it is available but publishing is set, the else branch also
            // does nothing.
            if (facebookBundle.getBoolean("checkin", false)) {
                if (!loop) {
                    publishStatus();
                }
            } else if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                    FacebookDialog.ShareDialogFeature.SHARE_DIALOG) && !publishing) {

                publishToFeedShareDialog();
            } else {
                if (!publishing) {
                    publishToFeedWebDialog();
                }
            }

            // Once the session is open, the login button is hidden and the progress bar is shown
            // only for check-ins.
            buttonLoginLogout.setVisibility(View.INVISIBLE);
            if (facebookBundle.getBoolean("checkin", false)) {
                progBar.setVisibility(View.VISIBLE);
            }
        } else {
            buttonLoginLogout.setText("Log in with Facebook");
            buttonLoginLogout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) { onClickLogin(); }
            });
        }
    }

    final void onClickLogin() {
        Session session = Session.getActiveSession();

        // A session that is neither opened nor closed can be opened in place; otherwise
        // openActiveSession creates and opens a new active session with login UI allowed.
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new OpenRequest(this).setCallback(statusCallback));
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
    }


    private void publishToFeedShareDialog() {
        // Set before presenting, so callbacks during the dialog do not start a second share.
        publishing = true;

        FacebookDialog.ShareDialogBuilder shareDialogBuilder = new FacebookDialog.ShareDialogBuilder(this)
                .setApplicationName("OblaRia")
                .setName(facebookBundle.getString("name"))
                .setLink(facebookBundle.getString("link"))
                .setDescription(facebookBundle.getString("description"))
                .setPicture(facebookBundle.getString("picture"));

        FacebookDialog shareDialog = shareDialogBuilder.build();
        // Tracking the call lets onActivityResult send the dialog's result to the callbacks there.
        uiHelper.trackPendingDialogCall(shareDialog.present());
    }

    /**
     * An empty subset returns true; ["publish_actions"] against ["public_profile"] returns false
     * at the first missing item.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    private void publishToFeedWebDialog() {
        Session session = Session.getActiveSession();

        // With no active session, nothing is shown and publishing stays false.
        if (session != null) {
            publishing = true;

            WebDialog feedDialog = (
                    new WebDialog.FeedDialogBuilder(this,
                            Session.getActiveSession(),
                            facebookBundle))
                    .setOnCompleteListener(new OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle bundle, FacebookException error) {
                            publishing = false;
                            if (error == null) {
                                // A post id means the post was made; no error and no id means the
                                // user closed the dialog.
                                final String postId = bundle.getString("post_id");
                                if (postId != null) {
                                    Toast.makeText(MCFacebookActivity.this,
                                            "Share successful", Toast.LENGTH_SHORT)
                                            .show();
                                    finish();
                                    overridePendingTransition(0, 0);
                                } else {
                                    //user clicked cancel
                                    Toast.makeText(getApplicationContext(), "Share cancelled", Toast.LENGTH_SHORT).show();
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            } else if (error instanceof FacebookOperationCanceledException) {
                                //user explicitly cancelled dialog
                                Toast.makeText(getApplicationContext(), "Share cancelled", Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                //generic error
                                Toast.makeText(getApplicationContext(), "Error sharing post", Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }
                    })
                    .build();
            feedDialog.show();
        }
    }
}
