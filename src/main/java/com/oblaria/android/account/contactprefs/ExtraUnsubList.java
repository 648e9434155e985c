package com.oblaria.android.account.contactprefs;

import java.util.ArrayList;

/**
 * The extra unsubscribe flags of the settings key MyMCAdditionalUnsubscribeFlags, a JSON array of
 * strings. A named subclass so Jackson binds the array without a type reference.
 */
public class ExtraUnsubList extends ArrayList<String> {
}
