package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.FollowersModel
import free.real.followers.likes.instagram.mvp.controller.FollowersContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

class FollowersPresenter : CommonPresenter<FollowersContract.View>(),FollowersContract.Presenter{

    private val followersModel by lazy { FollowersModel() }

    override fun buyG(shortCode: String, accountId: String, type:String, typeId:String) {

        val disposable2 = followersModel.getBuy("1",type,shortCode,accountId,typeId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { freeBuy ->
                            mView?.let {
                                if (freeBuy.errCode != 0) {
                                    it.showError(freeBuy.message)
                                } else {
                                    val count = AesEncryptionUtil.decrypt(freeBuy.data as String,
                                            "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setInfo(count)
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
        addSubscription(disposable2)
    }

    override fun requestCoins() {

        val disposable2 = followersModel.getBussiness()
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { freeBuy ->
                            mView?.let {
                                if (freeBuy.errCode != 0) {
                                    it.showError(freeBuy.message)
                                } else {
                                    val count = AesEncryptionUtil.decrypt(freeBuy.data as String,
                                            "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setData(count)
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
        addSubscription(disposable2)
        
    }

    override fun requestTags(userId: String) {

        val disposable2 = followersModel.getTong(userId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { freeBuy ->
                            mView?.let {
                                if (freeBuy.errCode != 0) {
                                    it.showError(freeBuy.message)
                                } else {
                                    val count = AesEncryptionUtil.decrypt(freeBuy.data as String,
                                            "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setTop(count)
                                }
                                it.hideLoading()
                            }
                        },
                        { error ->
                            mView?.let {
                                it.showError(ExceptionHandle.handleException(error))
                                it.hideLoading()
                            }
                        }
                )
        addSubscription(disposable2)
    }


}
