package com.oblaria.android.features.names;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row's text and image views for reuse across recycled rows.
 */
class ViewHolderGroup {    TextView         text;    ImageView        genderSymbol;    ImageView        arrowDeleteButton;}
