package com.cyrolor.framework.nnforms.form.model;

import java.util.ArrayList;

/**
 * The form field keys a row stands for ("Form Fields" of a row), e.g. the fields filled by a
 * postcode lookup.
 */
public class FormFields extends ArrayList<String> {

}
