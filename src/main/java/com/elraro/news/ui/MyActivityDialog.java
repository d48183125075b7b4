/*
 * Dialog-style screen asking whether to switch to the city passed in the "cityTag" extra.
 * Confirming stores that city in GeoInfo, sends the com.citychanged.broadcast broadcast and
 * closes; cancelling just closes.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.commom.GeoInfo;

public class MyActivityDialog extends BaseActivity {
    String cityTagStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, leaving the screen as far as setup
        // got.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_exit_dialog);
            final String cityTagStr = getIntent().getStringExtra("cityTag");
            TextView tiptitle = (TextView) findViewById(R.id.tiptitle);
            tiptitle.setText("您当前可能在 " + cityTagStr + " 是否切换?");
            findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Uses the local cityTagStr read from the intent, not the field, which stays
                    // empty.
                    GeoInfo.getInstance().setCity(cityTagStr);
                    Intent broadcast = new Intent("com.citychanged.broadcast");
                    sendBroadcast(broadcast, null);
                    finish();

                }
            });
            findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
