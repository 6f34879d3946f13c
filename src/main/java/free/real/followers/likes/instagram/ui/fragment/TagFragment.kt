/*
 * Lets the user take or pick a photo, uploads it, and shows the tags returned for it as chips the
 * user can select, share or copy. A tap on tag_choose opens a camera or album dialog, checking or
 * requesting permission first. onActivityResult stores the image in uri, shows the dialog and asks
 * the presenter for a token. setImagePostToken uploads uri with that token through QNApiHandler
 * and then requests the image check, whose reply reaches setCheck and fills the flow layout. The
 * tags list is filled by chip clicks and read by share and copy, and initView must attach the
 * presenter before any request is made.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.Tags
import free.real.followers.likes.instagram.mvp.bean.TagItemResponse
import free.real.followers.likes.instagram.mvp.bean.TokenResponse
import free.real.followers.likes.instagram.mvp.controller.TagContract
import free.real.followers.likes.instagram.mvp.presenter.TagPresenter
import free.real.followers.likes.instagram.qiniu.QNApiHandler
import free.real.followers.likes.instagram.utils.DisplayManager
import free.real.followers.likes.instagram.utils.FileUtil
import free.real.followers.likes.instagram.utils.PermissionUtils
import free.real.followers.likes.instagram.utils.SelectDialogManager
import free.real.followers.likes.instagram.widget.SingleInfo

import kotlinx.android.synthetic.main.fragment_tag.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

import java.io.File

class TagFragment : BaseFragment(), TagContract.View {

    companion object {
        fun getInstance(): TagFragment {
            return TagFragment()
        }
    }

    /**
     * The image setImagePostToken uploads; it is set in onActivityResult from the picker's
     * data.data or from imageUri after a capture.
     */
    var uri: Uri? = null


    /**
     * File URI handed to the camera as EXTRA_OUTPUT; the camera branch of onActivityResult reads
     * the photo from here rather than from the result intent.
     */
    private var imageUri: Uri? = null
    private var path: String? = null

    /**
     * Texts of the selected chips in click order; share and copy send tags.toString(), so
     * selecting "sun" then "sea" yields "[sun, sea]".
     */
    val tags: MutableList<String> = arrayListOf()

    /**
     * These two codes pick the onActivityResult branch; the two permission codes below pick the
     * onRequestPermissionsResult branch.
     */
    private val REQUEST_CAMERA_CODE = 100 // 相机请求码
    private val REQUEST_PHOTO_CODE = 200 // 相册请求码
    private val REQUEST_CAMERA_PERMISSION_CODE = 4
    private val REQUEST_STORAGE_PERMISSION_CODE = 5

    /**
     * Subfolder name passed to FileUtil.getDiskCacheFile for camera output files.
     */
    val IMAGE_CACHE_DIR = "image"

    /**
     * Created on first use, which is the attachView call in initView.
     */
    private val mTagPresent: TagPresenter by lazy {
        TagPresenter()
    }

    //二阶段：获取token后进行上传
    override fun setImagePostToken(token: String) {
        // The token reply is JSON; its token authorizes the upload and its url is the prefix for
        // the uploaded key.
        val tokenInfo = Gson().fromJson(token, TokenResponse::class.java)
        QNApiHandler.getInstance().upload(uri, tokenInfo.token, object : QNApiHandler.QNApiCallback {
            override fun onSuccess(url: String?) {
                if (url != null) {
                    mDialog.show()
                    // The check URL is plain concatenation with no separator added, so prefix "P/"
                    // and key "k.jpg" give "P/k.jpg"; the dialog is shown again while the check
                    // runs.
                    mTagPresent.requestImageCheck(tokenInfo.url + url, SingleInfo.instance.imagega_api_key!!, SingleInfo.instance.imagega_api_secret!!)
                }
            }

            // Dismissing here closes the dialog opened in onActivityResult, so a failed upload
            // does not leave it on screen.
            override fun onFailed(errorInfo: String?) {
                if (errorInfo != null) {
                    this@TagFragment.showToast(errorInfo)
                }
                mDialog.dismiss()
            }

            override fun onCancel() {
                mDialog.dismiss()
            }
        })
    }

    override fun setCheck(check: String) {
        // The hint is hidden and the panel shown before parsing, so a reply with a null result
        // leaves an empty panel visible.
        tv_tags_info.visibility = View.GONE
        ll_item_tag.visibility = View.VISIBLE
        val tagItemResponse = Gson().fromJson(check, TagItemResponse::class.java)
        if (tagItemResponse.result == null) {
            return
        }
        // One chip per entry of result.tags, each showing its English text tag.en, which is null
        // text when missing.
        hot_search_flow_layout.adapter = object : TagAdapter<Tags>(tagItemResponse.result.tags) {
            override fun getView(parent: FlowLayout?, position: Int, tagsItemBean: Tags?): View {
                val mTextView = LayoutInflater.from(parent?.context).inflate(R.layout.tag_item_tv,
                        hot_search_flow_layout, false) as TextView
                // 4 dp converted to pixels for the current screen density.
                val defPadding = DisplayManager.dip2px(4f)
                mTextView.setPadding(defPadding, defPadding, defPadding, defPadding)
                mTextView.setText(tagsItemBean?.tag?.en)
                return mTextView
            }
        }
        // Selection state lives in each TextView's isSelected flag, and the listener returns the
        // list's add or remove result.
        hot_search_flow_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                val tagView = view as TagView
                val tv = tagView.tagView as TextView
                // A selected chip goes back to the orange outlined look and its text leaves tags;
                // otherwise it gets white text on a filled background and its text is appended.
                return if (tv.isSelected) {
                    tv.textColor = resources.getColor(R.color.orange)
                    tv.setBackground(resources.getDrawable(R.drawable.item_bg_tag_stroke))
                    tv.isSelected = false
                    tags.remove(tv.text.toString())
                } else {
                    tv.textColor = resources.getColor(R.color.white)
                    tv.setBackground(resources.getDrawable(R.drawable.item_bg_tag))
                    tv.isSelected = true
                    tags.add(tv.text.toString())
                }
            }
        })
    }

    /**
     * Left empty because the fragment shows mDialog itself before each request.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun initView() {
        // Must run first so presenter callbacks such as setImagePostToken and setCheck reach this
        // view.
        mTagPresent.attachView(this)
        tag_choose.setOnClickListener {
            showHeadDialog()
        }
        bt_item_tags_info_share.onClick {
            shareContent(tags.toString())
        }
        bt_item_tags_info_copy.onClick {
            onClickCopy(tags.toString())
        }
    }

    override fun lazyLoad() {

    }

    override fun attachLayoutRes(): Int = R.layout.fragment_tag

    override fun setCopyContent(check: String) {
    }

    /**
     * 构建Dialog
     */
    private fun showHeadDialog() {
        SelectDialogManager.show(context,
                getString(R.string.take_picture),
                getString(R.string.photo),
                object : SelectDialogManager.OnItemClickListener {
                    override fun onClick(which: Int) {
                        // Item 0 is the camera and item 1 the album; any other index does nothing.
                        when (which) {
                        // 相机
                            0 -> if (PermissionUtils.isGetPermission(
                                            context, "android.permission.CAMERA")) {
                                openCamera()
                            } else {
                                // The outcome arrives in onRequestPermissionsResult with code 4,
                                // which opens the camera if granted.
                                PermissionUtils.secondRequest(this@TagFragment,
                                        REQUEST_CAMERA_PERMISSION_CODE,
                                        "android.permission.CAMERA")
                            }
                        // 相册
                            1 -> if (PermissionUtils.isGetPermission(
                                            context, "android.permission.READ_EXTERNAL_STORAGE")
                                    &&
                                    PermissionUtils.isGetPermission(
                                            context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                // The album path needs both read and write storage permission
                                // before it opens.
                                openPhotos()
                            } else {
                                PermissionUtils.secondRequest(
                                        this@TagFragment,
                                        REQUEST_STORAGE_PERMISSION_CODE,
                                        "android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE")
                            }
                        }
                    }
                })
    }

    /**
     * 打开相册
     */
    private fun openPhotos() {
        // 打开相册
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        // ACTION_PICK over MediaStore images; the chosen image comes back as data.data.
        photoPickerIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(photoPickerIntent, REQUEST_PHOTO_CODE)
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val path = FileUtil.getDiskCacheFile(context, IMAGE_CACHE_DIR).path
        // Each capture gets a new file named from the current time in milliseconds plus ".jpg"
        // inside the cache folder "image".
        val f = File(path + File.separator
                + System.currentTimeMillis().toString() + ".jpg")
        this.path = f.path
        // The camera writes the photo to this file URI, which is kept so onActivityResult can use
        // it.
        imageUri = Uri.fromFile(f)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, REQUEST_CAMERA_CODE)
    }

    /**
     * 处理返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("PersonInfo", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]")
        // The album branch requires a non-null intent because the image URI comes from data.data;
        // a cancelled pick does nothing.
        if (requestCode == REQUEST_PHOTO_CODE) {
            // 相册回传
            if (resultCode == Activity.RESULT_OK && data != null) {

                // The dialog stays up across the token request and upload until hideLoading or an
                // upload callback dismisses it.
                this.mDialog.show()
                uri = data.data
                mTagPresent.requestToken()

                // Glide shows the chosen image as a preview in the tag_choose view.
                Glide.with(this).load(data.data).into(tag_choose)

            }
        } else if (requestCode == REQUEST_CAMERA_CODE) {
            // 相机回传
            if (resultCode == Activity.RESULT_OK) {
                mDialog.show()
                mTagPresent.requestToken()
                uri = imageUri
                Glide.with(this).load(imageUri).into(tag_choose)
            }
        }
    }



    /**
     * 权限回调
     */
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>,
            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            // The size check covers an empty result, which Android delivers when the request is
            // interrupted; only the first permission is examined.
            if (grantResults.size > 0 && "android.permission.CAMERA" == permissions[0]
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                showToast(getString(R.string.person_permission_photo_failed))
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSION_CODE) {
            // Only the read permission's result is checked, even though write was requested
            // alongside it.
            if (grantResults.size > 0
                    && "android.permission.READ_EXTERNAL_STORAGE" == permissions[0]
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPhotos()
            } else {
                showToast(getString(R.string.person_permission_album_failed))
            }
        }
    }

    /**
     * Sends the text as plain text through a chooser titled "Share".
     */
    private fun shareContent(content: String) {
        val textIntent = Intent(Intent.ACTION_SEND)
        textIntent.type = "text/plain"
        // 添加要发送的内容
        textIntent.putExtra(Intent.EXTRA_TEXT, content)
        startActivity(Intent.createChooser(textIntent, "Share"))
    }

    fun onClickCopy(content: String) {
        // With no context the manager is null, nothing is copied, yet the toast below still shows.
        val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        cm?.setText(content)
        showToast(getString(R.string.copy_that))
    }


}
