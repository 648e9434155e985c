package com.cyrolor.framework.nnforms.form.model;

import java.util.ArrayList;

/**
 * The form's sections ("Sections" of the form JSON), in the order they are laid out.
 */
public class Sections extends ArrayList<FullRow> {

}
