/*
 * Holds the most recent name list in one process-wide instance; AtoZActivity stores a result here
 * before opening BabyNamesListActivity, and the value is null until first set.
 */
package com.oblaria.android.features.names;

import com.oblaria.android.features.names.model.BabyNameListResult;

public enum BabyNameManager
{
    INSTANCE;
    
    private BabyNameListResult searchResult;
    
    public final BabyNameListResult getSearchResult()
    {
        return searchResult;
    }
    
    public final void setSearchResult(BabyNameListResult searchResult)
    {
        this.searchResult = searchResult;
    }
}
