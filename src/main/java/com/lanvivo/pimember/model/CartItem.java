package com.lanvivo.pimember.model;

/**
 * One Earn PI product kept in the local cart; the cart is stored as a JSON array of these in
 * CartPreferences. price is the line total, firstPrice the unit price.
 */
public class CartItem {

    private String productName;
    private String storeName;
    private String points;
    private String price;
    private String productPic;
    private String quantity;
    private String firstPrice;

    /**
     * All fields, numbers included, are strings. storeName and points have no getter and are set
     * only by this constructor.
     */
    public CartItem(String productName, String storeName, String points, String price, String productPic,
                    String quantity, String firstPrice) {
        this.productName = productName;
        this.storeName = storeName;
        this.points = points;
        this.price = price;
        this.productPic = productPic;
        this.quantity = quantity;
        this.firstPrice = firstPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    /**
     * price is the line total. After quantity changes to 3 with firstPrice 40, the price to set is
     * 120.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFirstPrice() {
        return firstPrice;
    }
}
