/*
 * Hosts two cart tabs, Redeem Cart at index 0 and Earn Pi Cart at index 1, and adds their totals
 * together for checkout. The tab fragments report changes through the two listener methods. These
 * store the amounts and item lists in fields and refresh the count and total views. The "pos"
 * extra picks the starting tab. When the sum of both amounts is positive, checkout sends both
 * amounts, the displayed total and both item lists to CheckoutActivity.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.pimember.Fragments.cart.CartFragment;
import com.lanvivo.pimember.Fragments.cart.RedeemCartFragment;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.response.shop.cart.CartItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartTabActivity extends AppCompatActivity implements View.OnClickListener,CartFragment.CartListener,RedeemCartFragment.CartTotalListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Static, so these point at the views of the most recently created instance of this activity.
     */
    public static TextView itemCountView,totalAmountView;
    CartPreferences cartManager;
    Button checkoutButton;
    int pendingCount=0;
    /**
     * The Earn Pi cart's total, set each time its tab loads the cart.
     */
    int earnPiAmount=0;
    int earnPiCount=0;
    /**
     * Kept apart from earnPiAmount so either listener can redraw the sum without the other's data.
     */
    int redeemAmount=0;
    List<CartItem> redeemItems;
    /**
     * The Earn Pi cart's rows, set with earnPiAmount.
     */
    List<com.lanvivo.pimember.response.cart.item.CartItem> earnPiItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_tab_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        earnPiItems = new ArrayList<>();
        redeemItems = new ArrayList<>();
        viewPager =(ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager );
        if(getIntent()!=null)
        {
            Log.e("pos", String.valueOf(getIntent().getIntExtra("pos", 0)));
            // 0 opens the Redeem Cart tab and 1 the Earn Pi Cart tab; without the extra, the first
            // tab is shown.
            viewPager.setCurrentItem(getIntent().getIntExtra("pos",0));
        }

        cartManager = new CartPreferences(CartTabActivity.this);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        itemCountView = findViewById(R.id.item_count);
        totalAmountView = findViewById(R.id.total_amount);
        checkoutButton = findViewById(R.id.checkout_btn);
        checkoutButton.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartTabActivity.this.onBackPressed();
            }
        });
    }

    private void setupViewPager(ViewPager pager) {
        CartPagerAdapter adapter = new CartPagerAdapter(getSupportFragmentManager());
        // Tab order follows the order of the addFragment calls, and the "pos" index relies on that
        // order.
        adapter.addFragment(new RedeemCartFragment(), "Redeem Cart");
        adapter.addFragment(new CartFragment(), "Earn Pi Cart");
        pager.setAdapter(adapter);
    }

    @Override
    public void onCartChanged(int earnPiCount,int redeemAmount,List<CartItem> redeemitems) {
        this.earnPiCount = earnPiCount;
        this.redeemAmount = redeemAmount;
        this.redeemItems = redeemitems;
        // The count view shows only the Earn Pi count passed in, while the total adds up both
        // carts.
        itemCountView.setText(String.valueOf(earnPiCount));
        // Uses the last earnPiAmount; for example, 300 from the Earn Pi tab plus a redeem amount
        // of 150 shows 450.
        totalAmountView.setText(String.valueOf(earnPiAmount + redeemAmount));
    }

    @Override
    public void onEarnPiCartChanged(List<com.lanvivo.pimember.response.cart.item.CartItem> items) {
        earnPiItems = items;
        // Reset before summing, so a repeated report of the same list is not added twice; an empty
        // list gives 0.
        earnPiAmount = 0;
        for (com.lanvivo.pimember.response.cart.item.CartItem item : items) {
            // Price and quantity are parsed as whole-number strings, so "120" x "2" plus "50" x
            // "1" gives 290. A value such as "120.50" makes parseInt throw NumberFormatException.
            earnPiAmount += Integer.parseInt(item.getProductPrice()) * Integer.parseInt(item.getQty());
        }
        totalAmountView.setText(String.valueOf(earnPiAmount + redeemAmount));
    }

    @Override
    public void onClick(View v) {
        try {

            if(v.getId()==R.id.checkout_btn)
            {

                // Checkout needs a positive total of the two carts.
                if(earnPiAmount+redeemAmount >0)
                {
                    Intent intent = new Intent(CartTabActivity.this,CheckoutActivity.class);
                    // The displayed text is sent alongside the two separate integer amounts.
                    intent.putExtra("amount",totalAmountView.getText().toString());
                    intent.putExtra("earn_pi_amount",earnPiAmount);
                    intent.putExtra("redeem_amount",redeemAmount);
                    // The lists go as Serializable extras, so their runtime types must be
                    // serializable, as ArrayList is.
                    intent.putExtra("pilist",(Serializable)earnPiItems);
                    intent.putExtra("ndlist",(Serializable)redeemItems);
                    startActivity(intent);


                }
                else
                {
                    Toast.makeText(this, "Please add some items to Cart", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            // Any exception while building the intent is only printed, and the click then has no
            // visible effect.
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    class CartPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists grow together, so index i gives both a tab's fragment and its title.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public CartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
