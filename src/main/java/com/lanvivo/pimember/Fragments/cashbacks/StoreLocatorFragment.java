/*
 * Shows stores on a map with a horizontal strip of divisions and three tabs (near by, known, all)
 * that pick which store search runs. onCreateView wires the views, asks for the map
 * asynchronously, starts the division and all-stores requests, and builds a location client.
 * onStart connects that client, and onConnected and onResume center the map on the last cached fix
 * and record its latitude and longitude. Each tap on a tab recolors the tabs, sets searchMode and
 * sends a Retrofit request whose response replaces a store list and plots markers. A tap on a
 * division sets selectedDivisionId and repeats the search of the active tab, so map, latitude,
 * longitude, selectedDivisionId and searchMode are shared by all these paths.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.response.model.CashbackResponse;
import com.lanvivo.pimember.response.model.Company;
import com.lanvivo.pimember.response.model.Division;
import com.lanvivo.pimember.response.model.DivisionsResponse;
import com.lanvivo.pimember.response.model.Store;
import com.lanvivo.pimember.response.model.StoresResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener: it receives the location client's connection callbacks and the
 * map-ready callback, so this instance is passed both to the client builder and to getMapAsync.
 */
public class StoreLocatorFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    private GoogleApiClient apiClient;
    /**
     * Holds the fused provider's last cached fix; while it is null, latitude and longitude keep
     * whatever values they held before.
     */
    private Location lastLocation;
    protected GoogleMap map;
    private TextView nearByTab, knownTab, allTab;
    /**
     * These are the coordinates the near-by search sends. They stay 0.0 until
     * moveToCurrentLocation reads a fix, so an early near-by tap sends "0.0" for both.
     */
    double latitude, longitude;
    private ArrayList<Object> items = null;
    private View contentView;
    private View mapView;
    List<Division> divisions;
    /**
     * allStores holds the results of the all-stores filter, and stores holds the Company results
     * of the near-by and known searches; each successful response replaces the whole list.
     */
    List<Store> allStores;
    List<Company> stores;
    CartPreferences cart;
    RecyclerView divisionList;
    private LoadingDialog loadingDialog;

    List<String> divisionNames;
    /**
     * This is the division filter sent with every store query. It starts empty, the near-by and
     * all-stores loaders turn empty into "1", and a division tap sets it to that row's id.
     */
    String selectedDivisionId = "";

    String[] markerColors = {"#00002d", "#00a658", "#0091d3", "#bf00ff", "#ffcc00",
            "#ff8400", "#ffffff", "#00ffcc", "#5c0f8c", "#474040", "#ffff00",
            "#997e11", "#fa7fb7", "#19988b", "#979bb8", "#bd1111"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        contentView = inflater.inflate(R.layout.fragment_find_store, container, false);

        divisionList = contentView.findViewById(R.id.divisions_recycler);
        // The divisions scroll sideways in one row; the adapter is attached only when
        // loadDivisions gets its response.
        divisionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));


        nearByTab = (TextView) contentView.findViewById(R.id.closeinmore);
        knownTab = (TextView) contentView.findViewById(R.id.knowninmore);
        allTab = (TextView) contentView.findViewById(R.id.all_stores);

        divisions = new ArrayList<>();
        allStores = new ArrayList<>();
        stores = new ArrayList<>();
        divisionNames = new ArrayList<>();
        // requireNonNull makes creation fail at once if the fragment has no activity, since the
        // preferences need a context.
        cart = new CartPreferences(Objects.requireNonNull(getActivity()));
        // Without this call onCreateOptionsMenu would not run, and the cart icon would never be
        // added.
        setHasOptionsMenu(true);

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (supportMapFragment != null) {
            // The map stays null until onMapReady runs. Store loads that finish before then skip
            // markers: plotCashbackStores returns at once, and plotAllStores parses but adds
            // nothing.
            supportMapFragment.getMapAsync(this);
            mapView = supportMapFragment.getView();

        }
        loadingDialog = new LoadingDialog(getActivity());
        // The two requests run in parallel. All stores is the default tab, so loadAllStores also
        // sets its colors and makes searchMode empty.
        loadDivisions();
        loadAllStores();

        // The client is only built here; onStart connects it, and onConnected then centers the
        // map.
        buildApiClient();

        nearByTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNearByStores();
            }
        });
        knownTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadKnownStores();
            }
        });
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAllStores();
            }
        });
        return contentView;

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        menu.findItem(R.id.action_search);
        MenuItem cartItem = menu.findItem(R.id.item);
        // The icon shows the product count read from the cart preferences at the moment the menu
        // is created, and it is not refreshed later in this code.
        cartItem.setIcon(createCartIcon(cart.getProductCount(), R.drawable.carttt));
    }

    /**
     * Runs from both onResume and onConnected. If location services are off it shows the settings
     * dialog and stops. Otherwise, with a map, it enables the my-location layer, then reads the
     * cached fix, stores its coordinates and centers the map on them.
     */
    private void moveToCurrentLocation() {

        if (ensureLocationEnabled()) {


            if (map != null) {

                // Nothing more can be done without any location permission
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // This return leaves the whole method, so without permission no cached fix is
                    // read and latitude and longitude stay unchanged.
                    return;
                }
                map.setMyLocationEnabled(true);

                // The listener only warns when a null location is reported; it never updates
                // latitude, longitude or the camera.
                map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {

                        if (location == null) {
                            Toast.makeText(getActivity(), "Trying for getting location...Please enable Location Services...", Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }
            // Gets the MyLocation object from the GoogleApiClient.

            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

            // With a fix, the coordinates are saved first so that the near-by search uses them
            // even while the map is still null.
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();


                // Create a LatLng object for the current location

                LatLng latLng = new LatLng(latitude, longitude);
                // Before onMapReady there is no map to move; the coordinates are kept for the
                // near-by search.
                if (map != null) {
                    map.setMyLocationEnabled(true);

                    // moveCamera jumps straight to the point, and the following animateCamera then
                    // zooms in to level 18 around that same point.
                    map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    // Zoom camera on Current location

                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                }


                // A missing network only produces a message here; nothing is retried, and a later
                // tab tap sends the request anyway.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showMessage(getActivity(), "Please check internet connectivity...", false);
                }


            } else {
                // With no cached fix this only shows the settings dialog again if services are
                // off; if they are on, nothing happens and the old coordinates remain.
                ensureLocationEnabled();
            }


        }


    }
    /**
     * Returns true when location services are on. Otherwise it shows a dialog whose positive
     * button opens the system location settings and returns false at once, without waiting for the
     * user; the negative button, with a null listener, only dismisses the dialog.
     */
    private boolean ensureLocationEnabled() {


        if (!isLocationServiceOn(getActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.gps_not_found_title);
            builder.setMessage(R.string.gps_not_found_message);
            builder.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    StoreLocatorFragment.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                }
            });
            builder.setNegativeButton(R.string.no, null);
            builder.create().show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * From KitKat on it reads LOCATION_MODE. If that setting is missing, locationMode stays 0,
     * which equals LOCATION_MODE_OFF, so the service counts as off. On older versions any
     * non-empty provider list counts as on: "gps" gives true, while null or "" gives false.
     */
    public boolean isLocationServiceOn(Context context) {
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
    @SuppressWarnings("all")
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (apiClient != null) {
            // It connects on every start; once connected, onConnected re-centers the map.
            apiClient.connect();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running here re-centers the map each time the screen returns, for example after the user
        // comes back from the settings screen opened by the dialog.
        moveToCurrentLocation();
    }

    /**
     * Renders the cart layout off screen into a bitmap for use as a menu icon. A count of 0 hides
     * the counter panel, while a count of 3, for example, shows "3" over the given background.
     */
    private Drawable createCartIcon(int count, int background) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_layout, null);
        view.setBackgroundResource(background);
        if (count == 0) {
            View counterTextPanel = view.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText(String.valueOf(count));
        }
        // Measuring with UNSPECIFIED lets the view take its natural size, and laying it out at
        // that size gives the view non-zero bounds, which the drawing cache needs to hold a
        // picture.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // createBitmap copies the cached picture before the cache is disabled, because disabling
        // it releases the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }


    /**
     * A failed connection is ignored, so onConnected never runs and no fix is read through that
     * path.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {

        moveToCurrentLocation();


    }

    @Override
    public void onConnectionSuspended(int i) {
        // After a suspension it reconnects at once; onConnected runs again when the connection
        // returns and re-centers the map.
        apiClient.connect();
    }


    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Only the reference is stored. Stores that were loaded before this point are not plotted
        // again until the next load.
        map = googleMap;
    }

    /**
     * This plots Company entries returned by the nearby and known searches. It does nothing unless
     * both the list and the map exist. Unlike plotAllStores, it does not trim the coordinate
     * string, and it skips only entries with fewer than two parts.
     */
    public void plotCashbackStores(List<Company> stores) {

        if (stores != null && map != null) {
            map.clear();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            try {

                for (int i = 0; i < stores.size(); i++) {
                    // Entries with a null location are skipped, while the rest of the list is
                    // still plotted.
                    if (stores.get(i).getLocation() != null) {

                        // Each entry must hold "lat,long", for example "12.97,77.59", which gives
                        // parts ["12.97", "77.59"]; one without a comma is skipped. The catch sits
                        // outside the loop, so one value that fails to parse stops plotting for
                        // every store after it.
                        String[] parts = stores.get(i).getLocation().split(",");
                        if (parts.length < 2) continue;
                        double lat = Double.parseDouble(parts[0]);
                        double lng = Double.parseDouble(parts[1]);


                        LatLng position = new LatLng(lat, lng);
                        builder.include(position);
                        MarkerOptions marker;
                        marker = new MarkerOptions()
                                .position(position)
                                .title(stores.get(i).getCompanyName())
                                .snippet(stores.get(i).getAddress())
                                .draggable(true);
                        // Each marker inflates its own custom view to hold the division image.
                        LayoutInflater layoutInflater =
                                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View customView = layoutInflater.inflate(R.layout.view_custom_marker, null);
                        ImageView markerImage = customView.findViewById(R.id.division_image);
                        // The icon address is a fixed base path followed by the store's division
                        // icon name.
                        String imageUrl = "https://stores.example/assets/front_styles/icons/" + stores.get(i).getDivisionIcon();
                        Glide.with(getActivity()).load(imageUrl).into(markerImage);
                        // If the image view already holds a drawable, its bitmap becomes the
                        // marker icon; otherwise the bundled marker drawable is used.
                        if (markerImage.getDrawable() != null) {
                            marker.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) markerImage.getDrawable()).getBitmap()));

                        } else {
                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));

                        }
                        map.addMarker(marker);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plots the Store results of the all-stores filter after clearing old markers. It accepts only
     * non-empty locations that split into exactly two parts, so " 12.97 , 77.59 " gives 12.97 and
     * 77.59, while "12.97,77.59,5" is skipped. As in plotCashbackStores, a parse failure stops the
     * loop for the remaining stores.
     */
    public void plotAllStores(List<Store> stores) {

        if (stores != null) {
            if (map != null) {
                map.clear();
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            try {

                for (int i = 0; i < stores.size(); i++) {
                    if (stores.get(i).getLocation() != null
                            && !stores.get(i).getLocation().isEmpty()) {

                        String[] parts = stores.get(i).getLocation().trim().split(",");
                        if (parts.length == 2) {
                            // replaceAll removes inner whitespace as well, so a part such as "77.
                            // 59" becomes "77.59" before parsing.
                            double lat = Double.parseDouble(parts[0].trim().replaceAll("\\s+", ""));
                            double lng = Double.parseDouble(parts[1].trim().replaceAll("\\s+", ""));


                            LatLng position = new LatLng(lat, lng);
                            builder.include(position);
                            MarkerOptions marker;
                            if (map != null) {
                                marker = new MarkerOptions()
                                        .position(position)
                                        .title(stores.get(i).getCompanyName())
                                        .snippet(stores.get(i).getCompanyAddress())
                                        .draggable(true);

                                String divisionColor = stores.get(i).getDivisionColor().replaceAll("\\s+", "");

                                LayoutInflater layoutInflater =
                                        (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View customView = layoutInflater.inflate(R.layout.view_custom_marker, null);
                                ImageView markerImage = customView.findViewById(R.id.division_image);
                                String imageUrl = "https://stores.example/assets/front_styles/icons/" + stores.get(i).getDivisionIcon();
                                Glide.with(getActivity()).load(imageUrl).into(markerImage);
                                if (markerImage.getDrawable() != null) {
                                    marker.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) markerImage.getDrawable()).getBitmap()));

                                } else {
                                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));

                                }
                                map.addMarker(marker);
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the division list once, at creation. Each successful response installs a new
     * adapter, so the highlight goes back to row 0.
     */
    public void loadDivisions() {
        Call<DivisionsResponse> call = ApiClient.getInstance().getApiService().getDivisions();
        call.enqueue(new Callback<DivisionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<DivisionsResponse> call, @NonNull
                    Response<DivisionsResponse> response) {
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    divisions = response.body().getDivisions();
                    // The adapter keeps this exact list and reads from it while binding rows.
                    divisionList.setAdapter(new DivisionAdapter(divisions, getActivity()));
                } else {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<DivisionsResponse> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * The value is "near_by", "known_by" or empty (all stores), so a division tap repeats the
     * search of the active tab.
     */
    String searchMode = "";

    /**
     * Highlights the near-by tab and resets the other two tabs. It then sets searchMode so that a
     * division tap repeats this search, and sends the division id with the current latitude and
     * longitude as strings.
     */
    public void loadNearByStores() {
        nearByTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        nearByTab.setTextColor(getResources().getColor(R.color.textColorPrimary));
        knownTab.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        knownTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        allTab.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        allTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        searchMode = "near_by";
        if (selectedDivisionId.isEmpty()) {
            selectedDivisionId = "1";
        }
        final Call<CashbackResponse> call = ApiClient.getInstance().getApiService().getNearbyCashbacks(selectedDivisionId, String.valueOf(latitude), String.valueOf(longitude));
        call.enqueue(new Callback<CashbackResponse>() {
            @Override
            public void onResponse(@NonNull Call<CashbackResponse> call, @NonNull
                    Response<CashbackResponse> response) {
                // Plotting and toasts need the activity, which is gone once the screen has left it.
                if (getActivity() == null) return;
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    stores = response.body().getCashbacks();
                    // An empty or null list clears the old markers and shows a toast. An
                    // unsuccessful response has no branch, so the map keeps its markers and no
                    // message is shown.
                    if (stores != null && stores.size() > 0) {

                        plotCashbackStores(stores);
                    } else {
                        if (map != null) {
                            map.clear();
                        }
                        Toast.makeText(getActivity(), "No Stores Available", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<CashbackResponse> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * This is the default search, used at creation and by the all tab. Setting searchMode to empty
     * makes division taps run it again.
     */
    public void loadAllStores() {
        nearByTab.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        nearByTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        knownTab.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        knownTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        allTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        allTab.setTextColor(getResources().getColor(R.color.textColorPrimary));
        searchMode = "";

        // A null or empty division id is sent as "1", so the first load at creation asks for
        // division "1".
        if (selectedDivisionId != null && selectedDivisionId.isEmpty()) {
            selectedDivisionId = "1";
        }
        if (selectedDivisionId == null) {
            selectedDivisionId = "1";
        }
        Call<StoresResponse> call = ApiClient.getInstance().getApiService().filterStore(selectedDivisionId);
        call.enqueue(new Callback<StoresResponse>() {
            @Override
            public void onResponse(@NonNull Call<StoresResponse> call, @NonNull
                    Response<StoresResponse> response) {
                if (getActivity() == null) return;
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    allStores = response.body().getStores();
                    if (allStores != null && allStores.size() > 0) {

                        // Markers are plotted only for a non-empty list; an empty result clears
                        // the map instead.
                        plotAllStores(allStores);
                    } else {
                        if (map != null) {
                            map.clear();
                        }
                        Toast.makeText(getActivity(), "No Stores Available", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Server Error2", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StoresResponse> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Requests the stores linked to the user whose id is stored under "UserId" in the app
     * preferences. Unlike the other two loaders, it sends selectedDivisionId unchanged, so before
     * any division tap it is empty or whatever an earlier load left in it.
     */
    public void loadKnownStores() {
        ApiService apiService = ApiClient.getInstance().getApiService();
        nearByTab.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));
        nearByTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        knownTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        knownTab.setTextColor(getResources().getColor(R.color.textColorPrimary));
        allTab.setBackgroundColor(getResources().getColor(R.color.textColorPrimary));

        allTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        searchMode = "known_by";
        String userId = AppUtils.getPreference(getActivity(), "UserId");
        final Call<CashbackResponse> call = apiService.getUserStores(selectedDivisionId, userId);
        call.enqueue(new Callback<CashbackResponse>() {
            @Override
            public void onResponse(@NonNull Call<CashbackResponse> call, @NonNull
                    Response<CashbackResponse> response) {
                if (getActivity() == null) return;
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    // The result shares the stores field with the near-by search and is plotted
                    // the same way.
                    stores = response.body().getCashbacks();
                    if (stores != null && stores.size() > 0) {

                        plotCashbackStores(stores);
                    } else {
                        if (map != null) {
                            map.clear();
                        }
                        Toast.makeText(getActivity(), "No Stores Available", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Server Error3", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CashbackResponse> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * As an inner class, the adapter writes the fragment's selectedDivisionId and calls its
     * loaders when a row is tapped. selectedPosition starts at 0, so the first row is highlighted
     * until the user taps another.
     */
    public class DivisionAdapter extends RecyclerView.Adapter<DivisionAdapter.DivisionHolder> {
        List<Division> divisions;
        Context context;
        int selectedPosition = 0;

        public DivisionAdapter(List<Division> divisions, Context context) {
            this.divisions = divisions;
            this.context = context;
        }

        @NonNull
        @Override
        public DivisionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.division_row, parent, false);
            return new DivisionHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DivisionHolder holder, int position) {
            Division divisionData = divisions.get(position);
            String divisionName = "";
            // Row 0 shows only its name, while every other row adds its percent: a division named
            // "Food" with percent 5 reads "Food(5%)".
            if (position == 0) {
                divisionName = divisionData.getDivisionName();
            } else {
                divisionName = divisionData.getDivisionName()
                        + "(" + divisionData.getDivisionPercent() + "%)";
            }
            holder.nameView.setText(divisionName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every row, so the tapped row takes the primary
                    // color and the previously selected row goes back to white.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    Toast.makeText(context, "" + divisionData.getDivisionName(), Toast.LENGTH_SHORT).show();
                    selectedDivisionId = divisionData.getDivisionId();
                    // The search repeats for the active tab, read from searchMode, so the tapped
                    // division filters the tab the user is already on.
                    if (searchMode.equalsIgnoreCase("near_by")) {
                        loadNearByStores();
                    } else if (searchMode.equalsIgnoreCase("known_by")) {
                        loadKnownStores();
                    } else {
                        loadAllStores();
                    }
                }
            });
            // Every bind sets both colors, so a reused row never keeps the highlight of another
            // position.
            if (selectedPosition == position) {
                holder.card.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
                holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.nameView.setTextColor(Color.parseColor("#000000"));
            }
        }

        @Override
        public int getItemCount() {
            return divisions.size();
        }

        public class DivisionHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            CardView card;

            /**
             * The holder looks up both views once, so binding does not search the row again.
             */
            public DivisionHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.division_name);
                card = view.findViewById(R.id.division_card);
            }
        }
    }

}
