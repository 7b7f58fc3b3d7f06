/*
 * Lists the user's store transactions from the same ledger endpoint, with pull-to-refresh and two
 * ways to reach a companion app. onCreateView starts loadStores when online and wires the swipe
 * listener, the cashback button and the cashback link. loadStores installs a StoreAdapter over the
 * response's store transactions and decides which of the list, empty text, link and button are
 * shown. The button asks for confirmation first and the link opens at once; both launch a fixed
 * package, or its market listing when that package is not installed. Rows with status "Turn On"
 * show a button that opens TurnOnDailogActivity with the bill number.
 */
package com.lanvivo.pimember.Fragments.ledger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.dashboard.TurnOnDailogActivity;
import com.lanvivo.pimember.transactions.StoreTransaction;
import com.lanvivo.pimember.transactions.LedgerResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView ledgerList;
    LinearLayoutManager layoutManager;
    /**
     * Replaced by each successful response and by onRefresh. Each adapter keeps its own reference
     * to the list it was built with.
     */
    List<StoreTransaction> entries;

    TextView noItemsText;
    /**
     * Shown when there are no store rows, while getCashbacksButton is shown only when rows exist.
     * loadStores shows exactly one of the two after each successful response.
     */
    TextView getCashbacksLink;
    Button getCashbacksButton;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog loader;
    private ArrayList<Object> pendingItems;

    public StoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        ledgerList = view.findViewById(R.id.store_ledger_list);
        layoutManager = new LinearLayoutManager(getActivity());
        ledgerList.setLayoutManager(layoutManager);

        noItemsText = view.findViewById(R.id.no_items_txt);
        getCashbacksLink = view.findViewById(R.id.get_cashbacks_link);
        getCashbacksButton = view.findViewById(R.id.get_cashbacks);

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        loader=new LoadingDialog(getActivity());

        pendingItems = new ArrayList<Object>();
        entries = new ArrayList<>();
        // When offline, no request is made. A later swipe calls loadStores without this check.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadStores();
        } else {
            AppUtils.showMessage(getActivity(), "Please check internet connectivity...", false);
        }

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.textColorPrimary, R.color.album_title);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.refreshcolor);

        // Opens a confirmation dialog first; only its positive button goes on to the launch.
        getCashbacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage("Start getting your frequently visited stores register online with PI in order to receive your cashback.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog can outlive the fragment's attachment, so the
                                // activity is checked before its package manager is used.
                                if (getActivity() != null) {
                                    // getLaunchIntentForPackage returns null when the package is
                                    // not installed. That case switches to an ACTION_VIEW intent
                                    // on a market details URI for the same package.
                                    Intent intent = getActivity().getPackageManager().
                                            getLaunchIntentForPackage("com.pivalue.pistore");
                                    if (intent == null) {
                                        intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=" + "com.pivalue.pistore"));
                                    }
                                    // NEW_TASK opens the other app or the store in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(R.drawable.pi_logo)
                        .show();
            }
        });

        // Text set in code, replacing whatever the layout holds.
        getCashbacksLink.setText("Click Here to Get cashback now");
        getCashbacksLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch-or-market path as the dialog's positive button, but without asking
                // first.
                if (getActivity() != null) {
                    Intent intent = getActivity().getPackageManager().
                            getLaunchIntentForPackage("com.pivalue.pistore");
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + "com.pivalue.pistore"));
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
        return view;
    }

    private void loadStores() {
        String userId = AppUtils.getPreference(getActivity(), "UserId");
        ApiService apiService = ApiClient.getInstance().getApiService();
        apiService.getLedger(userId).enqueue(new Callback<LedgerResponse>() {
            @Override
            public void onResponse(Call<LedgerResponse> call, Response<LedgerResponse> response) {
                // Stopped first in both callbacks, so the pull indicator stops whatever the
                // result.
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    // A null body, or a set error flag, leaves the list, adapter and visibility as
                    // they were.
                    if (response.body() != null && response.body().getError() == false) {
                        entries = response.body().getStoreTransactions();

                        // An empty response shows the no-items text and the link and hides the
                        // button and list; otherwise the reverse. The adapter is set in both
                        // cases, so stale rows are dropped.
                        if (entries.size() <= 0) {
                            noItemsText.setVisibility(View.VISIBLE);
                            getCashbacksLink.setVisibility(View.VISIBLE);
                            getCashbacksButton.setVisibility(View.GONE);
                            ledgerList.setVisibility(View.GONE);
                        } else {
                            getCashbacksLink.setVisibility(View.GONE);
                            getCashbacksButton.setVisibility(View.VISIBLE);
                            ledgerList.setVisibility(View.VISIBLE);
                            noItemsText.setVisibility(View.GONE);
                        }
                        // Each response gets a new adapter, so it always holds the newest list.
                        ledgerList.setAdapter(new StoreAdapter(getActivity(), entries));
                    }
                }
            }

            @Override
            public void onFailure(Call<LedgerResponse> call, Throwable t) {

                swipeRefresh.setRefreshing(false);
                Log.e("error", String.valueOf(t.getMessage()));
            }
        });

    }

    @Override
    public void onRefresh() {
        // Starts a new list before refetching; the current adapter keeps its own rows until the
        // response replaces both list and adapter.
        entries = new ArrayList<>();
        loadStores();
    }

    public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {
        private List<StoreTransaction> entries;
        private Context context;

        public StoreAdapter(Context context, List<StoreTransaction> entries) {
            this.entries = entries;
            this.context = context;
        }

        @Override
        public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ledger_layout, parent, false);
            return new StoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StoreViewHolder holder, int position) {
            // Recycling is off because this method only shows the button and hides the status text
            // and never restores them. A reused holder would keep that state on a row with another
            // status.
            holder.setIsRecyclable(false);

            if (entries != null) {
                final StoreTransaction transaction = entries.get(position);

                holder.purchaseDate.setText(transaction.getDateTime());
                holder.storeName.setText(AppUtils.formatText(transaction.getCsName()));
                holder.billAmount.setText("₹ " + transaction.getBillAmount());
                // Status text is set for every row, then hidden on "Turn On" rows, where the
                // button takes its place.
                holder.turnOnText.setText(transaction.getStatus());
                holder.piPoints.setText(transaction.getPaymentInfo());
                holder.redemptionDate.setText(transaction.getRedemptionDate());
                holder.expiryDate.setText(transaction.getExpiryDate());

                // Exact-case match decides whether the button appears. The click handler checks
                // again, ignoring case, against the same captured transaction.
                if (transaction.getStatus().equals("Turn On")) {
                    holder.turnOnButton.setVisibility(View.VISIBLE);
                    holder.turnOnText.setVisibility(View.GONE);
                    holder.turnOnButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (transaction.getStatus().equalsIgnoreCase("Turn On")) {
                                Intent intent = new Intent(getActivity(), TurnOnDailogActivity.class);
                                // A missing bill number is sent as the string "0", so the activity
                                // always receives this extra.
                                intent.putExtra("billno", (transaction.getBillNo() != null) ? transaction.getBillNo() : "0");
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        public class StoreViewHolder extends RecyclerView.ViewHolder {
            TextView storeName;
            TextView billAmount;
            TextView turnOnText;
            /**
             * Shown in place of turnOnText only for rows whose status is "Turn On".
             */
            Button turnOnButton;
            TextView piPoints;
            TextView redemptionDate;
            TextView expiryDate;
            TextView purchaseDate;

            public StoreViewHolder(View view) {
                super(view);
                storeName = view.findViewById(R.id.tvstorename);
                billAmount = view.findViewById(R.id.tvbillamount);
                turnOnText = view.findViewById(R.id.tvturnon);
                piPoints = view.findViewById(R.id.tv_pi_points);
                redemptionDate = view.findViewById(R.id.tvredemptiondate);
                expiryDate = view.findViewById(R.id.tvexpdate);
                purchaseDate = view.findViewById(R.id.tvpurdate);
                turnOnButton = view.findViewById(R.id.btnsconfirm);
            }
        }
    }
}
