/*
 * Shows campaigns in a two-column grid and lets the user filter them from a search box in the
 * options menu. onCreateView sets up the views, then starts an asynchronous request for the stored
 * user id, but only when a network is available. A successful reply swaps in the returned list and
 * a fresh adapter. The search listener filters whichever adapter is current. The cart item shows
 * an icon drawn from a layout with the saved product count, and tapping it opens the cart screen.
 */
package com.lanvivo.pimember.Fragments.cashbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.pimember.CartTabActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.adapter.CampaignAdapter;
import com.lanvivo.pimember.response.campaign.Campaign;
import com.lanvivo.pimember.response.campaign.EarnPiResponse;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarnPiFragment extends Fragment {

    RecyclerView recyclerView;
    CampaignAdapter adapter;

    GridLayoutManager layoutManager;
    /**
     * Starts empty and is replaced by the reply's list, not filled in place.
     */
    List<Campaign> items;
    public TextView emptyTextView, noListTextView;
    CartPreferences cartManager;

    public EarnPiFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_earn_pi, container, false);
        setHasOptionsMenu(true);
        emptyTextView = rootView.findViewById(R.id.tvearnpiempty);
        noListTextView = rootView.findViewById(R.id.tvearnpinolist);
        recyclerView = rootView.findViewById(R.id.earn_pi_recycler);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // requireNonNull makes a detached fragment fail here at once.
        cartManager = new CartPreferences(Objects.requireNonNull(getActivity()));
        items = new ArrayList<>();
        // This adapter over the empty list is not attached to the grid, but it is the one the
        // search box filters until a successful reply replaces it.
        adapter = new CampaignAdapter(getActivity(), items);
        // Without a network only a message is shown, and the grid stays empty until the view is
        // created again.
        if (AppUtils.isNetworkAvailable(getActivity()))
            loadCampaigns();
        else
            AppUtils.showMessage(getActivity(), getResources().getString(R.string.check_internet_connection), false);

        return rootView;
    }

    private void loadCampaigns() {
        // Reads the saved user id under the "UserId" key and sends it unchanged.
        String userId = AppUtils.getPreference(getActivity(), "UserId");

        Call<EarnPiResponse> call = ApiClient.getInstance().getApiService().getEarnPiCampaigns(userId);
        call.enqueue(new Callback<EarnPiResponse>() {
            @Override
            public void onResponse(Call<EarnPiResponse> call, Response<EarnPiResponse> response) {
                // A non-2xx status, a missing body or a body with its error flag set leaves the
                // grid as it was, with no message to the user.
                if (response.isSuccessful() && response.body() != null && !response.body().getError()) {
                    items = response.body().getEarnPi();
                    adapter = new CampaignAdapter(getActivity(), items);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<EarnPiResponse> call, Throwable t) {
                // A failed request only shows a short toast with the throwable's message, while the
                // screen is still in its activity; the list is not retried.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItem cartMenuItem = menu.findItem(R.id.item);
        // The count is read once, when the menu is built, so the badge shows the count as it was
        // then.
        cartMenuItem.setIcon(createCartIcon(cartManager.getProductCount(), R.drawable.carttt));
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // Returning false marks the event as not handled, so the SearchView still does its
                // own default action after filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item) {
            startActivity(new Intent(getActivity(), CartTabActivity.class));
        }
        // Returns true for every item, so any selection counts as handled here, not only the cart.
        return true;
    }

    private Drawable createCartIcon(int count, int drawableId) {

        View shopView = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_layout, null);
        shopView.setBackgroundResource(drawableId);
        // A count of 0 hides the whole badge panel; a count of 3, for example, shows the text "3".
        if (count == 0)
            shopView.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        else {
            TextView textView = shopView.findViewById(R.id.count);
            textView.setText("" + count);
        }

        // UNSPECIFIED specs let the view take its natural size, and the layout call that follows
        // is needed before it can be drawn into the cache.
        shopView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shopView.layout(0, 0, shopView.getMeasuredWidth(), shopView.getMeasuredHeight());

        shopView.setDrawingCacheEnabled(true);
        shopView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cached bitmap is copied because turning the cache off on the next line destroys it.
        Bitmap bitmap = Bitmap.createBitmap(shopView.getDrawingCache());
        shopView.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

}
