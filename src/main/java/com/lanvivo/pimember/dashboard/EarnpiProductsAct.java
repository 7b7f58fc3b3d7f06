/*
 * Lists, a page at a time, the products of the campaign whose id is in the "CampaignId"
 * preference. onCreate builds an empty list and adapter, then starts loadProducts, which puts the
 * first page into a new adapter set on the recycler. When the user scrolls to the bottom,
 * loadMoreProducts fetches the next page and appends it to the same list. The activity's products
 * field and the adapter share one list object, so items appended through the field are what the
 * adapter shows. Tapping a product opens PurchasePageFragment with that product.
 */
package com.lanvivo.pimember.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;
import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.response.campaign.CampaignProductsResponse;
import com.lanvivo.pimember.response.campaign.EarnPiProduct;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EarnpiProductsAct extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout errorLayout;
    /**
     * Shared with the current ProductAdapter; loadProducts replaces it with the response list.
     */
    List<EarnPiProduct> products;
    RecyclerView productsRecycler;
    EarnpiProductsAct.ProductAdapter adapter;
    /**
     * True while loadMoreProducts has a request out. Both of its callbacks clear it, so the scroll
     * listener can fire again.
     */
    boolean loadingMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earnpi_products_list_layout);
        errorLayout=findViewById(R.id.lierror);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.EarnPiProducts);
        products=new ArrayList<>();
        productsRecycler=findViewById(R.id.earnpirecycler);
        productsRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        productsRecycler.setLayoutManager(linearLayoutManager);
        // This adapter is not set on the recycler. Only loadProducts sets an adapter, once the
        // first page arrives, and until then the list shows nothing.
        adapter=new EarnpiProductsAct.ProductAdapter(this,products);
        productsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom. A scroll-state change there
                // loads the next page, unless one is still loading.
                if (!recyclerView.canScrollVertically(1) && !loadingMore) {
                    Toast.makeText(EarnpiProductsAct.this, "Loading More Items", Toast.LENGTH_LONG).show();
                    if (AppUtils.isNetworkAvailable(EarnpiProductsAct.this)) {
                        loadMoreProducts();
                    } else {
                        AppUtils.showMessage(EarnpiProductsAct.this, "Check Youe Internet Connection", false);
                    }
                }
            }
        });
        // An offline start shows a message and loads nothing. A later scroll to the bottom can
        // still reach loadMoreProducts.
        if(AppUtils.isNetworkAvailable(this)) {
            loadProducts();
        } else {
            AppUtils.showMessage(this,"Check Youe Internet Connection",false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EarnpiProductsAct.this.onBackPressed();
            }
        });
    }
    private void loadMoreProducts() {
        // Set before the request, so further bottom scrolls are ignored until a callback clears
        // it.
        loadingMore = true;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        progressDialog.show();
        // The page sent is the item count plus one: after a first page of 10 products, it asks for
        // page 11.
        final int pageNumber = products.size() + 1;
        String campaignId= AppUtils.getPreference(this,"CampaignId");
        ApiClient.getInstance().getApiService().getCampaignProducts(campaignId, String.valueOf(pageNumber)).enqueue(new Callback<CampaignProductsResponse>() {
            @Override
            public void onResponse(Call<CampaignProductsResponse> call, Response<CampaignProductsResponse> response) {
                progressDialog.dismiss();
                loadingMore = false;
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    if (!response.body().getError()) {
                        if (response.body().getProducts().size() > 0) {
                            List<EarnPiProduct> productList = new ArrayList<>();
                            for (int i = 0; i < response.body().getProducts().size(); i++) {
                                // After the loop, productList is the response's list. Its items
                                // are added to the shared list that the adapter also holds.
                                productList = response.body().getProducts();
                            }
                            products.addAll(productList);
                            adapter.notifyDataSetChanged();
                            adapter.notifyItemRangeInserted(pageNumber, products.size());
                        } else {
                            //You have reached end of list, no more records
                            Toast.makeText(EarnpiProductsAct.this, "No more Products to Load", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(EarnpiProductsAct.this, "bad luck", Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<CampaignProductsResponse> call, Throwable t) {
                progressDialog.dismiss();
                loadingMore = false;
                Toast.makeText(EarnpiProductsAct.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadProducts() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        progressDialog.show();
        // products is still empty when onCreate calls this, so the first request asks for page 1.
        final int pageNumber = products.size() + 1;
        String campaignId= AppUtils.getPreference(this,"CampaignId");
        ApiClient.getInstance().getApiService().getCampaignProducts(campaignId, String.valueOf(pageNumber)).enqueue(new Callback<CampaignProductsResponse>() {
            @Override
            public void onResponse(Call<CampaignProductsResponse> call, Response<CampaignProductsResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    if (!response.body().getError()) {
                        if (response.body().getProducts().size() > 0) {
                            // The field now points at the response list, and the new adapter holds
                            // the same object. That is why loadMoreProducts' addAll appears in the
                            // adapter.
                            products =response.body().getProducts();
                            adapter=new ProductAdapter(EarnpiProductsAct.this,products);
                            productsRecycler.setAdapter(adapter);
                        } else {
                            // An empty first page leaves no adapter on the recycler.
                            Toast.makeText(EarnpiProductsAct.this, "No  Products to Load", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(EarnpiProductsAct.this, "Server Error", Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<CampaignProductsResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EarnpiProductsAct.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Adapter over a list it does not copy: it binds the reference passed in, so items added
     * through the activity's field appear after a notify call.
     */
    public class ProductAdapter extends RecyclerView.Adapter{
        private List<EarnPiProduct> products;
        private Context context;

        /**
         * Every holder comes from inflateHolder, so the cast to ProductViewHolder holds.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindProduct(((ProductAdapter.ProductViewHolder) holder), position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public ProductAdapter(Context context, List<EarnPiProduct> products){
            this.products=products;
            this.context=context;
        }

        public ProductViewHolder inflateHolder(ViewGroup parentViewGroup, int viewType){
            View productView= LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.earnpi_products_layout,parentViewGroup,false);
            return new ProductViewHolder(productView);
        }

        /**
         * position is final so the click listener can capture it, and each row's product is fixed
         * at bind time.
         */
        public void bindProduct(ProductViewHolder productViewHolder, final int position){

            final EarnPiProduct product=products.get(position);
            productViewHolder.nameText.setText(product.getProductName());
            productViewHolder.descriptionText.setText(product.getProductDescription());
            productViewHolder.priceText.setText(product.getProductPrice());
            productViewHolder.earnpiText.setText(String.valueOf(product.getEarnPi()));
            Picasso.with(context)
                    .load(product.getProductImage())
                    .placeholder(R.drawable.pi_logo)
                    .error(R.drawable.pi_logo)
                    .into(productViewHolder.productImage);

            productViewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product is put into the intent whole, so EarnPiProduct must be
                    // Serializable or Parcelable. The "calling-activity" and "Position" extras go
                    // with it.
                    Intent intent = new Intent(EarnpiProductsAct.this, PurchasePageFragment.class);
                    intent.putExtra("calling-activity",1002);
                    intent.putExtra("Position", position);
                    intent.putExtra("EarnpiProductDetails", product);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (products != null ? products.size() : 0);
        }


        public class ProductViewHolder extends RecyclerView.ViewHolder{
            TextView nameText,descriptionText,priceText,earnpiText;
            ImageView productImage;
            LinearLayout detailsLayout,priceLayout,earnpiLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameText=itemView.findViewById(R.id.tveproductname);
                priceText=itemView.findViewById(R.id.tveprice);
                earnpiText=itemView.findViewById(R.id.tveearnpi);
                descriptionText=itemView.findViewById(R.id.tvedescription);
                productImage=itemView.findViewById(R.id.ivproductimage);
                detailsLayout=itemView.findViewById(R.id.linearproductdetails);
                priceLayout=itemView.findViewById(R.id.pricelayout);
                earnpiLayout=itemView.findViewById(R.id.earnpilayout);

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this screen; HomeActivity is started after it.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
