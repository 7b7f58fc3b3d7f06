/*
 * Lists the user's company transactions from the ledger endpoint, with pull-to-refresh and a
 * confirm action on each row. onCreateView fetches once if the network is up. loadScore then swaps
 * in a new ScoreAdapter over the response's company transactions and switches between the list and
 * an empty-state message. A swipe calls onRefresh, which fetches again. Rows whose status is
 * exactly "Confirm" swap their status text for a confirm button that stores the transaction id and
 * runs TransactionStatusTask; a success result calls onRefresh, so the ledger is fetched again.
 */
package com.lanvivo.pimember.Fragments.ledger;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.transactions.CompanyTransaction;
import com.lanvivo.pimember.transactions.LedgerResponse;
import com.lanvivo.pimember.tasks.TransactionStatusTask;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the swipe listener in onCreateView, so onRefresh is the only way to reload
 * after the first fetch, apart from a successful confirm.
 */
public class ScoreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView ledgerList;
    LinearLayoutManager layoutManager;
    List<CompanyTransaction> entries;
    TextView noItemsText;

    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog loader;
    private ArrayList<Object> pendingItems;


    public ScoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_score, container, false);
        ledgerList = view.findViewById(R.id.score_ledger_list);
        layoutManager = new LinearLayoutManager(getActivity());
        ledgerList.setLayoutManager(layoutManager);

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        loader=new LoadingDialog(getActivity());
        noItemsText = view.findViewById(R.id.no_items_txt);
        pendingItems = new ArrayList<Object>();
        entries = new ArrayList<>();
        // When offline, no request is made and the list stays empty until a swipe. onRefresh calls
        // loadScore without this network check.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadScore();
        } else {
            AppUtils.showMessage(getActivity(), "Please check internet connectivity...", false);
        }

        // The spinner this listener starts is cleared by whichever loadScore callback runs.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.textColorPrimary, R.color.album_title);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.refreshcolor);

        return view;
    }

    private void loadScore() {
        // Read on every call, so a refresh uses whatever user id is stored at that moment.
        String userId = AppUtils.getPreference(getActivity(), "UserId");
        ApiService apiService = ApiClient.getInstance().getApiService();
        apiService.getLedger(userId).enqueue(new Callback<LedgerResponse>() {
            @Override
            public void onResponse(Call<LedgerResponse> call, Response<LedgerResponse> response) {
                // Stopped first in both callbacks, so the pull indicator stops whatever the
                // outcome of the request.
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    // A null body, or a body with its error flag set, leaves the current list and
                    // adapter in place with no message.
                    if (response.body() != null && response.body().getError() == false) {
                        entries = response.body().getCompanyTransactions();

                        // An empty list hides the RecyclerView and shows the no-items text. The
                        // adapter is still replaced below, so rows from an earlier load are
                        // dropped.
                        if (entries.size() <= 0) {
                            noItemsText.setVisibility(View.VISIBLE);
                            ledgerList.setVisibility(View.GONE);
                        } else {
                            noItemsText.setVisibility(View.GONE);
                            ledgerList.setVisibility(View.VISIBLE);
                        }
                        // Each response builds a new adapter instead of updating the old one, so
                        // the adapter always holds exactly the latest list.
                        ledgerList.setAdapter(new ScoreAdapter(getActivity(), entries));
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
        // response installs a new list and adapter.
        entries = new ArrayList<>();
        loadScore();
    }

    public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {
        private List<CompanyTransaction> entries;
        private Context context;

        public ScoreAdapter(Context context, List<CompanyTransaction> entries) {
            this.entries = entries;
            this.context = context;
            setHasStableIds(true);
        }

        @Override
        public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.company_ledger_row_layout, parent, false);
            return new ScoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ScoreViewHolder holder, int position) {
            // Turning off recycling keeps a holder from being reused for another position. The
            // confirm button is only set visible here and never reset, so a reused holder could
            // carry it onto a row with a different status.
            holder.setIsRecyclable(false);

            // Matches getItemCount, which reports 0 rows for a null list.
            if (entries != null) {
                final CompanyTransaction transaction = entries.get(position);
                holder.date.setText(transaction.getDateTime());
                holder.billAmount.setText("₹ " + transaction.getBillAmount());
                holder.points.setText(transaction.getPaymentInfo());
                holder.orderId.setText(transaction.getOrderId());
                holder.status.setText(transaction.getStatus());
                // Case-sensitive match. Any other status is shown only as text and gets no button.
                if (transaction.getStatus().equals("Confirm")) {
                    holder.status.setText("");
                    holder.confirmButton.setVisibility(View.VISIBLE);
                    holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String transactionId = transaction.getTransactionId();

                            // Saved under "trans_id" before the task starts. The task is built
                            // with only the activity, so this preference is the only place the id
                            // is handed over here.
                            AppUtils.savePreference(getActivity(), "trans_id", transactionId);
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                // Anonymous subclass so the task's result can drive the fragment:
                                // onPostExecute sends every result to dismissDialog.
                                TransactionStatusTask task = new TransactionStatusTask(getActivity()) {
                                    @Override
                                    protected void onPostExecute(Hashtable<String, Object> response) {
                                        dismissDialog(response);
                                    }

                                    @Override
                                    protected void dismissDialog(Hashtable<String, Object> response) {
                                        // Only a result with a "SUCCESS" entry refetches the
                                        // ledger and shows that entry as the message. The
                                        // superclass dismissDialog runs for every result,
                                        // including null.
                                        if (response != null && response.containsKey("SUCCESS")) {
                                            onRefresh();
                                            AppUtils.showMessage(getActivity(), (String) response.get("SUCCESS"), false);
                                        }
                                        super.dismissDialog(response);
                                    }
                                };
                                task.execute();
                            } else {
                                // When offline, nothing is sent, but the transaction id has
                                // already been saved above.
                                AppUtils.showMessage(getActivity(), getResources().getString(R.string.check_internet_connection), false);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return entries == null ? 0 : entries.size();
        }

        public class ScoreViewHolder extends RecyclerView.ViewHolder {
            TextView date;
            TextView storeName;
            TextView billAmount;
            TextView status;
            TextView points;
            TextView orderId;
            TextView confirmButton;

            public ScoreViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.tvordate);
                storeName = view.findViewById(R.id.tvorderstorename);
                billAmount = view.findViewById(R.id.tvorderbillamount);
                status = view.findViewById(R.id.tvorderstatus);
                points = view.findViewById(R.id.tvorder_points);
                orderId = view.findViewById(R.id.tvorderid);
                // The view is cast to Button but kept in a TextView field; only its visibility and
                // click listener are used.
                confirmButton = (Button) view.findViewById(R.id.btnconfirm);
            }
        }
    }
}
