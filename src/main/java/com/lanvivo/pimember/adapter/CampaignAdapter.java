/*
 * Holds a full campaign list and a filtered list; the filtered list drives both binding and the
 * row count. Each card shows a name, a credit and a Picasso image that falls back to pi_logo.
 * getFilter runs performFiltering on a worker thread, matching the lowercased query as a substring
 * of each lowercased name. publishResults then swaps in the result and redraws. A tap writes both
 * preferences before starting EarnpiProductsAct, so they are in place when that screen starts.
 */
package com.lanvivo.pimember.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.dashboard.EarnpiProductsAct;
import com.lanvivo.pimember.response.campaign.Campaign;
import com.lanvivo.pimember.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Earn-PI campaign cards, filterable by campaign name. Tapping a card stores its id under
 * "CampaignId", which EarnpiProductsAct reads to list the campaign's products, and its code under
 * "qrcode", the campaign code that the purchase screens send (as a scan of its QR code leaves it).
 */
public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder> implements Filterable {

    private Context context;
    /**
     * campaigns is the source and is never changed here; filteredCampaigns is replaced on each
     * filter run.
     */
    private List<Campaign> campaigns, filteredCampaigns;

    public CampaignAdapter(Context context, List<Campaign> campaigns) {
        this.context = context;
        this.campaigns = campaigns;
        // Both fields refer to one list until the first filter, so every campaign shows at first.
        this.filteredCampaigns = campaigns;
    }

    @Override
    public CampaignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.campaign_row, parent, false);
        return new CampaignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CampaignViewHolder holder, int position) {
        // The position indexes the filtered list, not the full one.
        final Campaign campaign = filteredCampaigns.get(position);
        holder.nameText.setText(campaign.getCampaignName());
        holder.creditText.setText(campaign.getCampaignCredit());
        Picasso.with(context)
                .load(campaign.getImage())
                .placeholder(R.drawable.pi_logo)
                .error(R.drawable.pi_logo)
                .into(holder.campaignImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before startActivity so the next screen finds both values.
                AppUtils.savePreference(context, "CampaignId", campaign.getCid());
                AppUtils.savePreference(context, "qrcode", campaign.getCampaignUniqueCode());
                context.startActivity(new Intent(context, EarnpiProductsAct.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return filteredCampaigns != null ? filteredCampaigns.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // For example, "Fest" becomes "fest" and matches "Summer Festival".
                String query = charSequence.toString().toLowerCase();
                List<Campaign> result;
                // An empty query, or no source list, returns the source list itself, which
                // restores the full view.
                if (query.isEmpty() || campaigns == null) {
                    result = campaigns;
                } else {
                    result = new ArrayList<>();
                    for (Campaign campaign : campaigns) {
                        // A campaign with a null name never matches a non-empty query.
                        if (campaign.getCampaignName() != null && campaign.getCampaignName().toLowerCase().contains(query)) {
                            result.add(campaign);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; the cast matches the List<Campaign> stored by
                // performFiltering.
                filteredCampaigns = (List<Campaign>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class CampaignViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, creditText;
        ImageView campaignImage;

        public CampaignViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_campaign_name);
            creditText = itemView.findViewById(R.id.tv_campaign_credit);
            campaignImage = itemView.findViewById(R.id.iv_campaign_image);
        }
    }
}
