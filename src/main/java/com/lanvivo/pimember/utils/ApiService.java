package com.lanvivo.pimember.utils;

import b.b.c;
import b.b.e;
import b.b.f;
import b.b.l;
import b.b.o;
import b.b.q;
import b.b_2;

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
import com.lanvivo.pimember.transactions.TransactionResponse2;
import com.lanvivo.pimember.response.user.UserDetailsResponse;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

public interface ApiService {

    @o(a = "divisions")
    b_2<DivisionsResponse> getDivisions();

    /**
     * The return type does not have to match the endpoint name; this reply is parsed as
     * CartCountResponse.
     */
    @e
    @o(a = "scoreforgotpassword")
    b_2<CartCountResponse> scoreForgotPassword(@c(a = "email") String email);

    /**
     * Same path as requestOtpLogin but with an extra hash field and a parsed reply; the two must
     * stay in step if the endpoint changes.
     */
    @e
    @o(a = "otplogin")
    b_2<OtpVerifyResponse> otpLogin(@c(a = "phone") String phone, @c(a = "hash") String hash);

    @e
    @o(a = "changepassword")
    b_2<CartCountResponse> changePassword(@c(a = "userid") String userId, @c(a = "oldpassword") String oldPassword,
                                          @c(a = "newpassword") String newPassword);

    /**
     * Takes the same fields as deleteCart; only the path tells the server which action to perform.
     */
    @e
    @o(a = "updatecart")
    b_2<ErrorStatusResponse> updateCart(@c(a = "userid") String userId, @c(a = "oid") String orderId,
                                        @c(a = "qty") String quantity, @c(a = "earnpi") String earnPi);

    /**
     * The nd-prefixed cart calls return StatusResponse, while the older cart calls return
     * ErrorStatusResponse; the two families are not interchangeable.
     */
    @e
    @o(a = "ndinsertcart")
    b_2<StatusResponse> ndInsertCart(@c(a = "userid") String userId, @c(a = "prdid") String productId,
                                     @c(a = "mpid") String mpId, @c(a = "amount") String amount,
                                     @c(a = "weight") String weight, @c(a = "qty") String quantity);

    @e
    @o(a = "signup")
    b_2<OtpVerifyResponse> signUp(@c(a = "email") String email, @c(a = "phone") String phone,
                                  @c(a = "password") String password, @c(a = "location") String location,
                                  @c(a = "referral_code") String referralCode, @c(a = "hash") String hash,
                                  @c(a = "token") String token);

    @e
    @o(a = "addaddress")
    b_2<ErrorMessageResponse> addAddress(@c(a = "userkey") String userId, @c(a = "fname") String name,
                                         @c(a = "houseno") String houseNo, @c(a = "landmark") String landmark,
                                         @c(a = "city") String city, @c(a = "state") String state, @c(a = "pincode") String pincode,
                                         @c(a = "phone") String phone, @c(a = "alternateph") String alternatePhone);

    /**
     * pidata and nddata carry both cart kinds in one checkout; the amount fields are sent as given
     * and are not checked here.
     */
    @e
    @o(a = "picheckout")
    b_2<StatusMessageResponse> piCheckout(@c(a = "userid") String userId, @c(a = "redem_points") String redeemPoints,
                                          @c(a = "wallet_nd_amount") String walletNdAmount, @c(a = "nd_wallet_used") String ndWalletAmountUsed,
                                          @c(a = "total_paid_amt") String totalPaiedAmount, @c(a = "pidata") String piData,
                                          @c(a = "nddata") String ndData, @c(a = "payment_type") String paymentType,
                                          @c(a = "location") String location, @c(a = "transid") String transactionId);

    /**
     * userid is sent as a plain string part, while the other fields need request bodies built by
     * the caller. The final part is the file, sent without its own name.
     */
    @l
    @o(a = "updateprofile")
    b_2<ErrorMessageResponse> updateProfile(@q(a = "userid") String userid, @q(a = "first_name") ab first_name,
                                            @q(a = "last_name") ab last_name, @q(a = "gender") ab gender,
                                            @q(a = "address") ab address, @q(a = "phone_num") ab phone_num,
                                            @q(a = "alternate_email") ab alternate_email, @q(a = "languages_known") ab languages_known,
                                            @q(a = "profession") ab profession, @q(a = "dob") ab dob,
                                            @q(a = "age") ab age, @q(a = "work_address") ab work_address,
                                            @q(a = "income_group") ab income_group, @q(a = "family_type") ab family_type,
                                            @q(a = "pincode") ab pincode, @q(a = "qualification") ab qualification,
                                            @q(a = "house_no") ab house_no, @q w.b_2 file);

    /**
     * Plain POST with no body fields, unlike the category-filtered variant below.
     */
    @o(a = "ndproducts")
    b_2<ProductsResponse> getNdProducts();

    @e
    @o(a = "earnpi")
    b_2<EarnPiResponse> getEarnPi(@c(a = "userid") String userId);

    @e
    @o(a = "userotpsubmit")
    b_2<OtpVerifyResponse> submitUserOtp(@c(a = "user_id") String userId, @c(a = "otp") String otp);

    @e
    @o(a = "getnearbycashbacks")
    b_2<CashbackResponse> getNearbyCashbacks(@c(a = "did") String divisionId,
                                             @c(a = "store_lat") String storeLatitude, @c(a = "store_long") String storeLongitude);

    @e
    @o(a = "deletecart")
    b_2<ErrorStatusResponse> deleteCart(@c(a = "userid") String userId, @c(a = "oid") String orderId,
                                        @c(a = "qty") String quantity, @c(a = "earnpi") String earnPi);

    @e
    @o(a = "updateaddress")
    b_2<ErrorMessageResponse> updateAddress(@c(a = "userkey") String userId, @c(a = "address_id") String addressId, @c(a = "fname") String name,
                                            @c(a = "houseno") String houseNo, @c(a = "landmark") String landmark,
                                            @c(a = "city") String city, @c(a = "state") String state, @c(a = "pincode") String pincode,
                                            @c(a = "phone") String phone, @c(a = "alternateph") String alternatePhone);

    @f(a = "qualificationlist")
    b_2<QualificationResponse> getQualificationList();

    @e
    @o(a = "filterstore")
    b_2<StoresResponse> filterStore(@c(a = "did") String divisionId);

    @e
    @o(a = "scoreloginpwd")
    b_2<OtpVerifyResponse> scoreLoginPassword(@c(a = "phone") String phone, @c(a = "password") String password);

    @e
    @o(a = "ndupdatecartitems")
    b_2<StatusResponse> ndUpdateCartItems(@c(a = "oid") String orderId, @c(a = "qty") String quantity, @c(a = "mpid") String mpId);

    @f(a = "professionslist")
    b_2<ProfessionListResponse> getProfessionsList();

    @e
    @o(a = "ndproductvariants")
    b_2<ProductVariantsResponse> getNdProductVariants(@c(a = "product_id") String productId);

    @e
    @o(a = "storeslist")
    b_2<StoreListResponse> getStoresList(@c(a = "prodid") String productId, @c(a = "campaigncode") String campaignCode);

    @e
    @o(a = "ndgetcartitems")
    b_2<CartResponse> getNdCartItems(@c(a = "userid") String userId);

    @e
    @o(a = "getuserstores")
    b_2<CashbackResponse> getUserStores(@c(a = "did") String divisionId, @c(a = "userid") String userId);

    @e
    @o(a = "nddeletecart")
    b_2<StatusResponse> ndDeleteCart(@c(a = "oid") String orderId);

    @e
    @o(a = "ndgetorderdetail")
    b_2<OrderDetailResponse> getNdOrderDetail(@c(a = "userid") String userId, @c(a = "orderid") String orderId);

    @e
    @o(a = "getcartitems")
    b_2<CartItemListResponse> getCartItems(@c(a = "userid") String userId);

    /**
     * Returns the raw response body, so the caller has to read or close it itself.
     */
    @e
    @o(a = "tokenupdate")
    b_2<ad> updateToken(@c(a = "userid") String userId, @c(a = "token") String token);

    @e
    @o(a = "getaddresses")
    b_2<AddressListResponse> getAddresses(@c(a = "userkey") String userId);

    /**
     * start is the paging offset; the page size is decided by the server.
     */
    @e
    @o(a = "ndproductscat")
    b_2<ProductsResponse> getNdProductsByCategory(@c(a = "category_name") String category, @c(a = "start") String offset);

    @e
    @o(a = "ndgetorders")
    b_2<OrdersResponse> getNdOrders(@c(a = "userid") String userId);

    @e
    @o(a = "deleteaddress")
    b_2<ErrorMessageResponse> deleteAddress(@c(a = "id") String addressId, @c(a = "userkey") String userId);

    @e
    @o(a = "mybookings")
    b_2<BookingListResponse> getMyBookings(@c(a = "userid") String userId);

    @e
    @o(a = "earnpiproducts")
    b_2<CampaignProductsResponse> getEarnPiProducts(@c(a = "cid") String categoryId, @c(a = "start") String offset);

    @e
    @o(a = "myprofile")
    b_2<UserDetailsResponse> getMyProfile(@c(a = "userid") String userId);

    @e
    @o(a = "storeshareinfo")
    b_2<ResultResponse> getStoreShareInfo(@c(a = "storeid") String storeId);

    /**
     * Raw-body variant of otplogin used to request an OTP; only the phone is sent.
     */
    @e
    @o(a = "otplogin")
    b_2<ad> requestOtpLogin(@c(a = "phone") String phone);

    @e
    @o(a = "ledger")
    b_2<TransactionResponse2> getLedger(@c(a = "userid") String userId);

    @e
    @o(a = "getredeempointsper")
    b_2<RedeemPointsResponse> getRedeemPointsPer(@c(a = "userid") String userId);

    @e
    @o(a = "gettotalcartcount")
    b_2<CartCountResponse> getTotalCartCount(@c(a = "userid") String userId);

    @e
    @o(a = "user_referrals")
    b_2<ReferralsResponse> getUserReferrals(@c(a = "user_id") String userId);
}
