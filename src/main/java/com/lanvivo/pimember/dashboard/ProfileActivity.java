/*
 * Sets the toolbar as the action bar, with an up arrow and the profile title, and sends the arrow
 * to onBackPressed. It then places a ProfileFragment in frame_profile.
 */
package com.lanvivo.pimember.dashboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lanvivo.pimember.Fragments.profile.ProfileFragment;
import com.lanvivo.pimember.R;

/**
 * Opened from the edit button in the drawer header: shows the profile form under its own toolbar,
 * whose back arrow closes the screen.
 */
public class ProfileActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_my_profile);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only on first creation; after a recreation such as a rotation, the fragment manager
        // restores the existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_profile, new ProfileFragment())
                    .commit();
        }
    }
}
