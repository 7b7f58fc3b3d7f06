/*
 * Shows the signed-in user's orders in a list. BookingsTask loads them; an "ERROR" result shows a
 * message, and a "SUCCESS" result carries an ArrayList of OrderDetailBean that OrdersAdapter binds
 * row by row. Each row's status code picks its label and card colouring, and tapping a row opens
 * MyordersDetailsAct with the whole list and the tapped position. Back returns to the home screen.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.OrderDetailBean;
import com.lanvivo.pimember.tasks.BookingsTask;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**Getting list of user ordered offers with details(eg: offer_Id, offer status, order Date, Pi earned) */
public class MyOrdersPage extends AppCompatActivity {
    /**Member Variables */
     RecyclerView ordersList;
    private Toolbar toolbar;
    TextView emptyText;
    /**
     * Null until a SUCCESS result arrives. The adapter treats null as zero rows.
     */
    private ArrayList<OrderDetailBean> orders;


    /**
     * Sets up the toolbar and the list, then loads the user's orders when the network is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorders_recy_layout);
            /**
             * * Setup the toolbar.
             */
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.MyOrders);
            emptyText=(TextView)findViewById(R.id.tvempty);
            ordersList =(RecyclerView)findViewById(R.id.orderrecycle);
            // Fixed size tells RecyclerView that content changes do not resize the list itself, so
            // it can skip relayout.
            ordersList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ordersList.setLayoutManager(layoutManager);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        // Offline, no task runs and no adapter is set; only a message is shown.
        if (AppUtils.isNetworkAvailable(MyOrdersPage.this)) {
            new BookingsTask(MyOrdersPage.this) {
                @Override
                protected void dismissDialog(Hashtable<String, Object> result) {
                    // With a null result no message is shown, but an adapter is still set below,
                    // with orders still null.
                    if (result != null) {
                        if (result.containsKey("ERROR")) {

                            AppUtils.showMessage(MyOrdersPage.this, (String) result.get("ERROR"), false);
                        } else if (result.containsKey("SUCCESS")) {
                            // Unchecked cast: the task is expected to store the order list under
                            // the "SUCCESS" key.
                            orders=( ArrayList<OrderDetailBean>)result.get("SUCCESS");


                            // An empty list shows the empty-state text, while the adapter set
                            // below shows zero rows.
                            if (orders.isEmpty()) {
                                emptyText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            AppUtils.showMessage(MyOrdersPage.this, getResources().getString(R.string.unable_to_process_request), false);
                        }
                    }
                    super.dismissDialog(result);
                    // Set after every result, including errors, so the list always gets an
                    // adapter. With orders null it shows nothing.
                    ordersList.setAdapter(new OrdersAdapter(getApplicationContext(),orders ));

                }
            }.execute();
        } else {
            AppUtils.showMessage(MyOrdersPage.this, getResources().getString(R.string.check_internet_connection), false);
        }


    }

    @Override
    public void onBackPressed()
    {

        // super.onBackPressed finishes this activity before the home screen is started.
        super.onBackPressed();
        Intent homeIntent =new Intent(MyOrdersPage.this,HomeActivity.class);
        // back to the home screen already open below, not a new copy of it
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(homeIntent);

    }



    /*
    RecyclerView adapter binding the ordered items to their views
     */
    public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {


        private Context context;
        /**
         * The same list given to the activity, indexed by adapter position in onBindViewHolder.
         */
        private ArrayList<OrderDetailBean> orders;

        /*
            Keeps the ordered items and the context used to resolve colors
         */
        public  OrdersAdapter(Context applicationContext,ArrayList<OrderDetailBean> orders) {

                this.orders=orders;
            this.context=applicationContext;
        }


        /*
            To initialize ViewHolder and return that ViewHolder class after finding ids in that order
         */
        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets RecyclerView add the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orders, parent, false);
            return new OrderViewHolder(v);
        }

        /**
         * @param holder of OrderViewHolder class for binding the views
         * @param position for getting the particular data in that position
         *          1.getting data based on index and get values by accessing OrderDetailBean data
         *           and binding to corresponding holders
         */
        @Override
        public void onBindViewHolder(OrderViewHolder holder, final int position) {

            // Holders are never reused, so colours set for one status cannot carry over to a row
            // with another. This matters because some branches leave the text colour unset.
            holder.setIsRecyclable(false);
            // Spaces are encoded for the URL; for example, "img/red shoe.png" becomes
            // "img/red%20shoe.png".
            String imageUrl = orders.get(position).productImage.replaceAll(" ", "%20");
            String status = orders.get(position).orderStatus;
            if (orders != null) {
                String productName=AppUtils.formatText(orders.get(position).productName);
                holder.titleText.setText(productName);
                holder.orderIdText.setText(orders.get(position).orderId);
                holder.dateText.setText(orders.get(position).orderDateTime);
                holder.piText.setText(orders.get(position).earnPi);
                // Picasso loads the image asynchronously and shows the mipmap dummy if loading
                // fails.
                Picasso.with(getApplicationContext()).load(imageUrl)
                        .error(R.mipmap.dummy)
                        .into(holder.productImage);


                // Codes "A", "I", "D" and "E" are handled. Any other code leaves the status text
                // and card as they are in the layout.
                if (status.equals("A")) {
                    holder.statusText.setText("Approved");
                    // Below API 22 (LOLLIPOP_MR1) the card gets a flat colour; from API 22 on, a
                    // drawable background is used instead.
                    if(Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP_MR1) {
                        holder.orderCard.setCardBackgroundColor(Color.parseColor("#F1F8E9"));
                    }
                    else
                    {
                        holder.orderCard.setBackgroundResource(R.drawable.card_boarder_appr);
                    }
                } else if (status.equals("I")) {
                    holder.statusText.setText("Waiting");
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    if(Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP_MR1) {
                        holder.orderCard.setCardBackgroundColor(Color.parseColor("#E0F2F1"));
                    }
                    else
                    {
                        holder.orderCard.setBackgroundResource(R.drawable.card_boarder_waiting);
                    }
                } else if (status.equals("D")) {
                    holder.statusText.setText("Disapproved");
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red));

                    if(Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP_MR1) {
                        holder.orderCard.setCardBackgroundColor(Color.parseColor("#FFEBEE"));
                    }
                    else
                    {
                         holder.orderCard.setBackgroundResource(R.drawable.card_boarder_disapp);
                    }

                } else if (status.equals("E")) {
                    holder.statusText.setText("Expired");
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.expired));

                    if(Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP_MR1) {
                        holder.orderCard.setCardBackgroundColor(Color.parseColor("#C5CAE9"));
                    }
                    else
                    {
                        holder.orderCard.setBackgroundResource(R.drawable.card_boarder_exp);
                    }

                }
            }

            /*
            on listview clicked details showed in corresponding clicked product by posting position
             */
            holder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent detailsIntent = new Intent(MyOrdersPage.this, MyordersDetailsAct.class);
                    // The final position captured at bind time is what the details screen
                    // receives.
                    detailsIntent.putExtra("Position",position);
                    // The ArrayList is passed as a Serializable extra, so its OrderDetailBean
                    // elements must be serializable as well.
                    detailsIntent.putExtra("OrderDetails",orders);
                    startActivity(detailsIntent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so an adapter built before any SUCCESS result shows no
            // rows.
            return orders == null ? 0 : orders.size();
        }


        /**
         * CLass for Holding Views in particular Order Id of RecyclerView listview
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView titleText, orderIdText, statusText, dateText, piText;
            ImageView productImage;
            LinearLayout orderLayout;
            CardView  orderCard;


            /**
             * Looks up each row's views once, when the holder is created, so binding only sets
             * their content.
             */
            public OrderViewHolder(View itemView) {
                super(itemView);
                titleText=(TextView) itemView.findViewById(R.id.tvorprotitle);
                orderIdText=(TextView) itemView.findViewById(R.id.tvmyorderid);
                statusText =(TextView) itemView.findViewById(R.id.tvorprostatus);
                dateText=(TextView)itemView.findViewById(R.id.tvorprodate);
                piText=(TextView) itemView.findViewById(R.id.tvmyearnpi);
                productImage =(ImageView)itemView.findViewById(R.id.ivorderpropic);
                orderLayout=(LinearLayout)itemView.findViewById(R.id.orderlistview);
                orderCard = (CardView) itemView.findViewById(R.id.myordercard);

            }


        }
    }
}
