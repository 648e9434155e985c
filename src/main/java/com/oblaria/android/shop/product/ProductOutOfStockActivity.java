package com.oblaria.android.shop.product;

import android.os.Bundle;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;

/**
 * Tells the user that an outfit cannot go in the basket: the "Title" and "Message" extras.
 */
public class ProductOutOfStockActivity extends MCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_out_of_stock);

        ((TextView) findViewById(R.id.product_out_of_stock_title)).setText(getIntent().getStringExtra("Title"));
        ((TextView) findViewById(R.id.product_out_of_stock_message)).setText(getIntent().getStringExtra("Message"));
    }
}
