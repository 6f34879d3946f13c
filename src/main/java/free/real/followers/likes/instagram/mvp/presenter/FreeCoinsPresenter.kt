package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.FreeCoinsModel
import free.real.followers.likes.instagram.mvp.controller.FreeCoinsContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

class FreeCoinsPresenter : CommonPresenter<FreeCoinsContract.View>(),FreeCoinsContract.Presenter {

    private val mFreeCoinsModel by lazy { FreeCoinsModel() }


    override fun requestCopy(openId: String) {

        val disposable = mFreeCoinsModel.getRatingCoins(openId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { result ->
                            mView?.let {
                                if (result.errCode != 0) {
                                    it.showError(result.message)
                                } else {
                                    val decrypt = AesEncryptionUtil.decrypt(result.data as String
                                            , "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setCopyMess(decrypt)
                                }
                                it.hideLoading()
                            }
                        },
                        { error ->
                            mView?.let {
                                it.hideLoading()
                                it.showError(ExceptionHandle.handleException(error))
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun requestSignIn(user_id: String, openId: String) {

        val disposable = mFreeCoinsModel.getSignInfo(user_id, openId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { result ->
                            mView?.let {
                                if (result.errCode != 0) {
                                    it.showError(result.message)
                                } else {
                                    val decrypt = AesEncryptionUtil.decrypt(result.data as String
                                            , "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setSignInMess(decrypt)
                                }
                                it.hideLoading()
                            }
                        },
                        { error ->
                            mView?.let {
                                it.hideLoading()
                                it.showError(ExceptionHandle.handleException(error))
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun requestCoinsShare(openId: String) {

        val disposable = mFreeCoinsModel.getShareCoins(openId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { result ->
                            mView?.let {
                                if (result.errCode != 0) {
                                    it.showError(result.message)
                                } else {
                                    val decrypt = AesEncryptionUtil.decrypt(result.data as String
                                            , "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setCoinsShare(decrypt)
                                }
                                it.hideLoading()
                            }
                        },
                        { error ->
                            mView?.let {
                                it.hideLoading()
                                it.showError(ExceptionHandle.handleException(error))
                            }
                        }
                )
        addSubscription(disposable)
    }
}
