package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.FollowersModel
import free.real.followers.likes.instagram.mvp.controller.FollowersContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

class FollowersPresenter : CommonPresenter<FollowersContract.View>(),FollowersContract.Presenter{

    private val followersModel by lazy { FollowersModel() }

    override fun buy(shortCode: String, accountId: String, type:String, typeId:String) {

        val disposable = followersModel.getBuy("1",type,shortCode,accountId,typeId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { result ->
                            mView?.let {
                                if (result.errCode != 0) {
                                    it.showError(result.message)
                                } else {
                                    val decrypt = AesEncryptionUtil.decrypt(result.data as String,
                                            "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setInfo(decrypt)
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

    override fun requestCoins() {

        val disposable = followersModel.getBusiness()
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { result ->
                            mView?.let {
                                if (result.errCode != 0) {
                                    it.showError(result.message)
                                } else {
                                    val decrypt = AesEncryptionUtil.decrypt(result.data as String,
                                            "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setData(decrypt)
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

    override fun requestTong(userId: String) {

        val disposable = followersModel.getTong(userId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { result ->
                            mView?.let {
                                if (result.errCode != 0) {
                                    it.showError(result.message)
                                } else {
                                    val decrypt = AesEncryptionUtil.decrypt(result.data as String,
                                            "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setTop(decrypt)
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
        addSubscription(disposable)
    }


}
