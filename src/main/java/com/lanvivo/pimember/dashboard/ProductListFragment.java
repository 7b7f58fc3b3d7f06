/*
 * Inflates a list with an empty-state text and loads products through a CampProductsTask subclass
 * that handles the result in dismissDialog. The result is a Hashtable: a "SUCCESS" entry holds the
 * ArrayList<ProductBean> to show, and an "ERROR" entry holds a message. The inner ProductAdapter
 * reads the fragment's products list. That list is therefore cleared and refilled in place, then
 * the adapter is notified. A tap starts PurchasePageFragment with the whole list and the row's
 * position.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.ProductBean;
import com.lanvivo.pimember.tasks.CampProductsTask;
import com.lanvivo.pimember.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Products of the campaign behind the last scanned QR code (the "qrcode" preference), shown by
 * HomeActivity after a scan. A tap opens the product preview with the whole list and the position,
 * as PurchasePageFragment reads them for calling-activity 1001.
 */
public class ProductListFragment extends Fragment {
    RecyclerView productsRecycler;
    TextView emptyText;
    /**
     * Shared by the fragment and the inner adapter; only its contents change, so the adapter
     * always sees the current products.
     */
    ArrayList<ProductBean> products = new ArrayList<>();
    ProductAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        emptyText = (TextView) view.findViewById(R.id.empty_products);
        productsRecycler = (RecyclerView) view.findViewById(R.id.product_list);
        productsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter();
        productsRecycler.setAdapter(adapter);
        // Called after the adapter is attached, so dismissDialog can notify it.
        loadProducts();
        return view;
    }

    private void loadProducts() {
        new CampProductsTask(getActivity()) {
            @Override
            protected void dismissDialog(Hashtable<String, Object> data) {
                // The base task's handling runs before the list is updated.
                super.dismissDialog(data);
                // If the fragment has lost its activity by the time the task ends, the update is
                // skipped, because showMessage needs the activity.
                if (getActivity() == null) {
                    return;
                }
                // Cleared on every result, so an error or an empty success leaves no rows and
                // shows the empty text.
                products.clear();
                if (data.containsKey("SUCCESS")) {
                    products.addAll((ArrayList<ProductBean>) data.get("SUCCESS"));
                } else if (data.containsKey("ERROR")) {
                    AppUtils.showMessage(getActivity(), (String) data.get("ERROR"), false);
                }
                adapter.notifyDataSetChanged();
                // The empty text is visible exactly when no product is loaded.
                emptyText.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ProductHolder holder, final int position) {
            ProductBean product = products.get(position);
            holder.nameText.setText(product.productName);
            // The escape is the rupee sign; for example, a price of 499 shows as "₹ 499".
            holder.priceText.setText("\u20b9 " + product.price);
            // For example, earnPiPercentage 5 shows as "Earn PI: 5%".
            holder.earnPiText.setText("Earn PI: " + product.earnPiPercentage + "%");
            if (product.productImage != null && !product.productImage.isEmpty()) {
                // Spaces become %20 so image paths containing spaces load; for example, "a b.jpg"
                // becomes "a%20b.jpg".
                Picasso.with(getActivity()).load(product.productImage.replaceAll(" ", "%20"))
                        .placeholder(R.drawable.pi_logo).error(R.drawable.pi_logo).into(holder.productImage);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PurchasePageFragment.class);
                    // 1001 tells the opened screen that its extras come from this list.
                    intent.putExtra("calling-activity", 1001);
                    intent.putExtra("Position", position);
                    // The list goes through putExtra's Serializable overload, so every ProductBean
                    // in it must be serializable at runtime.
                    intent.putExtra("ProductDetails", products);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        class ProductHolder extends RecyclerView.ViewHolder {
            TextView nameText, priceText, earnPiText;
            ImageView productImage;

            ProductHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.product_name);
                priceText = (TextView) itemView.findViewById(R.id.product_price);
                earnPiText = (TextView) itemView.findViewById(R.id.product_earnpi);
                productImage = (ImageView) itemView.findViewById(R.id.product_image);
            }
        }
    }
}
