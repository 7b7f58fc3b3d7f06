/*
 * Sets up a toolbar whose up arrow acts as Back, and a ViewPager whose pages and tab titles both
 * come from CATEGORIES, so adding a name there adds a tab. Each page is a CategoryFragment that
 * builds its own RecyclerView, asks the server for that category's products and fills the list
 * when the reply arrives. The starting tab is chosen only after the tabs are linked to the pager.
 */
package com.lanvivo.pimember.Fragments.redeem;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.RedeemProductAdapter;
import com.lanvivo.pimember.response.shop.product.ProductsResponse;
import com.lanvivo.pimember.utils.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redeem products by category, a tab each for the categories the home wheel opens (Grocery at
 * wheel position 0, Electronics at 1); the "set_tab" extra picks the tab that shows first.
 */
public class RedeemProductsTabActivity extends AppCompatActivity {
    /**
     * An index in this array is a tab position, so its order must match the positions callers pass
     * in "set_tab".
     */
    private static final String[] CATEGORIES = {"Grocery", "Electronics"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_products_tab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps the fragments it has created in the fragment manager and
        // calls getItem only for a position that has none yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return CATEGORIES.length;
            }

            @Override
            public Fragment getItem(int position) {
                return CategoryFragment.of(CATEGORIES[position]);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return CATEGORIES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // Runs after the adapter and tabs are set, so the tab strip follows. ViewPager clamps an
        // out-of-range index: 5 becomes 1, the last tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("set_tab", 0));
    }

    /** One category's products, from the first page the server gives. */
    public static class CategoryFragment extends Fragment {

        /**
         * The category travels in the arguments bundle, which the framework keeps when it
         * re-creates the fragment, so a restored page still knows its category.
         */
        static CategoryFragment of(String category) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle args = new Bundle();
            args.putString("category_name", category);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The list is built in code with no layout file. It is returned at once and gets its
            // adapter only when the reply arrives.
            final RecyclerView productsRecycler = new RecyclerView(getContext());
            productsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // Requests page "0" only; no later pages are asked for.
            ApiClient.getInstance().getApiService().getNdProductsByCategory(getArguments().getString("category_name"), "0")
                    .enqueue(new Callback<ProductsResponse>() {
                        @Override
                        public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                            if (getActivity() == null) return;
                            // HTTP errors, a missing body and the body's error flag all show the
                            // same toast.
                            if (response.isSuccessful() && response.body() != null && !response.body().getError()) {
                                productsRecycler.setAdapter(new RedeemProductAdapter(getActivity(), response.body().getProducts()));
                            } else {
                                Toast.makeText(getActivity(), R.string.unable_to_process_request, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProductsResponse> call, Throwable t) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.check_internet_connection, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            return productsRecycler;
        }
    }
}
