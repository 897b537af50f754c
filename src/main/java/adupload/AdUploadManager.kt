/*
 * Sends one upload request per call through the statistics Retrofit client. StatisticsManager's
 * mobileJson goes as the "mobile" query, and the UploadAdParam goes as the request body. The call
 * is asynchronous and both outcomes are only logged, so nothing is retried or returned to the
 * caller.
 */
package adupload

import com.ss.baselib.base.cashout.bean.UploadAdParam
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.bean.ResponseDTO
import com.ss.baselib.base.stat.retrofit.BaseRetrofit
import com.ss.baselib.base.util.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** Posts each watched ad (when AdPlatUtil.isAdUpload) to the stat server. */
class AdUploadManager private constructor() {

    interface AdUploadService {
        @POST("rest/v1/ad/upload")
        fun upload(@Query("mobile") mobile: String, @Body param: UploadAdParam): Call<ResponseDTO>
    }

    fun uploadAd(param: UploadAdParam) {
        // The service is created anew on every call from the shared statistics Retrofit instance.
        BaseRetrofit.getStatisticsRetrofit().create(AdUploadService::class.java)
            .upload(StatisticsManager.getInstance().mobileJson, param)
            .enqueue(object : Callback<ResponseDTO> {
                // Runs for any HTTP answer, error codes included, and logs only the status.
                override fun onResponse(call: Call<ResponseDTO>, response: Response<ResponseDTO>) {
                    LogUtil.d("ad_upload", "${param.type} -> ${response.code()}")
                }

                override fun onFailure(call: Call<ResponseDTO>, t: Throwable) {
                    LogUtil.e("ad_upload", "${param.type} failed: $t")
                }
            })
    }

    companion object {
        private val instance = AdUploadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
