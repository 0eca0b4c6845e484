/*
 * Two abstract handlers, both receiving the Retrofit Response<T>: one for success, one for
 * failure.
 */
package com.beldevia.whitelabel.network

import retrofit2.Response

abstract class BaseCallBack<T> {

    abstract fun onSuccess(response: Response<T>)
    abstract fun onFailure(response: Response<T>)

}
