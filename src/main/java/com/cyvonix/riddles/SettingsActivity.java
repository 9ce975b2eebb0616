package com.cyvonix.riddles;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Where the user reviews the ad consent given on the splash screen, and can withdraw it.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TextView consenttxt = findViewById(R.id.settings_text);
        consenttxt.setText(getResources().getString(R.string.privacy_policy));

        TextView linktxt = findViewById(R.id.settings_link);
        linktxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.privacyPolicy)));
            }
        });

        Button withdrawbtn = findViewById(R.id.withdrawbtn);
        withdrawbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // SplashActivity keeps both flags in MYPREFERENCE; with them cleared and the status
                // unknown, its onResume asks again with the consent dialog.
                SharedPreferences.Editor editor = getSharedPreferences("MYPREFERENCE", MODE_PRIVATE).edit();
                editor.remove("googleads_consent");
                editor.remove("googleads_consent_np");
                editor.commit();
                ConsentInformation.getInstance(getApplicationContext()).setConsentStatus(ConsentStatus.UNKNOWN);
                finish();
            }
        });
    }
}
