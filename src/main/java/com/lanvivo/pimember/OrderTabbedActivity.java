/*
 * Shows the user's orders on two swipeable tabs: Redeem Orders first, then Earn Pi Orders.
 * onCreate sets up the toolbar and then attaches a pager adapter through setupViewPager. After
 * that it links the TabLayout to the pager so the tabs are labelled from the adapter's titles.
 * Both the toolbar's up arrow and the back key go through the overridden onBackPressed, which
 * sends the user to HomeActivity.
 */
package com.lanvivo.pimember;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lanvivo.pimember.Fragments.orders.EarnPiOrderFragment;
import com.lanvivo.pimember.Fragments.orders.RedeemOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderTabbedActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_tabbed);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Assumes the action bar exists after setSupportActionBar. A null value here would throw
        // before the title is set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.MyOrders);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(this.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Must run after setupViewPager, so the tabs are built from an adapter that already holds
        // both pages and their titles.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Routes up navigation through the overridden onBackPressed, so the up arrow and
                // the back key both end on HomeActivity.
                OrderTabbedActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Tab order follows call order: Redeem Orders is position 0 and Earn Pi Orders is 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        OrderTabPagerAdapter orderTabPagerAdapter = new OrderTabPagerAdapter(getSupportFragmentManager());
        orderTabPagerAdapter.addFragment(new RedeemOrderFragment(), "Redeem Orders");
        orderTabPagerAdapter.addFragment(new EarnPiOrderFragment(), "Earn Pi Orders");
        viewPager.setAdapter(orderTabPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this activity. Then HomeActivity is launched with CLEAR_TOP,
        // so it becomes the visible screen instead of the previous one.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Pairs each fragment with its title by index in two lists filled together by addFragment.
     * getCount relies on the fragment list having the same length as the title list.
     */
    class OrderTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public OrderTabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}
