/*
 * Holds one cart row as plain strings, one field for each UserCart column. CartActivity fills it
 * from the database and CartAdapter reads it when binding. Quantity, rate and available-quantity
 * fields stay as text and are parsed with Float.parseFloat where they are used, so they must hold
 * numeric text.
 */
package app.project.agro.vijaylakshmiagroproject;

public class CartContent {

    private String product_Img;

    private String product_Name;

    private String product_Cat;

    /**
     * The product id is the key CartAdapter uses to update or delete this row in UserCart.
     */
    public String get_product_Id() {
        return product_Id;
    }

    public void set_product_Id(String product_Id) {
        this.product_Id = product_Id;
    }

    private String product_Qty;

    private String product_Rate;

    /**
     * This holds the available stock, which caps how far the plus button can raise the quantity.
     */
    private String product_Ava_Qty;

    private String product_Id;

    /**
     * This is filled from the courier column and reached through get_courier and set_courier.
     */
    private String product_Courier;


    public String get_product_Img() {
        return product_Img;
    }

    public void set_product_Img(String product_Img) {
        this.product_Img = product_Img;
    }

    public String get_product_Name() {
        return product_Name;
    }

    public void set_product_Name(String product_Name) {
        this.product_Name = product_Name;
    }

    public String get_product_Cat() {
        return product_Cat;
    }

    public void set_product_Cat(String product_Cat) {
        this.product_Cat = product_Cat;
    }

    public String get_product_Qty() {
        return product_Qty;
    }

    public void set_product_Qty(String product_Qty) {
        this.product_Qty = product_Qty;
    }

    public String get_product_Rate() {
        return product_Rate;
    }

    public void set_product_Rate(String product_Rate) {
        this.product_Rate = product_Rate;
    }

    public String get_product_Ava_Qty() {
        return product_Ava_Qty;
    }

    public void set_product_Ava_Qty(String product_Ava_Qty) {
        this.product_Ava_Qty = product_Ava_Qty;
    }

    public String get_courier() {
        return product_Courier;
    }

    public void set_courier(String product_Courier) {
        this.product_Courier = product_Courier;
    }

}
