/*
 * Shows the user's stored referral code and lets them share it or copy it. onCreate reads the code
 * once from preferences and shows it. Three listeners then act on that one value: the invite
 * button puts it in a share message, a long press copies it, and the toolbar's up arrow opens
 * HomeActivity. Nothing else rereads the preference, so the screen keeps the value it had when it
 * was created.
 */
package com.lanvivo.pimember;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.pimember.utils.AppUtils;

public class InviteEarnActivity extends AppCompatActivity {
    Button inviteButton;
    /**
     * Starts empty and is overwritten in onCreate. The invite message reads this field, not the
     * text view.
     */
    String referralCode = "";
    TextView referralCodeText;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_invite_earn);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Invite & Earn");
        }
        this.referralCodeText = (TextView) findViewById(R.id.referral_code_txt);
        this.inviteButton = (Button) findViewById(R.id.invite_btn);
        // Read only here, so a code saved later appears only after the activity is created again.
        this.referralCode = AppUtils.getPreference(this, "referral_code");
        this.referralCodeText.setText(this.referralCode);
        // Up navigation does not go back through the stack. It starts HomeActivity and finishes
        // this screen, so pressing back from Home does not return here.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InviteEarnActivity.this.startActivity(new Intent(InviteEarnActivity.this, HomeActivity.class));
                InviteEarnActivity.this.finish();
            }
        });
        this.inviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The code is appended as read at creation. If the preference was empty, the
                // message still goes out with an empty code after the tab.
                String message = "Hi,\nI have Earned Rs. 500 by downloading this application.\nMy Referral code is\t" + InviteEarnActivity.this.referralCode + "\nYou can also download the application here\nAndroid : \nhttps://play.google.com/store/apps/details?id=com.lanvivo.pimember&hl=en_IN\nIOS : \nhttps://apps.apple.com/in/app/pi-score/id1453359070";
                // ACTION_SEND with a text/plain type lets any app that accepts plain text receive
                // the message.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, InviteEarnActivity.this.getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, message);
                // Wrapping the intent in a chooser shows the picker titled "Invite friends Using"
                // on every tap, instead of reusing a default app.
                InviteEarnActivity.this.startActivity(Intent.createChooser(intent, "Invite friends Using"));
            }
        });
        this.referralCodeText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                ((ClipboardManager) InviteEarnActivity.this.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("referral_code", InviteEarnActivity.this.referralCodeText.getText().toString()));
                Toast.makeText(InviteEarnActivity.this, "Code copied", Toast.LENGTH_SHORT).show();
                // Returning false reports the long press as not consumed, so other long-click
                // handling on the view may still run after the copy.
                return false;
            }
        });
    }
}
