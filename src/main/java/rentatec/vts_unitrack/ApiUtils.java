/*
 * getUserService asks RetrofitClient.getClient for a client on BASE_URL and creates the
 * UserService interface from it.
 */
package rentatec.vts_unitrack;

public class ApiUtils {

    public static String BASE_URL = "https://tracker-console.example/android_api/";
    public static String BASE_URL2 = "https://tracker-console-two.example/android_api/";

    public static UserService getUserService() {
        return RetrofitClient.getClient(BASE_URL).
                create(UserService.class);
    }

}
