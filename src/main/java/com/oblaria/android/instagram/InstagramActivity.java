package com.oblaria.android.instagram;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.databinding.ActivityInstagramBinding;
import com.oblaria.android.instagram.model.InstagramPost;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * The activity is its own Volley listener and Picasso callback. The loading spinner stays visible
 * until the image has loaded.
 */
public class InstagramActivity extends MCActivity implements Response.ErrorListener, Response.Listener<InstagramPost>, Callback {

    private ActivityInstagramBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInstagramBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.ab_instagram);

        // The post ID extra is required. Without it the screen closes before any request is made.
        if (getIntent().hasExtra("com.oblaria.android.EXTRA_INSTAGRAM_POST_ID")) {
            String postId = getIntent().getStringExtra("com.oblaria.android.EXTRA_INSTAGRAM_POST_ID");

            CrashlyticsTrail.dropBreadCrumb("Instagram", "Viewed Post", postId);

            // The configured URL holds a "{POST_ID}" placeholder. For example,
            // ".../post/{POST_ID}" with ID "42" becomes ".../post/42".
            NNRequest.init(InstagramPost.class)
                    .url(SettingsManager.getInstance().getUrl("InstagramPostURL").replace("{POST_ID}", postId))
                    .listener(this)
                    .errorListener(this)
                    .go();

        } else {
            // No post ID, cannot show post - finish the activity
            finish();
        }
    }

    // Response has come back from server
    @Override
    public void onResponse(InstagramPost instagramPost) {
        // A parsed response can still report failure through "success". Only an explicit false
        // takes the failure branch.
        if (instagramPost.isSuccess()) {

            // Load the picture
            Picasso.with(this)
                    .load(instagramPost.getImageUrl())
                    .into(binding.instagramPhoto, this);

            // Show post heading
            binding.instagramHeadLeft.setText(instagramPost.getHeadLeft());
            binding.instagramHeadRight.setText(instagramPost.getHeadRight());

            // Display the HTML content
            binding.instagramContent.getSettings().setDefaultTextEncodingName("utf-8");
            binding.instagramContent.setVerticalScrollBarEnabled(false);
            // The content already carries the configured CSS prefix. The charset in the MIME type
            // lets non-ASCII text render correctly.
            binding.instagramContent.loadData(instagramPost.getContent(), "text/html; charset=utf-8", null);

        } else {
            // Request not successful, close the activity and show a toast.
            Toast.makeText(this, SettingsManager.getInstance().getString("InstagramFailed"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // Request failed
    @Override
    public void onErrorResponse(VolleyError error) {
        // Close the activity and show a toast
        finish();
        // finish() only schedules the close, so this context can still show the toast.
        Toast.makeText(this, SettingsManager.getInstance().getString("InstagramFailed"), Toast.LENGTH_SHORT).show();
    }

    // Callback from Picasso to indicate the picture has been loaded
    @Override
    public void onSuccess() {
        // Hide the loading progress spinner
        binding.instagramProgress.setVisibility(View.GONE);
    }

    // Callback from Picasso to indicate the picture failed to load
    @Override
    public void onError() {
        // Close the activity and show a toast
        finish();
        // A failed image closes the whole screen, even if the heading and content text were
        // already set.
        Toast.makeText(this, SettingsManager.getInstance().getString("InstagramFailed"), Toast.LENGTH_SHORT).show();
    }
}
