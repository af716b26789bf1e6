/*
 * Shows the SIP call layout and nothing else, holding no state and wiring no handlers.
 */
package com.torlalin.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torlalin.bot.R;

public class SipCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_call_layout);
    }
}
