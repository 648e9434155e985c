/*
 * Row model holding only a section heading string, reporting view type 0 to tell it apart from the
 * other row models.
 */
package com.oblaria.android.checkout.ordercomplete.model;

import com.oblaria.android.utils.ViewType;

public class OrderConfirmationSectionHeader implements ViewType {

    private String sectionHeader;

    public OrderConfirmationSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
