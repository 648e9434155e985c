/*
 * Feedback form that checks name, email and comments on the device and then posts them as a
 * name/value map to the URL under the settings key ProcessFeedbackFormAndroid. Checks stop at the
 * first failing field, and each failure shows one toast. A reply counts as success only when it
 * equals "success", ignoring case. Any other reply, or a network error, shows a failure toast, and
 * both outcomes dismiss the progress indicator. A link under the help text opens
 * ContactUsActivity.
 */
package com.oblaria.android.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.HashMap;

public class FeedbackActivity extends MCActivity {
    EditText name;
    EditText email;
    EditText comments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback);

        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        comments = (EditText) findViewById(R.id.comments);

        TextView message = (TextView)findViewById(R.id.message);
        View openContactUs = findViewById(R.id.openContactUs);

        View submit = findViewById(R.id.submit);

        // Posting to the view's queue runs this after layout, when getWidth returns a measured
        // size; capping each field at that width stops long input from widening the fields.
        name.post(new Runnable() {
            @Override
            public void run() {
                name.setMaxWidth(name.getWidth());
                email.setMaxWidth(email.getWidth());
                comments.setMaxWidth(comments.getWidth());
            }
        });
        // The string resource holds HTML markup, which Html.fromHtml turns into styled text.
        message.setText(Html.fromHtml(getString(R.string.feedback_need_help_text)));
        openContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String nameString = name.getText().toString();
                String emailString = email.getText().toString();
                String commentsString = comments.getText().toString();

                // Only an empty name is rejected; a name made only of spaces passes.
                if(nameString.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please enter name", Toast.LENGTH_LONG).show();
                } else if(!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                    Toast.makeText(getApplicationContext(), SettingsManager.getInstance().getString("ForgotPasswordNoEmail"), Toast.LENGTH_LONG).show();
                } else if(commentsString.length()<=0) {
                    Toast.makeText(getApplicationContext(), "Please enter comments", Toast.LENGTH_LONG).show();
                } else {
                    // The indicator appears only after every check passes, and each of the two
                    // callbacks below dismisses it, so either outcome closes it.
                    showProgress();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", nameString);
                    params.put("email", emailString);
                    params.put("comments", commentsString);
                    NNRequest.init(String.class)
                            .url(NNSettings.url("ProcessFeedbackFormAndroid"))
                            .post(params)
                            .listener(new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The literal is on the left, so a null response counts as
                                    // failure; "Success" passes, but "success" with a trailing
                                    // newline, or any JSON body, does not.
                                    if("success".equalsIgnoreCase(response)) {
                                        Toast.makeText(getApplicationContext(), "Feedback Sent.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "ERROR: Feedback Not Sent.", Toast.LENGTH_SHORT).show();
                                    }
                                    dismissProgressDialog();
                                }
                            }).errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley sends network and HTTP failures here, and they get the same
                            // message as a reply the server rejected.
                            Toast.makeText(getApplicationContext(), "ERROR: Feedback Not Sent.", Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    }).go();
                }
            }
        });
    }
}
