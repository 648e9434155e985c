package com.oblaria.android.shop.product;

import android.os.Bundle;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;

/**
 * Shows one block of product text (details, specifications, delivery or reviews) under the title
 * given in the "Title" extra; the text comes in the "Text" extra.
 */
public class ProductTextColumnActivity extends MCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_text_column);

        setTitle(getIntent().getStringExtra("Title"));
        ((TextView) findViewById(R.id.product_text_column_text)).setText(getIntent().getStringExtra("Text"));
    }
}
