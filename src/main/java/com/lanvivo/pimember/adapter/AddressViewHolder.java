/*
 * Looks up the views of one address row once per inflated row, so an adapter can bind a row
 * without searching again. The fields are public so the binding code sets texts, checkbox state
 * and click listeners on them directly.
 */
package com.lanvivo.pimember.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.pimember.R;

/**
 * One saved address row (address_layout): name, mobile, landmark, city and pincode, a checkbox to
 * pick it for delivery, and edit and remove actions.
 */
public class AddressViewHolder extends RecyclerView.ViewHolder {
    public TextView firstName, mobile, street, city, pincode;
    public CheckBox checkBox;
    public LinearLayout addLayout;
    public TextView editButton, removeButton;

    public AddressViewHolder(View itemView) {
        super(itemView);
        firstName = itemView.findViewById(R.id.user_name);
        // The mobile field holds the user_details_txt view and street holds deliver_details_txt,
        // so binding code must use the fields as they are named here.
        mobile = itemView.findViewById(R.id.user_details_txt);
        street = itemView.findViewById(R.id.deliver_details_txt);
        city = itemView.findViewById(R.id.address_city);
        pincode = itemView.findViewById(R.id.address_pincode);
        checkBox = itemView.findViewById(R.id.address_check);
        // The add_layout container is exposed for the adapter to use.
        addLayout = itemView.findViewById(R.id.add_layout);
        editButton = itemView.findViewById(R.id.edit_address_txt);
        removeButton = itemView.findViewById(R.id.delete_address_txt);
    }
}
