package com.cyrolor.framework.nnfilters.filters.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A downloaded list whose items the filters can narrow.
 */
public abstract class FilterableList implements Serializable {

    public abstract ArrayList<? extends BaseFilterable> getProductList();
}
