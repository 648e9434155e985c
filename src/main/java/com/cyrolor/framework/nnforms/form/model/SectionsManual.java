package com.cyrolor.framework.nnforms.form.model;

import java.util.ArrayList;

/**
 * The sections shown instead of the postcode lookup when the user switches to manual address entry
 * ("Sections_Manual" of the form JSON).
 */
public class SectionsManual extends ArrayList<FullRow> {

}
