package com.meldatix.sidebar.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldatix.sidebar.R;
import com.meldatix.sidebar.SideBarActivity;

/**
 * Donate screen: a text saying how to support the app. No payment is made from here.
 */
public class PayActivity extends SideBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
    }
}
