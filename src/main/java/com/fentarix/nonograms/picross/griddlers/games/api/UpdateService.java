/*
 * Declares Retrofit calls that all fetch a List of ItemModel from images/get_limit.php. They
 * differ only in which query parameters they add. Each returns an unexecuted Call that the caller
 * must execute or enqueue.
 */
package com.fentarix.nonograms.picross.griddlers.games.api;

import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpdateService {

    @GET("images/get_limit.php")
    Call<List<ItemModel>> get_items_limit();

    @GET("images/get_limit.php")
    Call<List<ItemModel>> get_items_limit(@Query("mode") String mode);

    @GET("images/get_limit.php")
    Call<List<ItemModel>> get_items_limit_top(@Query("last_date_time") String last_date_time);

    @GET("images/get_limit.php")
    Call<List<ItemModel>> get_items_limit_top(@Query("last_date_time") String last_date_time, @Query("mode") String mode);

    @GET("images/get_limit.php")
    Call<List<ItemModel>> get_items_limit_bottom(@Query("up_date_time") String up_date_time);

    @GET("images/get_limit.php")
    Call<List<ItemModel>> get_items_limit_bottom(@Query("up_date_time") String up_date_time, @Query("mode") String mode);
}
