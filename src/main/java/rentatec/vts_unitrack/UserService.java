/*
 * Declares the Retrofit endpoints the app calls. Each method names a relative PHP path, maps its
 * arguments to query or form fields, and returns a Call that callers enqueue. Eight of the ten
 * methods return lists of ResObj; the callers shown read the first element's response field to
 * judge success.
 */
package rentatec.vts_unitrack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {
    /**
     * The id parameter carries the stored user id; both fragments call this to get the live
     * vehicle list.
     */
    @GET("livetracking.php")

    Call<List<ResObj>> getUsers(@Query("id") String id);

    /**
     * Sent form-encoded, so the phone argument travels as the username field.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<ResObj> login (
            @Field("username") String phone,
            @Field("password") String password
    );

    @GET("Dasboard.php")
    Call<ResObj> getDashboard (
            @Query("id") String id
    );

    /**
     * The start and end date-times are passed exactly as the caller formats them. The asset id is
     * sent under the asset_type key.
     */
    @GET("travel_summary.php")
    Call<List<ResObj>> getTraverlSumry(
            @Query("user_id") String userId,
            @Query("asset_type") String assId,
            @Query("start_dt") String sdt,
            @Query("end_dt") String edt
    );

     @GET("travel_summary3.php")
    Call<List<ResObj>> getAllVehicleDistance(
            @Query("start_dt") String sdt,
            @Query("end_dt") String edt,
            @Query("user_id") String userId
    );

    @GET("playback.php")
    Call<List<ResObj>> getPlayback(
            @Query("start_dt") String sdt,
            @Query("end_dt") String edt,
            @Query("asset_type") String assID,
            @Query("mode") String mode
    );

    @GET("running.php")
    Call<ArrayList<ResObj>> getRuningStatus(
            @Query("start_dt") String sdt,
            @Query("end_dt") String edt,
            @Query("asset_type") String id
    );

    @GET("StopPage.php")
    Call<ArrayList<ResObj>> getStopSumry(
            @Query("user_id") String userId,
            @Query("asset_type") String assID,
            @Query("start_dt") String sdt,
            @Query("end_dt") String edt
    );

    /**
     * The form fields uid, ps and nps carry the user id, the old password and the new password.
     */
    @FormUrlEncoded
    @POST("Change_Password.php")
    Call<List<ResObj>> ChangePassword(
            @Field("uid") String userid,
            @Field("ps") String oldpass,
            @Field("nps") String newPas
    );

    @GET("notifiactionup.php")
    Call<List<ResObj>> getAlertData(
            @Query("uid") String userid,
            @Query("from") String fromDate,
            @Query("to") String toDate
    );

}
