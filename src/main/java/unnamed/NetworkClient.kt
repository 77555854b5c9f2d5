/*
 * Holds one shared Retrofit instance built from a base URL and an OkHttp client, using Gson for
 * conversion and RxJava2 call adapters. init must run before retrofit is read, or the lateinit
 * access throws; a later init replaces the instance.
 */
package unnamed

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetworkClient {
    lateinit var retrofit: Retrofit
    private lateinit var client: OkHttpClient
    private lateinit var mBaseUrl: String

    fun init(url: String, okClient: OkHttpClient) {
        this.mBaseUrl = url
        this.client = okClient
        retrofit = Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
