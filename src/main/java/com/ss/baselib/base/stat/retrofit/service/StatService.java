/*
 * Declares the Retrofit HTTP endpoints for statistics upload, remote configuration, email,
 * feedback and order upload. Retrofit generates the implementation, and each method returns an
 * unexecuted Call of ResponseDTO that the caller must execute or enqueue. Most endpoints identify
 * the device through the mobile query parameter. @Body objects are serialized by the converter
 * configured on the Retrofit instance.
 */
package com.ss.baselib.base.stat.retrofit.service;

import app.billing.OrderDTO;

import com.ss.baselib.base.stat.bean.ContentBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.bean.Stat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StatService {

	/**
	 * Paths are relative, so they resolve against the base URL of the Retrofit instance that
	 * creates this service.
	 */
	@POST("rest/v1/stat/collect")
	Call<ResponseDTO> statistic(@Query("mobile") String mobile, @Body Stat stat);

	@GET("rest/v1/shot/new")
	Call<ResponseDTO> shot(@Query("mobile") String mobile);

	@GET("rest/v1/shot/ad")
	Call<ResponseDTO> adConfig(@Query("mobile") String mobile);

	/**
	 * Unlike the others, this endpoint is keyed by package name and an int version rather than by
	 * mobile.
	 */
	@GET("api/intermediary/get")
	Call<ResponseDTO> adPlatConfig(@Query("packageName") String packageName, @Query("version") int version);

	@POST("rest/v1/email")
	Call<ResponseDTO> email(@Query("mobile") String mobile, @Query("email") String email);

	@POST("rest/v1/feedback")
	Call<ResponseDTO> feedback(@Query("mobile") String mobile, @Body ContentBean contentBean);

	/**
	 * Each flag becomes its own true or false query parameter. The server sees parameter names,
	 * not their Java order.
	 */
	@POST("rest/v1/unlike_feedback")
	Call<ResponseDTO> feedbackFromRate(@Query("mobile") String mobile, @Query("dont_want_pay") boolean dont_want_pay, @Query("price_expensive") boolean price_expensive, @Query("result_not_good") boolean result_not_good, @Query("feature_boring") boolean feature_boring, @Query("other") boolean other);

	@POST("rest/v1/mobile_order_new/google")
	Call<ResponseDTO> uploadOrder(@Query("mobile") String mobile, @Body OrderDTO orderDTO);

}
