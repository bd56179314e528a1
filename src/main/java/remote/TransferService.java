/*
 * Retrofit API of the backend: each method maps to one relative path, and every response arrives
 * wrapped in HttpResult. The reads return Single, so they emit once or fail; saveRecord returns an
 * Observable.
 */
package remote;

import com.quavetia.app.transfer.bo.PrivacyItem;
import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.app.transfer.bo.TransRecordBo;
import com.quavetia.app.transfer.bo.TransRecordCto;
import com.quavetia.lib.app.bo.app.AppStartData;
import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.net.PageData;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

/**
 * App start data (remote config), contracts, the latest update, and transfer records.
 */
public interface TransferService {

    @GET("/dt/app/start-data")
    Single<HttpResult<AppStartData>> fetchStartData(@Query("time") long time);

    @GET("/dt/app/contracts")
    Single<HttpResult<List<ProductContract>>> fetchContracts();

    @GET("/dt/app/update")
    Single<HttpResult<UpdateData>> fetchUpdate();

    /**
     * The record is serialised as the request body by the converter set on the Retrofit instance.
     */
    @POST("/dt/privacy/trans-record/save")
    Observable<HttpResult<Object>> saveRecord(@Body TransRecordCto record);

    /**
     * Page and size go in the query string; PageData wraps one page of records.
     */
    @GET("/dt/privacy/trans-record/load-page")
    Single<HttpResult<PageData<TransRecordBo>>> loadRecords(@Query("page") int page, @Query("size") int size);

    /**
     * The item type is sent as a plain string in the query.
     */
    @GET("/dt/privacy/item/list")
    Single<HttpResult<List<PrivacyItem>>> loadPrivacyItems(@Query("type") String type);
}
