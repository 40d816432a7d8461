/*
 * Retrofit endpoint that POSTs a ready-made JSON string to request/store and returns the response
 * body as a String.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RetroInterface
{
    @Headers("Content-Type: application/json")
    @POST("request/store")
    Call<String> placeOrder(@Body String data);
}
