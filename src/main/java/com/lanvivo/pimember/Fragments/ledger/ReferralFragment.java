/*
 * Shows the signed-in user's referrals as a two-column grid with a running reward total.
 * onCreateView wires the views and reads the stored referral code, then loadReferrals fetches the
 * list for the stored user id, sums each referral's points into the header and installs a
 * ReferralAdapter when the response arrives. The sum and the inner adapter choose the points field
 * the same way, by comparing the current user id with each referral's user id, so the grid and the
 * total agree. Tapping a cell opens a popup with the same points, the other party's phone number
 * and an invite button that shares the referral code.
 */
package com.lanvivo.pimember.Fragments.ledger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.response.referral.Referral;
import com.lanvivo.pimember.response.referral.ReferralsResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralFragment extends Fragment {
    RecyclerView recyclerView;
    TextView totalRewardsText;
    int totalRewards = 0;
    List<Referral> referrals;
    ReferralAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Set in loadReferrals before the request is sent. The adapter's bind and popup code compare
     * it against each referral, and rows only appear after the response, so it is filled by then.
     */
    String userId;
    /**
     * Defaults to empty so the share text still builds when no activity was attached to read the
     * preference from.
     */
    String referralCode = "";

    public ReferralFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_referral_ledger, container, false);
        recyclerView = view.findViewById(R.id.referal_recyclerview);
        totalRewardsText = view.findViewById(R.id.total_rewards);
        // Shows the total before the request returns. This is 0 for a new fragment, or the last
        // sum if the view is recreated on the same instance.
        totalRewardsText.setText("₹ " + String.valueOf(totalRewards));

        // Two columns, so referrals fill the grid in pairs, left to right.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        referrals = new ArrayList<>();
        if (getActivity() != null)
            referralCode = AppUtils.getPreference(getActivity(), "referral_code");
        adapter = new ReferralAdapter(getActivity(), referrals);
        loadReferrals();

        return view;
    }

    private void loadReferrals() {
        // Reset before each fetch so a repeated load does not add onto an earlier sum.
        totalRewards = 0;
        ApiService apiService = ApiClient.getInstance().getApiService();
        // Read here rather than in onCreateView because the callback and the adapter both compare
        // against this field.
        userId = AppUtils.getPreference(getActivity(), "UserId");
        apiService.getUserReferrals(userId).enqueue(new Callback<ReferralsResponse>() {
            @Override
            public void onResponse(Call<ReferralsResponse> call, Response<ReferralsResponse> response) {
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    // Replaces the field with the server list; the empty list built in
                    // onCreateView is dropped.
                    referrals = response.body().getReferrals();
                    for (int i = 0; i < referrals.size(); i++) {
                        // A case-insensitive match means the signed-in user was the one referred
                        // and earned gainedPoints; otherwise the user was the referrer and earned
                        // referralGainedPoints. For example, entry A (own id, gainedPoints "50")
                        // then B (other id, referralGainedPoints "100") gives 50, then 150, shown
                        // as "₹ 150". Each points string goes through Integer.parseInt, which
                        // throws NumberFormatException on non-numeric text.
                        if (userId.equalsIgnoreCase(referrals.get(i).getUserId()))
                            totalRewards += Integer.parseInt(referrals.get(i).getGainedPoints());
                        else
                            totalRewards += Integer.parseInt(referrals.get(i).getReferralGainedPoints());
                        // Updated inside the loop, so the label ends on the full sum. With an
                        // empty list it is not touched and keeps its earlier text.
                        totalRewardsText.setText("₹ " + String.valueOf(totalRewards));
                    }
                    // This fresh adapter over the response list is what actually puts rows on
                    // screen.
                    recyclerView.setAdapter(new ReferralAdapter(getActivity(), referrals));
                } else {
                    // A non-2xx response only shows a toast; the list and total keep their
                    // previous values.
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ReferralsResponse> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                // The fragment may be detached when the failure arrives, and the toast needs a
                // context.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Inner (non-static) class, so its bind and popup code can read the fragment's userId and
     * referralCode and call the fragment's getLayoutInflater, getResources and startActivity.
     */
    public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ReferralViewHolder> {

        Context context;
        List<Referral> referrals;

        public ReferralAdapter(Context context, List<Referral> referrals) {
            this.context = context;
            this.referrals = referrals;
        }

        @Override
        public ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.referral_layout, parent, false);
            return new ReferralViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReferralViewHolder holder, int position) {
            // Final so the click listener below can open the popup for this row's referral.
            final Referral referral = referrals.get(position);

            // Uses the same user-id test as the sum in loadReferrals, so each cell shows the
            // amount that was added to the header.
            if (userId.equalsIgnoreCase(referral.getUserId()))
                holder.pointsText.setText("YOU WON ₹" + referral.getGainedPoints());
            else
                holder.pointsText.setText("YOU WON ₹" + referral.getReferralGainedPoints());

            // The app logo shows in the cell until the image finishes loading.
            Glide.with(context).load(referral.getReferralImage()).placeholder(R.drawable.pi_logo).into(holder.image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(referral);
                }
            });

        }

        /**
         * Builds a new dialog on each tap; nothing is kept between taps.
         */
        private void showPopup(Referral referral) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Inflated with no parent because setView on the builder attaches it to the dialog.
            View view = getLayoutInflater().inflate(R.layout.referral_popup_layout, null);
            TextView points = view.findViewById(R.id.referal_points);
            TextView number = view.findViewById(R.id.referal_number);
            ImageView referralImage = view.findViewById(R.id.referral_image);
            Button invite = view.findViewById(R.id.invite);
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message embeds the fragment's referralCode, which stays empty if the
                    // preference could not be read.
                    String shareBody = "Hi,\nI have Earned Rs. 500 by downloading this application.\n" +
                            "My Referral code is\t" + referralCode +
                            "\nYou can also download the application here\n" +
                            "Android : \nhttps://play.google.com/store/apps/details?id=com.lanvivo.pimember&hl=en_IN\n" +
                            "IOS : \nhttps://apps.apple.com/in/app/pi-score/id1453359070";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // The chooser lets the user pick any app that handles a plain-text
                    // ACTION_SEND.
                    startActivity(Intent.createChooser(sharingIntent, "Invite friends Using"));
                }
            });

            // The referred user sees who referred them; the referrer sees whose sign-up earned the
            // reward.
            if (userId.equalsIgnoreCase(referral.getUserId())) {
                points.setText("YOU WON ₹" + referral.getGainedPoints());
                number.setText("For new sign up \nYou were referred by " + referral.getPhoneNum());
            } else {
                points.setText("YOU WON ₹" + referral.getReferralGainedPoints());
                number.setText(" Earned for Inviting " + referral.getPhoneNum());
            }
            // Unlike the grid cell, no placeholder is set, so the image view stays as inflated
            // until loading completes.
            Glide.with(context).load(referral.getReferralImage()).into(referralImage);
            builder.setView(view);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The OK button only closes the dialog; no state changes.
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();

        }

        @Override
        public int getItemCount() {
            return referrals.size();
        }

        public class ReferralViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView pointsText;
            public ReferralViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.referral_image);
                pointsText = view.findViewById(R.id.referal_points);
            }
        }

    }

}
