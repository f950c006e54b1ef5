package app.project.agro.vijaylakshmiagroproject;

public class Urls {

    private static String ip=System.getProperty("agro.server", "www.produce-market.example");

    public static String RegisterUser = "http://"+ip+"/register.php";
    public static String getCategory = "http://"+ip+"/getcategory.php";
    public static String getCatWiseProducts = "http://"+ip+"/getcatwiseproduct.php";
    public static String getProducts_4 = "http://"+ip+"/getnewarrivals_4.php";
    public static String getProducts_10 = "http://"+ip+"/getnewarrivals_10.php";
    public static String getSearchProducts_10 = "http://"+ip+"/getsearchproduct.php";
    public static String getalloffer = "http://"+ip+"/getalloffer.php";
    public static String SendFeedback = "http://"+ip+"/feedback.php";
    public static String Login = "http://"+ip+"/login.php";
    public static String uploadCart = "http://"+ip+"/uploadcart.php";
    public static String uploadOrder = "http://"+ip+"/uploadorder.php";
    public static String getMyOrders = "http://"+ip+"/getmyorders.php";
    public static String getMyOrderItem = "http://"+ip+"/getmyorderitem.php";
    public static String trackOrder = "http://"+ip+"/trackmyorder.php";
    public static String CheckUser = "http://"+ip+"/checkUserActive.php";
    public static String GetNotification = "http://"+ip+"/getNotification.php";


    public static String sliderImages = "http://"+ip+"/uploads/slider/";

}
