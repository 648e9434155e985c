package com.cyrolor.framework.nnforms.form.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where a form is sent. A GET goes to the parse URL with the post string, whose {FIELD} tokens are
 * replaced by the form's values, as query; a POST sends the form data to the submit URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class URLs {

    @JsonProperty("ParseURL")
    private String parseURL;
    @JsonProperty("SubmitURL")
    private String submitURL;
    @JsonProperty("PostString")
    private String postString;

    public String getParseURL() {

        return parseURL;
    }

    public String getSubmitURL() {

        return submitURL;
    }

    public String getPostString() {

        return postString;
    }
}
