/*
 * Shows one company taken from a list passed in the launching intent, using the entry at the
 * "Position" extra to fill the header image, title and detail texts. The chosen entry's id and
 * name are kept in fields that the two buttons use. The contact button stores them in preferences
 * and opens ContactStoreAct, which reads the name back. The share button fetches the division from
 * the API by id, then builds a share intent from the loaded image and the texts already on screen.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.CompanyBean;
import com.lanvivo.pimember.response.ResultResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DivisionDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index into the divisionDetails extra, read once in onCreate.
     */
    private int position;
    private TextView addressText;
    private TextView contactPersonText;
    private TextView categoryText;
    private TextView cashbackText;
    private TextView cashbackPercentageText;
    private ImageView backgroundImage;
    private FloatingActionButton shareButton;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    /**
     * Set from the selected CompanyBean in onCreate; both stay null when the intent carries no
     * list. Both click handlers use them.
     */
    public String divisionId,divisionName;
    private Button contactStoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.divisions_details_screen);
        shareButton= findViewById(R.id.img_share);
        backgroundImage = findViewById(R.id.img_division_background);
        collapsingToolbar=findViewById(R.id.collapsing_toolbar);
        categoryText=findViewById(R.id.category_txt);
        cashbackPercentageText=findViewById(R.id.cashback_percentage);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addressText= findViewById(R.id.tv_address);
        contactPersonText = findViewById(R.id.tv_contact_person);
        cashbackText=findViewById(R.id.cashback_txt);
        contactStoreButton=findViewById(R.id.tvcontactstore);
        shareButton.setOnClickListener(this);
        contactStoreButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // getInt returns 0 when "Position" is missing, so the first entry is shown.
            position = intent.getExtras().getInt("Position");
               // The list arrives as a Serializable extra, and each element is cast to CompanyBean
               // when used. The position must be within the list's size.
               ArrayList<?> divisionDetails = (ArrayList<?>) intent.getSerializableExtra("divisionDetails");
             if (divisionDetails != null) {

                String url=((CompanyBean)divisionDetails.get(position)).commercialPic;
                divisionId = ((CompanyBean) divisionDetails.get(position)).companyId.toString();
                divisionName= ((CompanyBean) divisionDetails.get(position)).companyName.toString();
                getSupportActionBar().setTitle(divisionName);
                // Picasso shows the logo while loading and the shop image if the URL fails.
                // shareDivision later reads whatever drawable ends up in this view.
                Picasso.with(getApplication())
                        .load(url)
                        .placeholder(R.drawable.pi_logo)
                        .error(R.mipmap.shopimg)
                        .into(backgroundImage);
                // Null fields fall back to text: a missing owner shows "Pi Store Owner", and the
                // other missing fields show an empty string.
                contactPersonText.setText(((CompanyBean)divisionDetails.get(position)).ceoName!=null?((CompanyBean)divisionDetails.get(position)).ceoName:"Pi Store Owner");
                addressText.setText(((CompanyBean)divisionDetails.get(position)).address!=null?((CompanyBean)divisionDetails.get(position)).address:"");
                categoryText.setText(((CompanyBean)divisionDetails.get(position)).category!=null?((CompanyBean)divisionDetails.get(position)).category:"");
                cashbackText.setText(((CompanyBean)divisionDetails.get(position)).companyPoints!=null?((CompanyBean)divisionDetails.get(position)).companyPoints:"");
                cashbackPercentageText.setText(((CompanyBean)divisionDetails.get(position)).divisionPercent!=null?((CompanyBean)divisionDetails.get(position)).divisionPercent:"");

            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DivisionDetailsActivity.this.onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No HomeActivity is started here, so back returns to whatever screen opened this one.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_share:
                shareDivision();
                break;
            case R.id.tvcontactstore:
                // The name key is the one ContactStoreAct reads for its heading. Both values are
                // saved before that screen starts, so they are in place when its onCreate runs.
                AppUtils.savePreference(getApplicationContext(),"ConatactStoreid",divisionId);
                AppUtils.savePreference(getApplicationContext(),"contactstorenme",divisionName);
                Intent intent=new Intent(DivisionDetailsActivity.this,ContactStoreAct.class);
                startActivity(intent);
                break;
        }
    }

    private void shareDivision() {
        // The request uses divisionId from onCreate. Nothing is shared when the response is
        // unsuccessful, has no body or reports an error.
        ApiClient.getInstance().getApiService().getDivision(divisionId).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().getError()) {
                    Bitmap bitmap = ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();
                    // Each share inserts a new copy of the image into the shared MediaStore images
                    // collection. When the insert fails (null), the text is shared without the image.
                    String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,"MyImage",null);
                    Uri uri= imagePath != null ? Uri.parse(imagePath) : null;
                    String appContent = "Here You can Download The Application from Play Store\n" +
                            "https://play.google.com/store/apps/details?id=com.lanvivo.pimember&hl=en_IN";
                    Intent shareDivisionIntent = new Intent(Intent.ACTION_SEND);
                    shareDivisionIntent.setType("image/*");
                    shareDivisionIntent.putExtra(Intent.EXTRA_STREAM,uri);
                    shareDivisionIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    // The shared text gives one line each to the server message, the toolbar
                    // title, the contact person, the address and the download note, all read from
                    // the views as currently shown.
                    shareDivisionIntent.putExtra(Intent.EXTRA_TEXT, response.body().getMessage() + "\n" + getSupportActionBar().getTitle()
                            +"\n"+contactPersonText.getText().toString()+"\n"+addressText.getText().toString() + "\n" + appContent);
                    startActivity(Intent.createChooser(shareDivisionIntent, "Share image using"));
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // Prefixing "" turns a null message into the text "null" instead of passing null
                // to makeText.
                Toast.makeText(DivisionDetailsActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
