/*
 * Declares one GET of rest/v1/attribution that sends gaid and fbId as query parameters.
 */
package attributionapi;

import com.ss.baselib.base.stat.bean.ResponseDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The stat/config server's attribution of this device; content is a DES-encrypted TenjinAttribution. */
public interface AttributionApi {

	@GET("rest/v1/attribution")
	Call<ResponseDTO> getAttribution(@Query("gaid") String gaid, @Query("fbId") String fbId);
}
