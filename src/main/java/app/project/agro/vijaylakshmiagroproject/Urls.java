/*
 * Builds every server endpoint by appending a PHP script path to one base address. That address is
 * read from the system property agro.server when the class loads, with a fixed default. The fields
 * are computed once during static initialization, so setting the property later does not change
 * them.
 */
package app.project.agro.vijaylakshmiagroproject;

public class Urls {

    /**
     * Read once at class load, and every field below is concatenated from it. sliderImages ends in
     * a slash, so a file name can be appended directly.
     */
    private static String ip=System.getProperty("agro.server", "https://www.produce-market.example");

    public static String RegisterUser = ip+"/register.php";
    public static String getCategory = ip+"/getcategory.php";
    public static String getCatWiseProducts = ip+"/getcatwiseproduct.php";
    public static String getProducts_4 = ip+"/getnewarrivals_4.php";
    public static String getProducts_10 = ip+"/getnewarrivals_10.php";
    public static String getSearchProducts_10 = ip+"/getsearchproduct.php";
    public static String getalloffer = ip+"/getalloffer.php";
    public static String SendFeedback = ip+"/feedback.php";
    public static String Login = ip+"/login.php";
    public static String uploadCart = ip+"/uploadcart.php";
    public static String uploadOrder = ip+"/uploadorder.php";
    public static String getMyOrders = ip+"/getmyorders.php";
    public static String getMyOrderItem = ip+"/getmyorderitem.php";
    public static String trackOrder = ip+"/trackmyorder.php";
    public static String CheckUser = ip+"/checkUserActive.php";
    public static String GetNotification = ip+"/getNotification.php";


    public static String sliderImages = ip+"/uploads/slider/";

}
