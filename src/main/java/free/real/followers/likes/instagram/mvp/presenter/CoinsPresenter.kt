/*
 * Drives the coin screens of a CoinsContract view through four independent requests to CoinsModel:
 * key, pay info, order and business data. Each stream is retried by RetryWithDelay. On errCode 0
 * the payload is cast to String, decrypted with AesEncryptionUtil and sent to its own view
 * callback. On a nonzero code result.message is shown. Stream errors are turned into text by
 * ExceptionHandle, and hideLoading closes every path while mView is set. No method depends on
 * another having run, so any call order works.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.CoinsModel
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.mvp.controller.CoinsContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

import io.reactivex.functions.Consumer

class CoinsPresenter: CommonPresenter<CoinsContract.View>(), CoinsContract.Presenter {
    /**
     * Created on the first request of any kind and shared by all four methods.
     */
    private val coinsModel: CoinsModel by lazy { CoinsModel() }

    /**
     * Delivers the decrypted text to the view's key callback.
     */
    override fun getKey() {
        val disposable = coinsModel.getKey()
            .retryWhen(RetryWithDelay())
            .subscribe(object : Consumer<HttpResult> {
                override fun accept(result: HttpResult) {
                    mView?.let {
                        if (result.errCode != 0) {
                            it.showError(result.message)
                        } else {
                            // A failed cast or a throwing decrypt inside this consumer reaches the
                            // error consumer below, not the retry, since retryWhen sits upstream.
                            val resultString = AesEncryptionUtil.decrypt(result.data as String, "AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER")
                            it.key(resultString)
                        }
                        it.hideLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    mView?.let {
                        it.hideLoading()
                        it.showError(ExceptionHandle.handleException(e))
                    }
                }
            })
        addSubscription(disposable)
    }


    /**
     * Passes purchase and signature, in that order, to getPayInfo and sends the decrypted reply to
     * setOrderMess.
     */
    override fun buyCoins(purchase:String,signature:String) {
        val disposable = coinsModel.getPayInfo(purchase,signature)
            .retryWhen(RetryWithDelay())
            .subscribe(object : Consumer<HttpResult> {
                override fun accept(result: HttpResult) {
                    mView?.let {

                        // A nonzero errCode, such as 1, shows the message and leaves setOrderMess
                        // uncalled; loading is still hidden.
                        if (result.errCode != 0) {
                            it.showError(result.message)
                        } else {
                            val resultString = AesEncryptionUtil.decrypt(result.data as String, "AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER")
                            it.setOrderMess(resultString)
                        }
                        it.hideLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    mView?.let {
                        it.hideLoading()
                        it.showError(ExceptionHandle.handleException(e))
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * Forwards user_id, coin_id and pay_type to getOrder unchanged and passes the decrypted text
     * to orderInfo.
     */
    override fun requestOrder(user_id:String,coin_id:String,pay_type:String) {
        val disposable = coinsModel.getOrder(user_id,coin_id,pay_type)
            .retryWhen(RetryWithDelay())
            .subscribe(object : Consumer<HttpResult> {
                override fun accept(result: HttpResult) {
                    mView?.let {
                        if (result.errCode != 0) {
                            it.showError(result.message)
                        } else {
                            val resultString = AesEncryptionUtil.decrypt(result.data as String, "AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER")
                            it.orderInfo(resultString)
                        }
                        it.hideLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                // Reached after RetryWithDelay stops resubscribing or a success consumer throws;
                // the view hides loading first, then shows the handled message.
                override fun accept(e: Throwable) {
                    mView?.let {
                        it.hideLoading()
                        it.showError(ExceptionHandle.handleException(e))
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * Loads data through getBusiness and passes the decrypted text to setData.
     */
    override fun requestCoins() {
        val disposable = coinsModel.getBusiness()
            .retryWhen(RetryWithDelay())
            .subscribe(object : Consumer<HttpResult> {
                override fun accept(result: HttpResult) {
                    mView?.let {

                        if (result.errCode != 0) {
                            it.showError(result.message)
                        } else {
                            val resultString = AesEncryptionUtil.decrypt(result.data as String, "AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER")
                            it.setData(resultString)
                        }
                        // Runs after either branch, so the loading state clears even when the
                        // server returns an error code.
                        it.hideLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    mView?.let {
                        it.hideLoading()
                        it.showError(ExceptionHandle.handleException(e))
                    }
                }
            })
        // Hands the Disposable to the inherited addSubscription, as the other three requests do.
        addSubscription(disposable)
    }


}
