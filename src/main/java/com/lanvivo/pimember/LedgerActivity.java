/*
 * Builds the ledger screen: a toolbar, a cart icon with a count badge in the options menu, and
 * three swipeable tabs. setupViewPager fills an adapter with the Store, Score and Referrals
 * fragments. The TabLayout then reads the tab titles from that adapter. The cart count comes from
 * CartPreferences when the menu is created. createBadgeIcon draws that count into a bitmap so it
 * can serve as the menu item's icon. Tapping the icon opens CartTabActivity, and the toolbar's up
 * arrow behaves like the back key.
 */
package com.lanvivo.pimember;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanvivo.pimember.Fragments.ledger.ReferralFragment;
import com.lanvivo.pimember.Fragments.ledger.ScoreFragment;
import com.lanvivo.pimember.Fragments.ledger.StoreFragment;

import java.util.ArrayList;
import java.util.List;

public class LedgerActivity extends AppCompatActivity {
    /**
     * Holds the source of the cart count. It is assigned in onCreate, and the options menu is
     * built after onCreate, so the field is set by the time onCreateOptionsMenu reads it.
     */
    com.lanvivo.pimember.helper.CartPreferences cartCounter;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ledger);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Assumes setSupportActionBar succeeded. getSupportActionBar() returning null here would
        // throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(this.viewPager);
        this.cartCounter = new com.lanvivo.pimember.helper.CartPreferences(this);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The pager already has its adapter, so the tabs take their labels from getPageTitle in
        // the order the fragments were added.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LedgerActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Tab order follows call order: Store is position 0, Score is 1 and Referrals is 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        LedgerTabPagerAdapter adapter = new LedgerTabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new StoreFragment(), "Store");
        adapter.addFragment(new ScoreFragment(), "Score");
        adapter.addFragment(new ReferralFragment(), "Referrals");
        viewPager.setAdapter(adapter);
    }

    /**
     * The count is read once while the menu is built. The badge shows the count at that moment
     * until the menu is rebuilt.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.item);
        item.setIcon(createBadgeIcon(this.cartCounter.getProductCount(), R.drawable.carttt));
        return true;
    }

    // Renders the cart badge layout into a bitmap to use as the menu icon.
    private Drawable createBadgeIcon(int count, int backgroundResId) {
        // The view is inflated with no parent, so it is never on screen. It exists only to be
        // measured, laid out and drawn into a bitmap.
        View badgeView = LayoutInflater.from(this).inflate(R.layout.shopping_layout, null);
        badgeView.setBackgroundResource(backgroundResId);
        // A count of zero hides the whole counter panel and leaves only the background. For
        // example, 3 shows the panel with the text "3".
        if (count == 0) {
            badgeView.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        } else {
            ((TextView) badgeView.findViewById(R.id.count)).setText("" + count);
        }
        // UNSPECIFIED in both directions lets the view size itself from its content. layout() must
        // then set its bounds, or the drawing cache has nothing to draw.
        badgeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        badgeView.layout(0, 0, badgeView.getMeasuredWidth(), badgeView.getMeasuredHeight());
        badgeView.setDrawingCacheEnabled(true);
        badgeView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The copy is taken before the cache is disabled on the next line, because disabling the
        // drawing cache discards the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(badgeView.getDrawingCache());
        badgeView.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the cart item is handled here. Every other item, including the home arrow, goes to
        // the superclass.
        if (menuItem.getItemId() == R.id.item) {
            startActivity(new Intent(this, CartTabActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Keeps two parallel lists. addFragment appends to both, so index i in titles labels the
     * fragment at index i.
     */
    class LedgerTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public LedgerTabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone. This holds because addFragment is
            // the only way entries are added.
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
