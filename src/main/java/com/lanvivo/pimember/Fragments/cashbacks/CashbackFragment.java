/*
 * Shows a two-column grid of cashback offers for one division, with a horizontal strip of
 * divisions above it and three filter buttons: nearby, known-by and all stores. On creation it
 * loads the divisions through Retrofit and the all-stores list through Volley. Each fetch posts
 * the shared divisionId plus its own extra fields and hands the JSON to showCashbacks, which
 * replaces the list and installs a fresh adapter. selectedFilter remembers the last filter, so
 * tapping a division re-runs that same fetch with the new id. Location callbacks and onResume keep
 * storeLat and storeLong current for the nearby request, and the toolbar search filters the
 * current adapter by company name.
 */
package com.lanvivo.pimember.Fragments.cashbacks;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.CompanyBean;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.helper.GpsTracker;
import com.lanvivo.pimember.dashboard.DivisionDetailsActivity;
import com.lanvivo.pimember.response.model.Division;
import com.lanvivo.pimember.response.model.DivisionsResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The fragment is itself the click listener for the three filter buttons and the callback target
 * for the Play services client it builds.
 */
public class CashbackFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    RecyclerView cashbacksRecycler,divisionsRecycler;
    private GoogleApiClient apiClient;
    private Location lastLocation;
    private TextView nearbyButton,knownByButton,allStoresButton;
    /**
     * Replaced as a whole by each successful parse in showCashbacks, and kept unchanged when
     * parsing fails; the adapter's bind step checks this field, not its own list.
     */
    private ArrayList<CompanyBean> cashbacks;
    /**
     * Filled by loadSavedLocation from GpsTracker and left at 0.0 until a fix arrives; only the
     * nearby request sends them.
     */
    double storeLat,storeLong;
    TextView notFoundText;
    /**
     * divisionId is shared by all three fetches and set by a division tap. The other three are
     * overwritten on every row bind, so they hold the values of the row bound last.
     */
    String divisionId,storeCode,cashbackImageUrl,storeAddress;
    LoadingDialog loadingDialog;
    private ArrayList<Object> pendingItems = null;
    private Context context;
    CashbackAdapter cashbackAdapter;
    CartPreferences cartHelper;
    /**
     * Holds "near_by", "known_by", or "" for all stores; a division tap reads it to pick which
     * fetch to repeat.
     */
    String selectedFilter = "";
    List<Division> divisions;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is assigned before LoadingDialog and the cart preferences are created, because
        // both are built from it.
        View view = inflater.inflate(R.layout.fragment_cashbacks, container, false);
        context = getActivity();
        loadingDialog = new LoadingDialog(context);
        cartHelper = new CartPreferences(Objects.requireNonNull(getActivity()));
        divisionsRecycler = view.findViewById(R.id.divisions_recycler);
        divisionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        divisions = new ArrayList<>();
        // Without this the host never calls onCreateOptionsMenu, so the search box and cart icon
        // would not appear.
        setHasOptionsMenu(true);
        cashbacks = new ArrayList<>();
        notFoundText = view.findViewById(R.id.tvnotfound);
        cashbacksRecycler = view.findViewById(R.id.lv_divisions_list2);

        // Two columns per row; each cell is inflated by CashbackAdapter.
        cashbacksRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
        cashbacksRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the bottom edge is reached, so every
                // scroll-state change at the bottom, including settling to idle, calls
                // loadMoreCashbacks.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMoreCashbacks();
                }
            }
        });

        nearbyButton = view.findViewById(R.id.closetou);
        knownByButton = view.findViewById(R.id.knowntou);
        allStoresButton = view.findViewById(R.id.all_stores);
        nearbyButton.setOnClickListener(this);
        allStoresButton.setOnClickListener(this);
        knownByButton.setOnClickListener(this);
        // The client is only built when Play services is usable; otherwise apiClient stays null,
        // and requestLocation checks for that.
        if (checkPlayServices()) {
            buildApiClient();
        }
        // Both requests start together and finish in either order. The all-stores fetch also marks
        // that button as selected and defaults divisionId to "1".
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadDivisions();
            fetchAllCashbacks();
        } else {
            AppUtils.showMessage(getActivity(), "Please check internet connectivity...", false);
        }

        return view;
    }

    private void loadMoreCashbacks() {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs once the location client connects: it reads the fused last fix, then copies
        // GpsTracker's coordinates into the fields the nearby request posts.
        requestLocation();
        loadSavedLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Asks the client to connect again after the link to Play services is suspended.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onResume() {
        super.onResume();
        checkPlayServices();
        requestLocation();
        loadSavedLocation();
    }

    /**
     * Returns true only for SUCCESS. A recoverable error shows Play services' own dialog with
     * request code 1000; any other error shows a toast and closes the host activity. Both failure
     * paths return false.
     */
    private boolean checkPlayServices() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                GooglePlayServicesUtil.getErrorDialog(result, getActivity(),
                        1000).show();
            } else {
                Toast.makeText(getActivity(), "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    private void requestLocation() {
        // checkGpsEnabled both tests the setting and, when it is off, shows the dialog that offers
        // the settings screen.
        if (checkGpsEnabled()) {

            // When neither fine nor coarse permission is granted, the method returns quietly
            // without asking for it.
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The last known fix can be null when no location has been recorded yet, or when
            // Play services is missing and the client was never built.
            lastLocation = apiClient == null ? null : LocationServices.FusedLocationApi.getLastLocation(apiClient);


            if (lastLocation != null) {

                // With a fix present, the only further step is warning the user when there is no
                // network.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showMessage(getActivity(), "Please check internet connectivity...", false);
                }

            } else {
                // Runs the check again, which shows the dialog only if location was switched off
                // since the first check.
                checkGpsEnabled();
            }
        }
    }

    /**
     * Returns the setting's state whether or not the dialog was shown; the positive button opens
     * the system location settings, and the negative one just closes the dialog.
     */
    private boolean checkGpsEnabled() {
        boolean isGps = isLocationEnabled(getActivity());
        if (!isGps) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.gps_not_found_title);
            builder.setMessage(R.string.gps_not_found_message);
            builder.setPositiveButton(R.string.enable,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
            builder.setNegativeButton(R.string.no, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        return isGps;
    }

    /**
     * On KitKat and later it reads LOCATION_MODE. If that setting is missing, locationMode stays
     * 0, the value of LOCATION_MODE_OFF, so location is reported as disabled. Earlier versions
     * count any non-empty list of allowed providers as enabled.
     */
    public boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Registers this fragment for both connection callbacks and adds the fused location API; the
     * built client is stored in apiClient.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Reads coordinates through GpsTracker, separately from the fused client. When no location can
     * be obtained, the previous values stay, which are 0.0 at first.
     */
    private void loadSavedLocation() {
        GpsTracker gps = new GpsTracker(getActivity());
        if (gps.canGetLocation()) {
            storeLat = gps.getLatitude();
            storeLong = gps.getLongitude();
        }
    }

    /**
     * Highlights the nearby button with the primary background and light text and resets the other
     * two, then posts the division and coordinates. Setting selectedFilter first lets a later
     * division tap repeat this search.
     */
    private void fetchNearbyCashbacks() {
        selectedFilter = "near_by";
        nearbyButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        nearbyButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
        knownByButton.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        knownByButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        allStoresButton.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        allStoresButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.buildUrl(AppUrls.NEARBY_CASHBACKS), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showCashbacks(response);
                // On success the list is drawn first and then the loading dialog is dismissed; the
                // error path dismisses it as well.
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Only a no-connection error produces a toast, and only while the fragment is
                // still attached; timeouts and server errors just dismiss the dialog.
                if (error instanceof NoConnectionError && getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.connect_to_internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("did", divisionId);
                // String.valueOf on a double gives decimal text, for example 17.385 becomes
                // "17.385", and an unset coordinate is sent as "0.0".
                params.put("store_lat", String.valueOf(storeLat));
                params.put("store_long", String.valueOf(storeLong));
                return params;
            }
        };
        // Allows 15 seconds per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each fetch rather than shared between them.
        Volley.newRequestQueue(getActivity()).add(request);
    }
    /**
     * Marks the known-by button as selected and posts the division together with the stored user
     * id; the response goes to the same showCashbacks path as the other filters.
     */
    private void fetchKnownByCashbacks(){
        selectedFilter = "known_by";
        nearbyButton.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        nearbyButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        knownByButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        knownByButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
        allStoresButton.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        allStoresButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The user id is read once when the request is built and captured as final for getParams.
        final String userId = AppUtils.getPreference(context, "UserId");
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.buildUrl(AppUrls.KNOWN_BY_CASHBACKS), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showCashbacks(response);
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                if (error instanceof NoConnectionError && getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.connect_to_internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("did", divisionId);
                params.put("userid", userId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getActivity()).add(request);
    }
    /**
     * Parses the "cashbacks" array with Gson into CompanyBean objects and sorts them by
     * CompanyBean's own ordering. When the response is null or the JSON is invalid or lacks that
     * key, cashbacks keeps its previous list, and that older list is drawn again.
     */
    private void showCashbacks(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                cashbacks = new GsonBuilder()
                        .create()
                        .fromJson(jsonObject.getJSONArray("cashbacks").toString(),
                                new TypeToken<ArrayList<CompanyBean>>() {

                                }.getType());

                Collections.sort(cashbacks);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both branches install a new adapter built on the current list, so an empty result clears
        // stale rows. Any search text already typed is not applied to the new adapter.
        if (cashbacks.size() > 0) {
            notFoundText.setVisibility(View.GONE);
            cashbackAdapter = new CashbackAdapter(getActivity(), cashbacks);
            cashbacksRecycler.setAdapter(cashbackAdapter);
        } else {
            notFoundText.setVisibility(View.VISIBLE);
            cashbackAdapter = new CashbackAdapter(getActivity(), cashbacks);
            cashbacksRecycler.setAdapter(cashbackAdapter);

        }
    }

    @Override
    public void onClick(View v) {
        // Routes each filter button to its fetch by view id; all three fetches recolor the buttons
        // themselves.
        switch (v.getId()) {
            case R.id.closetou:
                fetchNearbyCashbacks();
                break;
            case R.id.all_stores:
                fetchAllCashbacks();
                break;
            case R.id.knowntou:
                fetchKnownByCashbacks();
                break;
        }
    }
    private void loadDivisions() {
        // Retrofit call made through the ApiClient singleton; the callbacks fill the division
        // strip or report the failure with a toast.
        Call<DivisionsResponse> divisionCall = ApiClient.getInstance().getApiService().getDivisions();
        divisionCall.enqueue(new Callback<DivisionsResponse>() {
            @Override
            public void onResponse(Call<DivisionsResponse> call, retrofit2.Response<DivisionsResponse> response) {
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    // On success the body is assumed to be present.
                    assert response.body() != null;
                    divisions = response.body().getDivisions();
                    // A null or empty division list leaves the strip without an adapter and shows
                    // a toast instead.
                    if (divisions != null && divisions.size() > 0) {
                        divisionsRecycler.setAdapter(new CategoryAdapter(divisions,getActivity()));
                    } else {
                        Toast.makeText(getActivity(), "No Categories Available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any response outside the successful range only shows this toast.
                    Toast.makeText(getActivity(), "Server Error4", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DivisionsResponse> call, Throwable t) {
                // The throwable's message may be null; the log gets it as text, and the toast needs
                // the screen still in its activity.
                Log.e("error", String.valueOf(t.getMessage()));
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Marks the all-stores button as selected and clears selectedFilter, so later division taps
     * route back here.
     */
    private void fetchAllCashbacks(){
        selectedFilter = "";
        nearbyButton.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        nearbyButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        knownByButton.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        knownByButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        allStoresButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        allStoresButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
        // On first load divisionId is null and becomes "1"; after a division tap, the tapped id is
        // kept and sent.
        if(divisionId == null || divisionId.equals(""))
            divisionId = "1";
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.buildUrl(AppUrls.ALL_CASHBACKS), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showCashbacks(response);
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                if (error instanceof NoConnectionError && getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.connect_to_internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("did", divisionId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getActivity()).add(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The search menu holds both the search action and the cart item that receives the drawn
        // badge icon.
        menuInflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem item = menu.findItem(R.id.item);
        // The cart count is drawn when the menu is created, so the badge shows the count from that
        // moment.
        item.setIcon(createCartIcon(cartHelper.getProductCount(), R.drawable.carttt));
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // the adapter only exists once a cashback list has been loaded
                if (cashbackAdapter != null) {
                    cashbackAdapter.getFilter().filter(newText);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (cashbackAdapter != null) {
                    cashbackAdapter.getFilter().filter(query);
                }
                return false;
            }
        });
    }
    /**
     * Builds the cart icon off-screen. It inflates the badge layout with the given background,
     * hides the counter panel for 0 and otherwise writes the number, then measures the view
     * without limits. It lays the view out at that natural size and snapshots it into a bitmap
     * drawable.
     */
    private Drawable createCartIcon(int number, int resource) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_layout, null);

        view.setBackgroundResource(resource);

        if (number == 0)
            view.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        else {
            TextView tv = view.findViewById(R.id.count);
            tv.setText(String.valueOf(number));
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The drawing cache is copied here because disabling the cache on the next line discards
        // its bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }
    /**
     * Keeps the full list and the currently shown subset. Both start as the same list object;
     * filtering replaces only the subset, so clearing the query can restore every row.
     */
    public class CashbackAdapter extends RecyclerView.Adapter<CashbackAdapter.CashbackViewHolder> implements Filterable {

        Context context;
        ArrayList<CompanyBean> allCashbacks,filteredCashbacks;

        public CashbackAdapter(Context context, ArrayList<CompanyBean> allCashbacks) {
            this.context = context;
            this.allCashbacks = allCashbacks;
            this.filteredCashbacks = allCashbacks;
        }

        @Override
        public CashbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.divisions_row, parent, false);
            return new CashbackViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CashbackViewHolder holder, final int position) {
            // Checks the fragment's list, while the row itself is taken from this adapter's
            // filtered list.
            if (cashbacks != null) {


                // Positions index the filtered list, so after a search, position 0 is the first
                // match, not the first offer.
                final CompanyBean company = filteredCashbacks.get(position);
                try {

                    cashbackImageUrl = company.commercialPic;
                    holder.titleText.setText(company.companyName);
                    holder.pointsText.setText(company.companyPoints);
                    // Picasso's indicators mark each image with a colored corner showing whether
                    // it came from memory, disk or network.
                    Picasso.with(context).setIndicatorsEnabled(true);
                    // NO_STORE for both memory and network means loaded images are not cached, so
                    // each bind fetches the picture again. The same shop image serves as
                    // placeholder and error image.
                    Picasso.with(context)
                            .load(cashbackImageUrl)
                            .error(R.mipmap.shopimg)
                            .memoryPolicy(MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_STORE)
                            .placeholder(R.mipmap.shopimg)
                            .into(holder.imageView);

                    // These fields are overwritten on every bind, so they end up holding the last
                    // bound row's values.
                    storeCode = company.address;
                    storeAddress = company.ceoName;

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // The detail screen receives the tapped position, the whole filtered list, and the
                // tapped row, under the keys "Position", "divisionDetails" and "divisionDetails2".
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DivisionDetailsActivity.class);
                        intent.putExtra("Position", position);
                        intent.putExtra("divisionDetails", filteredCashbacks);
                        intent.putExtra("divisionDetails2", company);
                        startActivity(intent);

                    }
                });


            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the filtered subset, so it shrinks while a search query is
            // active.
            return filteredCashbacks.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is made on every call. performFiltering runs on the filter's worker
            // thread and publishResults on the main thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    String charString = charSequence.toString();
                    // An empty query restores the full list. Otherwise matching is a
                    // case-insensitive substring test on companyName, so "caf" matches both "Cafe
                    // Mocha" and "NesCafe Point".
                    if (charString.length() == 0) {
                        filteredCashbacks = allCashbacks;
                    } else {
                        ArrayList<CompanyBean> filteredList = new ArrayList<>();
                        for (CompanyBean row : allCashbacks) {
                            if (row.companyName.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }

                        filteredCashbacks = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredCashbacks;
                    filterResults.count = filteredCashbacks.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Takes the list built in performFiltering and redraws every row from it.
                    filteredCashbacks = (ArrayList<CompanyBean>) filterResults.values;

                    // refresh the list with filtered data
                    notifyDataSetChanged();
                }
            };
        }

        public class CashbackViewHolder extends RecyclerView.ViewHolder {
            TextView titleText, pointsText;
            ImageView imageView;
            public CashbackViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_news_article);
                imageView = itemView.findViewById(R.id.iv_division_img);
                pointsText = itemView.findViewById(R.id.tv_companypoints);
            }
        }
    }
    /**
     * Draws the division strip and tracks which chip is highlighted; a tap stores that division's
     * id in the fragment and reloads the cashbacks under the current filter.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{
        List<Division> divisions;
        /**
         * Starts at 0, so the first division is highlighted before any tap.
         */
        int selectedPosition = 0;
        Context context;
        public CategoryAdapter(List<Division> divisions, Context context){
            this.divisions = divisions;
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.division_row, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            final Division division = divisions.get(position);
            String name = "";
            // The first entry is shown by name alone; the others add the percentage, so a division
            // "Food" with percent 10 reads "Food(10%)".
            if(position == 0){
                name = division.getDivisionName();
            }else{
                name = division.getDivisionName() + "("+division.getDivisionPercent()+"%)";
            }
            holder.nameText.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is redrawn so that the old highlight is cleared and the new one is
                    // drawn.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    Toast.makeText(context, ""+division.getDivisionName(), Toast.LENGTH_SHORT).show();
                    divisionId = division.getDivisionId();
                    // selectedFilter decides which request runs with the new divisionId; any value
                    // other than the two named filters falls back to all stores.
                    if (selectedFilter.equalsIgnoreCase("near_by")) {
                        fetchNearbyCashbacks();

                    } else if (selectedFilter.equalsIgnoreCase("known_by")) {
                        fetchKnownByCashbacks();
                    }else{
                        fetchAllCashbacks();
                    }
                }
            });

            // The selected chip gets the primary color with white text; every other chip is white
            // with black text.
            if(selectedPosition == position) {
                holder.cardView.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
                holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            }
            else {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.nameText.setTextColor(Color.parseColor("#000000"));
            }
        }

        @Override
        public int getItemCount() {
            // The list is never null here, because loadDivisions only creates this adapter for a
            // non-empty list.
            return divisions.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            CardView cardView;
            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.division_name);
                cardView = itemView.findViewById(R.id.division_card);

            }
        }
    }
}
