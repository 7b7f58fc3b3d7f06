/*
 * Declares the members server API for Retrofit, reached through ApiClient.getApiService. Each
 * method names a path relative to AppUrls.BASE_URL and returns a Call that the caller must execute
 * or enqueue itself. Most methods are form-encoded POSTs whose @Field names are the exact keys the
 * server reads. Every value, numeric ones included, is passed as a String that the caller formats.
 * The Gson converter parses each reply into the declared response type, except for the two methods
 * that return a raw ResponseBody.
 */
package com.lanvivo.pimember.utils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.lanvivo.pimember.response.CartCountResponse;
import com.lanvivo.pimember.response.ErrorMessageResponse;
import com.lanvivo.pimember.response.ErrorStatusResponse;
import com.lanvivo.pimember.response.OtpVerifyResponse;
import com.lanvivo.pimember.response.RedeemPointsResponse;
import com.lanvivo.pimember.response.ResultResponse;
import com.lanvivo.pimember.response.StatusMessageResponse;
import com.lanvivo.pimember.response.address.AddressListResponse;
import com.lanvivo.pimember.response.booking.BookingListResponse;
import com.lanvivo.pimember.response.campaign.CampaignProductsResponse;
import com.lanvivo.pimember.response.campaign.EarnPiResponse;
import com.lanvivo.pimember.response.cart.item.CartItemListResponse;
import com.lanvivo.pimember.response.model.CashbackResponse;
import com.lanvivo.pimember.response.model.DivisionsResponse;
import com.lanvivo.pimember.response.model.StoresResponse;
import com.lanvivo.pimember.response.order.OrdersResponse;
import com.lanvivo.pimember.response.order.detail.OrderDetailResponse;
import com.lanvivo.pimember.response.profession.ProfessionListResponse;
import com.lanvivo.pimember.response.qualification.QualificationResponse;
import com.lanvivo.pimember.response.referral.ReferralsResponse;
import com.lanvivo.pimember.response.shop.StatusResponse;
import com.lanvivo.pimember.response.shop.cart.CartResponse;
import com.lanvivo.pimember.response.shop.product.ProductsResponse;
import com.lanvivo.pimember.response.shop.variant.ProductVariantsResponse;
import com.lanvivo.pimember.stores.StoreListResponse;
import com.lanvivo.pimember.transactions.LedgerResponse;
import com.lanvivo.pimember.response.user.UserDetailsResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ApiService {

    @POST("divisions")
    Call<DivisionsResponse> getDivisions();

    /**
     * The reply is read with the same CartCountResponse type as changePassword and getCartCount,
     * so a change to that class affects all three.
     */
    @FormUrlEncoded
    @POST("scoreforgotpassword")
    Call<CartCountResponse> scoreForgotPassword(@Field("email") String email);

    /**
     * Same path as signIn but with an extra hash field and a parsed reply; the two must
     * stay in step if the endpoint changes.
     */
    @FormUrlEncoded
    @POST("otplogin")
    Call<OtpVerifyResponse> otpLogin(@Field("phone") String phone, @Field("hash") String hash);

    /**
     * Old and new password travel as plain form fields in the body, and the user is identified
     * only by the userid value the caller supplies.
     */
    @FormUrlEncoded
    @POST("changepassword")
    Call<CartCountResponse> changePassword(@Field("userid") String userId, @Field("oldpassword") String oldPassword,
                                          @Field("newpassword") String newPassword);

    /**
     * Takes the same fields as removeFromCart; only the path tells the server which action to perform.
     */
    @FormUrlEncoded
    @POST("updatecart")
    Call<ErrorStatusResponse> updateCartQuantity(@Field("userid") String userId, @Field("oid") String orderId,
                                        @Field("qty") String quantity, @Field("earnpi") String earnPi);

    /**
     * Adds an item to the nd cart; mpid, amount, weight and qty are sent as the caller's strings,
     * so a quantity of 2 must be passed as "2".
     */
    @FormUrlEncoded
    @POST("ndinsertcart")
    Call<StatusResponse> ndInsertCart(@Field("userid") String userId, @Field("prdid") String productId,
                                     @Field("mpid") String mpId, @Field("amount") String amount,
                                     @Field("weight") String weight, @Field("qty") String quantity);

    @FormUrlEncoded
    @POST("signup")
    Call<OtpVerifyResponse> register(@Field("email") String email, @Field("phone") String phone,
                                  @Field("password") String password, @Field("location") String location,
                                  @Field("referral_code") String referralCode, @Field("hash") String hash,
                                  @Field("token") String token);

    /**
     * The owner's key on the server is userkey, filled from the userId argument; updateAddress and
     * getAddresses send the same key.
     */
    @FormUrlEncoded
    @POST("addaddress")
    Call<ErrorMessageResponse> addAddress(@Field("userkey") String userId, @Field("fname") String name,
                                         @Field("houseno") String houseNo, @Field("landmark") String landmark,
                                         @Field("city") String city, @Field("state") String state, @Field("pincode") String pincode,
                                         @Field("phone") String phone, @Field("alternateph") String alternatePhone);

    /**
     * Submits the whole checkout in one request: the redeemed points, wallet amounts, total paid,
     * the pidata and nddata strings and the transaction id are all caller-built strings sent
     * exactly as given.
     */
    @FormUrlEncoded
    @POST("picheckout")
    Call<StatusMessageResponse> piCheckout(@Field("userid") String userId, @Field("redem_points") String redeemPoints,
                                          @Field("wallet_nd_amount") String walletNdAmount, @Field("nd_wallet_used") String ndWalletAmountUsed,
                                          @Field("total_paid_amt") String totalPaidAmount, @Field("pidata") String piData,
                                          @Field("nddata") String ndData, @Field("payment_type") String paymentType,
                                          @Field("location") String location, @Field("transid") String transactionId);

    /**
     * userid goes through the Gson converter (a JSON string part), while the other fields need
     * request bodies built by the caller. The final part is the file, sent without its own name.
     */
    @Multipart
    @POST("updateprofile")
    Call<ErrorMessageResponse> updateProfile(@Part("userid") String userid, @Part("first_name") RequestBody first_name,
                                            @Part("last_name") RequestBody last_name, @Part("gender") RequestBody gender,
                                            @Part("address") RequestBody address, @Part("phone_num") RequestBody phone_num,
                                            @Part("alternate_email") RequestBody alternate_email, @Part("languages_known") RequestBody languages_known,
                                            @Part("profession") RequestBody profession, @Part("dob") RequestBody dob,
                                            @Part("age") RequestBody age, @Part("work_address") RequestBody work_address,
                                            @Part("income_group") RequestBody income_group, @Part("family_type") RequestBody family_type,
                                            @Part("pincode") RequestBody pincode, @Part("qualification") RequestBody qualification,
                                            @Part("house_no") RequestBody house_no, @Part MultipartBody.Part file);

    /**
     * Another POST without fields; getNdProductsByCategory returns the same ProductsResponse type
     * one page at a time.
     */
    @POST("ndproducts")
    Call<ProductsResponse> getNdProducts();

    @FormUrlEncoded
    @POST("earnpi")
    Call<EarnPiResponse> getEarnPiCampaigns(@Field("userid") String userId);

    /**
     * The key here is user_id, while most user calls send userid; getUserReferrals also uses
     * user_id.
     */
    @FormUrlEncoded
    @POST("userotpsubmit")
    Call<OtpVerifyResponse> submitUserOtp(@Field("user_id") String userId, @Field("otp") String otp);

    /**
     * Location goes as string latitude and longitude alongside the division id, and the reply type
     * is shared with getUserStores.
     */
    @FormUrlEncoded
    @POST("getnearbycashbacks")
    Call<CashbackResponse> getNearbyCashbacks(@Field("did") String divisionId,
                                             @Field("store_lat") String storeLatitude, @Field("store_long") String storeLongitude);

    @FormUrlEncoded
    @POST("deletecart")
    Call<ErrorStatusResponse> removeFromCart(@Field("userid") String userId, @Field("oid") String orderId,
                                        @Field("qty") String quantity, @Field("earnpi") String earnPi);

    /**
     * Same fields as addAddress plus address_id, which selects the stored address to overwrite.
     */
    @FormUrlEncoded
    @POST("updateaddress")
    Call<ErrorMessageResponse> updateAddress(@Field("userkey") String userId, @Field("address_id") String addressId, @Field("fname") String name,
                                            @Field("houseno") String houseNo, @Field("landmark") String landmark,
                                            @Field("city") String city, @Field("state") String state, @Field("pincode") String pincode,
                                            @Field("phone") String phone, @Field("alternateph") String alternatePhone);

    /**
     * One of the two GET requests, with no parameters; getProfessionsList is the other.
     */
    @GET("qualificationlist")
    Call<QualificationResponse> getQualificationList();

    @FormUrlEncoded
    @POST("filterstore")
    Call<StoresResponse> filterStore(@Field("did") String divisionId);

    /**
     * Password login by phone number; the reply shares OtpVerifyResponse with otpLogin, register
     * and submitUserOtp.
     */
    @FormUrlEncoded
    @POST("scoreloginpwd")
    Call<OtpVerifyResponse> scoreLoginPassword(@Field("phone") String phone, @Field("password") String password);

    /**
     * Changes an nd cart line by its order id and mpid alone; unlike updateCartQuantity it sends
     * no userid.
     */
    @FormUrlEncoded
    @POST("ndupdatecartitems")
    Call<StatusResponse> ndUpdateCartItems(@Field("oid") String orderId, @Field("qty") String quantity, @Field("mpid") String mpId);

    @GET("professionslist")
    Call<ProfessionListResponse> getProfessionsList();

    @FormUrlEncoded
    @POST("ndproductvariants")
    Call<ProductVariantsResponse> getNdProductVariants(@Field("product_id") String productId);

    /**
     * The keys are prodid and campaigncode, unlike the product_id key in getNdProductVariants, so
     * each endpoint needs its own spelling.
     */
    @FormUrlEncoded
    @POST("storeslist")
    Call<StoreListResponse> getProductStores(@Field("prodid") String productId, @Field("campaigncode") String campaignCode);

    /**
     * Reads the nd cart as CartResponse, separately from getCartItems, which reads the other cart
     * as CartItemListResponse.
     */
    @FormUrlEncoded
    @POST("ndgetcartitems")
    Call<CartResponse> getNdCartItems(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("getuserstores")
    Call<CashbackResponse> getUserStores(@Field("did") String divisionId, @Field("userid") String userId);

    /**
     * Deletes an nd cart line by oid alone, with no quantity or user id.
     */
    @FormUrlEncoded
    @POST("nddeletecart")
    Call<StatusResponse> ndDeleteCart(@Field("oid") String orderId);

    /**
     * Needs both userid and orderid to select the order.
     */
    @FormUrlEncoded
    @POST("ndgetorderdetail")
    Call<OrderDetailResponse> getNdOrderDetail(@Field("userid") String userId, @Field("orderid") String orderId);

    @FormUrlEncoded
    @POST("getcartitems")
    Call<CartItemListResponse> getCartItems(@Field("userid") String userId);

    /**
     * The raw ResponseBody is not parsed, and the caller has to close it once read so the
     * connection can be reused.
     */
    @FormUrlEncoded
    @POST("tokenupdate")
    Call<ResponseBody> registerDevice(@Field("userid") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("getaddresses")
    Call<AddressListResponse> getAddresses(@Field("userkey") String userId);

    /**
     * start is the paging offset that the caller advances on each request; category_name is sent
     * as given.
     */
    @FormUrlEncoded
    @POST("ndproductscat")
    Call<ProductsResponse> getNdProductsByCategory(@Field("category_name") String category, @Field("start") String offset);

    @FormUrlEncoded
    @POST("ndgetorders")
    Call<OrdersResponse> getNdOrders(@Field("userid") String userId);

    /**
     * The address key here is id, not the address_id that updateAddress sends.
     */
    @FormUrlEncoded
    @POST("deleteaddress")
    Call<ErrorMessageResponse> deleteAddress(@Field("id") String addressId, @Field("userkey") String userId);

    @FormUrlEncoded
    @POST("mybookings")
    Call<BookingListResponse> getMyBookings(@Field("userid") String userId);

    /**
     * Pages like getNdProductsByCategory, with the campaign category id sent as cid.
     */
    @FormUrlEncoded
    @POST("earnpiproducts")
    Call<CampaignProductsResponse> getCampaignProducts(@Field("cid") String categoryId, @Field("start") String offset);

    @FormUrlEncoded
    @POST("myprofile")
    Call<UserDetailsResponse> getUserProfile(@Field("userid") String userId);

    /**
     * Posts a store id to storeshareinfo and parses the reply as ResultResponse.
     */
    @FormUrlEncoded
    @POST("storeshareinfo")
    Call<ResultResponse> getDivision(@Field("storeid") String storeId);

    /**
     * Same otplogin path as otpLogin but with the phone field alone; the reply comes back
     * unparsed, so the caller must read and close the ResponseBody.
     */
    @FormUrlEncoded
    @POST("otplogin")
    Call<ResponseBody> signIn(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("ledger")
    Call<LedgerResponse> getLedger(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("getredeempointsper")
    Call<RedeemPointsResponse> getRedeemPointsPer(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("gettotalcartcount")
    Call<CartCountResponse> getCartCount(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("user_referrals")
    Call<ReferralsResponse> getUserReferrals(@Field("user_id") String userId);
}
