/*
 * Binds each Product into a redeem_product_row view with its name, description, a rupee-prefixed
 * price and a Picasso-loaded image. Each bound row gets its own click listener that passes the
 * product's name, description, id and image to RedeemProductDetails under fixed extra keys, so
 * that screen must read the same keys. The adapter keeps the list reference it was given, so the
 * row count follows that list at every call.
 */
package com.lanvivo.pimember;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.pimember.response.shop.product.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Redeem products list; a tap opens RedeemProductDetails with the product's extras.
 */
public class RedeemProductAdapter extends RecyclerView.Adapter<RedeemProductAdapter.ProductViewHolder> {
    /**
     * Used for inflating rows, for Picasso and for starting the details screen.
     */
    Context context;
    List<Product> products;

    public RedeemProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.redeem_product_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Final so the anonymous listener captures this row's product; a recycled holder gets a
        // new listener for its new product on its next bind.
        final Product product = products.get(position);
        holder.productName.setText(product.getProductName());
        holder.productDescription.setText(product.getProductDescription());
        // For example, a price of 250 shows as "₹ 250".
        holder.productPrice.setText("₹ " + product.getProductPrice());
        // R.mipmap.dummy shows until the image loads.
        Picasso.with(context).load(product.getProductImage()).placeholder(R.mipmap.dummy).into(holder.productImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RedeemProductDetails.class);
                intent.putExtra("product_name", product.getProductName());
                intent.putExtra("product_description", product.getProductDescription());
                intent.putExtra("product_id", product.getProductId());
                intent.putExtra("product_image", product.getProductImage());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because it is read here without a check.
        return products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView productName, productDescription, productPrice;
        ImageView productImage;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.product_name);
            productDescription = itemView.findViewById(R.id.product_description);
            productPrice = itemView.findViewById(R.id.product_price);
            productImage = itemView.findViewById(R.id.product_image);
        }
    }
}
