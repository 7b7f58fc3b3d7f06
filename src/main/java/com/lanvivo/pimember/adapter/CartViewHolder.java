/*
 * Caches the views of one cart row, so the binding code can set the quantity, name, price and
 * image and wire plus, minus and remove without looking the views up again. The fields are public
 * for that code to use.
 */
package com.lanvivo.pimember.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.pimember.R;

/**
 * Row of the local cart list (check_layout): name, price, image, quantity with plus/minus, remove.
 */
public class CartViewHolder extends RecyclerView.ViewHolder {
    /**
     * removeFromCart is a TextView used as a clickable action, not a Button.
     */
    public TextView quantity, productName, productPrice, removeFromCart;
    public ImageView productImage;
    public Button plusButton, minusButton;

    public CartViewHolder(View itemView) {
        super(itemView);
        quantity = (TextView) itemView.findViewById(R.id.quantity);
        productName = (TextView) itemView.findViewById(R.id.product_name);
        productPrice = (TextView) itemView.findViewById(R.id.product_price);
        productImage = (ImageView) itemView.findViewById(R.id.prduct_img);
        plusButton = (Button) itemView.findViewById(R.id.plus);
        minusButton = (Button) itemView.findViewById(R.id.minus);
        removeFromCart = (TextView) itemView.findViewById(R.id.remove_from_cart);
    }
}
