/*
 * Shows and edits the signed-in user's profile: nickname, city, masked ID number and avatar, keyed
 * by the "phone" value in SpUtils for every fetch and save. Profile data arrives from
 * UserInfoPresenter in setUserInfo, and a save goes back through the presenter to
 * getUserInfoResult, which fetches again. Edit mode, toggled by tvRight, gates the nickname field,
 * the save button and the city picker. For the avatar, a picked image goes to the system crop
 * intent, which writes a file; cropIma re-saves it and setIma decodes it on a worker thread,
 * passing the bitmap to the main thread through MyHandler. onActivityResult dispatches on the
 * request code, and mIsUpdateCity stops onResume from overwriting a city that was just chosen.
 */
package com.normezo.tianan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.View

import com.classic.common.MultipleStatusView
import com.othershe.nicedialog.NiceDialog
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.bean.event.PhotoEvent
import com.normezo.tianan.mvp.contract.UserInfoContract
import com.normezo.tianan.mvp.presenter.UserInfoPresenter
import com.normezo.tianan.utils.BitmapUtil
import com.normezo.tianan.utils.FileProvider7
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.checkIsLogin
import com.normezo.tianan.utils.closeSoftKeyBoard
import com.normezo.tianan.utils.getIma
import com.normezo.tianan.utils.noSpace
import com.normezo.tianan.view.RoundImageView
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_user_info.*
import org.greenrobot.eventbus.EventBus

class UserInfoActivity : BaseActivity(), UserInfoContract.View {

    /**
     * Created on first access, which is the init block below, so the view is attached during
     * construction, before any lifecycle callback can call the presenter.
     */
    private val mPresenter by lazy { UserInfoPresenter() }
    /**
     * File the crop intent writes to; startPhotoZoom sets it and cropIma reads it after the crop
     * returns.
     */
    private var cropPhoto: File? = null
    var cropImageUri: Uri? = null
    /**
     * False until tvRight is tapped; while false, the save, nickname and city actions only show a
     * toast.
     */
    private var isEditing = false
    private var TAG = "UserInfoActivity"
    /**
     * Cleared by the city result in onActivityResult, which runs before onResume, so the next
     * onResume skips the refetch that would replace tvUserCity with the server's cityCode;
     * onResume then sets it back to true.
     */
    private var mIsUpdateCity = true

    init {
        mPresenter.attachView(this)
    }

    override fun initData() {
        // The getIma file is created if missing so a content Uri can be built for it even before
        // any avatar has been saved.
        val ima: File = this@UserInfoActivity.getIma()
        try {
            if (!ima.exists()) {
                ima.createNewFile()
            }
            cropImageUri = FileProvider7.getUriForFile(this, ima)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        mPresenter.getUserInfo(SpUtils.getInstance().getString("phone")!!)
    }


    override fun initView() {
        tvGO.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvGO.paint.isAntiAlias = true
        noSpace(etNickName, 15)
        back.setOnClickListener {
            finish()
            this@UserInfoActivity.closeSoftKeyBoard()
        }
        rlUser.setOnClickListener { showPhotoDialog() }
        rlCertification.setOnClickListener {
            if (tvGO.visibility == View.VISIBLE)
                // Only acts while tvGO is visible, which setUserInfo allows only when idAuth is
                // not "1".
                checkIsLogin("https://portal.example//tacapp/#/identity/authent")
        }
        rlUserCity.setOnClickListener {
            if (isEditing) {
                // The chosen city returns under request code 0 with the "location" extra.
                val intent = Intent(this, LocationActivity::class.java)
                intent.putExtra("locationTag", 2)
                startActivityForResult(intent, 0)
            } else ToastUtil().showToast("请先点击编辑按钮")
        }
        btnSave.setOnClickListener {
            // Validation runs only in edit mode: an empty nickname or an empty city shows a toast,
            // and only when both are filled does the presenter save, with the nickname trimmed.
            checkIsSave {
                this@UserInfoActivity.closeSoftKeyBoard()
                val code = tvUserCity.text.toString()
                val nickName = etNickName.text.toString()
                when {
                    nickName.isEmpty() -> ToastUtil().showToast("请输入昵称")
                    code.isEmpty() -> ToastUtil().showToast("请选择所在的城市")
                    else -> mPresenter.saveUserInfo(
                        SpUtils.getInstance().getString("phone")!!,
                        nickName.trim(),
                        code
                    )
                }
            }
        }

        tvRight.setOnClickListener {
            // Each tap flips edit mode and shows or hides btnSave to match; getUserInfoResult
            // flips it back after a successful save.
            isEditing = !isEditing
            etNickName.isEnabled = isEditing

            if (isEditing) btnSave.visibility = View.VISIBLE
            else btnSave.visibility = View.GONE
        }
        rlNickName.setOnClickListener {
            // The block is empty, so tapping the row outside edit mode only shows the toast from
            // checkIsSave.
            checkIsSave {

            }
        }
        setIma()

    }

    /**
     * Runs function only in edit mode; otherwise it shows the same toast as the city row.
     */
    private fun checkIsSave(function: () -> Unit) {
        if (isEditing) function()
        else ToastUtil().showToast("请先点击编辑按钮")
    }

    override fun setUserInfo(userInfo: BaseBean<UserInfoBean>) {
        // An idAuth of "1" hides the tvGO link and its arrow and shows tvGO2; any other value does
        // the reverse.
        val allMap = userInfo.returns.allMap
        if (allMap.idAuth == "1") {
            tvGO.visibility = View.GONE
            ivGo.visibility = View.GONE
            tvGO2.visibility = View.VISIBLE
        } else {
            tvGO.visibility = View.VISIBLE
            ivGo.visibility = View.VISIBLE
            tvGO2.visibility = View.GONE
        }
        tvUserName.text = allMap.realName
        val idNo = allMap.idNo
        // Keeps the first three and last four characters around eleven asterisks, so
        // "110101199001011234" shows as "110***********1234"; this expects idNo to have at least
        // four characters.
        val idStr = if (!idNo.isNullOrEmpty())
            idNo.substring(0, 3) + "***********" + idNo.substring(
                idNo.length - 4,
                idNo.length
            )
        else ""
        tvIDType.text = idStr
        tvUserPhone.text = allMap.mobile
        tvUserCity.text = allMap.cityCode
        val nickName: String? = allMap.nickName
        // With no nickname, userCode is shown in its place; either way the cursor goes to the end
        // of the text.
        if (nickName.isNullOrEmpty()) {
            val etNickName = etNickName
            etNickName.setText(userInfo.userCode)
            etNickName.setSelection(userInfo.userCode!!.length)
        } else {
            etNickName.setText(allMap.nickName)
            etNickName.setSelection(nickName.length)
        }
    }

    override fun getUserInfoResult(userInfo: BaseBean<Any>) {
        btnSave.visibility = View.GONE
        ToastUtil().showToast("保存成功")
        // A save is only possible in edit mode, so this flip leaves edit mode and disables the
        // nickname field before the fresh fetch.
        isEditing = !isEditing
        etNickName.isEnabled = isEditing
        mPresenter.getUserInfo(SpUtils.getInstance().getString("phone")!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled crop or picker, are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // Request code 3 is the crop started by startPhotoZoom and leads to
                    // cropIma(1); code 2 leads to cropIma(2) and code 1 to an image pick.
                    2 -> cropIma(2)
                    3 -> cropIma(1)
                    0 -> {
                        mIsUpdateCity = false
                        tvUserCity.text = data?.extras?.getString("location")
                    }
                    //相册 CODE_PHOTO
                    1 -> {
                        var uri: Uri? = null
                        data?.data?.let {
                            uri = it
                        }
                        //启用截图方法
                        startPhotoZoom(uri!!)
                    }
                }
            }
        }
    }

    /**
     * The converter receives this activity, and its dialog choices lead back to this activity's
     * results.
     */
    private fun showPhotoDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_camera)
            .setConvertListener(PhotoDialogConvertListener(this))
            .setDimAmount(0.3f)          //调节灰色背景透明度[0-1]，默认0.5f
            .setShowBottom(true)         //是否在底部显示弹出Dialog
            .setMargin(50)          //dialog左右两边到屏幕边缘的距离（单位：dp），默认0dp
            .setOutCancel(true)         //是否可以点击Dialog外部取消，默认true
            .show(supportFragmentManager)
    }

    /**
     * Shows a downsampled preview of the picked image right away, then starts the crop intent for
     * that Uri with a 150×150 square output and the result code 3.
     */
    private fun startPhotoZoom(uri: Uri) {
        val ivUserHead = findViewById<RoundImageView>(R.id.ivUserHead)
        // The picked photo shows until the crop comes back, sampled down to a few hundred pixels
        // rather than decoded at a camera photo's full size.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        // For a 4000×3000 photo, 4000 / 300 gives 13, which BitmapFactory rounds down to a power
        // of two, 8, decoding at 500×375; images under 300 pixels give 0, which decodes at full
        // size.
        options.inSampleSize = maxOf(options.outWidth, options.outHeight) / 300
        options.inJustDecodeBounds = false
        ivUserHead.setImageBitmap(contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) })
        val intent = Intent("com.android.camera.action.CROP")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加额外的可读可写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        val photoOutputUri: Uri
        // On API 29 and above the crop writes to a file in the external cache named after
        // customID, registered through MediaStore or else shared by the FileProvider. Older
        // versions write to the getIma file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cropPhoto = File(MyApplication.getContext().externalCacheDir, SpUtils.getInstance().getString("customID") + ".jpg")
            Log.e(TAG, "startPhotoZoom: $cropPhoto")

            try {
                // Any earlier crop file is removed so the new crop starts from an empty file.
                if (cropPhoto!!.exists())
                    cropPhoto?.delete()
                cropPhoto?.createNewFile()

            } catch (e: IOException) {
                e.printStackTrace()
            }

            //文件路径转图片url
            // Where the media store takes no row with a file path, the crop writes to the same
            // file through the FileProvider; the clip data carries the grants above to it.
            photoOutputUri = getUriForFile(this, cropPhoto!!)
                ?: getUriForFile24(this, cropPhoto!!).also { intent.clipData = ClipData.newRawUri(null, it) }
            Log.e(TAG, "startPhotoZoom: photoOutputUri" + photoOutputUri)
            intent.setDataAndType(uri, "image/*")
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri)
        } else {
            // Below API 29 the crop writes to the getIma file through a plain file Uri, which
            // cropIma then re-saves in place.
            cropPhoto = this@UserInfoActivity.getIma()

            cropImageUri = Uri.fromFile(cropPhoto)
            intent.setDataAndType(uri, "image/*")
            Log.e(TAG, "startPhotoZoom: uri" + uri)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri)
        }
        Log.e(TAG, "startPhotoZoom:cropPhoto= $cropPhoto")
        intent.putExtra("crop", "true")
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("scale", true)
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150)
        intent.putExtra("outputY", 150)
        // With return-data false the cropped image is not carried back in the result Intent; it
        // exists only at the EXTRA_OUTPUT Uri.
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true) // no face detection
        this.startActivityForResult(intent, 3)
    }

    /**
     * Returns a Uri the crop can write to, or null when any step throws or the media store insert
     * returns null. On API 29 and above it inserts a MediaStore row whose DATA column holds the
     * file path. On 24 to 28 it uses the FileProvider Uri, and below 24 it uses a plain file Uri.
     */
    fun getUriForFile(context: Context, file: File): Uri? {
        var imageUri: Uri?
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                val filePath = file.absolutePath
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                imageUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                imageUri = Uri.fromFile(file)
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = getUriForFile24(context, file)
                }
            }
        } catch (e: Exception) {
            imageUri = null
            e.printStackTrace()
        }

        return imageUri
    }


    /**
     * FileProvider matches this authority against a provider declared with it and throws
     * IllegalArgumentException when none matches or the file lies outside its configured paths.
     */
    private fun getUriForFile24(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(
            context,
            "com.normezo.tianan.fileProvider",
            file
        )
    }

    /**
     * Runs on a new thread and only acts when the getIma file exists and has bytes available, so
     * an empty placeholder file produces no image. It decodes at half width and height in RGB_565
     * (two bytes per pixel) and hands the bitmap to the main looper as message 2, which MyHandler
     * draws into ivUserHead.
     */
    private fun setIma() {
        Thread {
            if (this@UserInfoActivity.getIma().exists()) {
                val ima = this@UserInfoActivity.getIma()
                if (FileInputStream(ima).use { it.available() } > 0) {
                    val options = BitmapFactory.Options()
                    // 看下采样官方文档
                    options.inSampleSize = 2
                    // ARGB_4444: 每个像素占四位，即A=4，R=4，G=4，B=4，那么一个像素点占4+4+4+4=16位
                    // ARGB_8888: 每个像素占四位，即A=8，R=8，G=8，B=8，那么一个像素点占8+8+8+8=32位
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    val bitmap = BitmapFactory.decodeFile(
                        this@UserInfoActivity.getIma()
                            .toString(), options
                    )
                    val msg = Message()
                    msg.obj = bitmap
                    msg.what = 2
                    MyHandler(this).sendMessage(msg)
                }
            }
        }.start()
    }

    /**
     * 申请权限
     */
    fun applyPer(type: Int) {
        // Asks for the CAMERA permission at runtime and hands type to ApplyPerGranted when it is
        // granted.
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted(ApplyPerGranted(this, type))
            .onDenied(ApplyPerDenied(this))
            .start()
    }

    override fun onResume() {
        super.onResume()
        if (mIsUpdateCity)
            mPresenter.getUserInfo(SpUtils.getInstance().getString("phone")!!)
        mIsUpdateCity = true
    }

    /**
     * A tag of 1 follows a crop: on a worker thread the cropped file is decoded and passed to
     * BitmapUtil.saveImage together with its own path, using cropPhoto on API 29 and above and the
     * getIma file below it. The avatar is then reloaded, and AvatarSavedRunnable runs 500 ms
     * later. Any other tag posts PhotoEvent(1) on EventBus and reloads the avatar straight away.
     */
    private fun cropIma(tag: Int) {
        if (tag == 1) {
            Thread {
                Log.e(TAG, "cropIma: 图片1${BitmapFactory.decodeFile("$cropPhoto")}")
                Log.e(TAG, "cropIma: 图片2$cropPhoto")
                Log.e(TAG, "cropIma: 图片3${BitmapFactory.decodeFile(this@UserInfoActivity.getIma().toString())}")
                Log.e(TAG, "cropIma: 图片4${this@UserInfoActivity.getIma().toString()}")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    BitmapUtil.saveImage(
                        "$cropPhoto",
                        BitmapFactory.decodeFile("$cropPhoto"),
                        200L
                    )
                } else {
                    BitmapUtil.saveImage(
                        this@UserInfoActivity.getIma().toString(),
                        BitmapFactory.decodeFile(
                            this@UserInfoActivity.getIma().toString()
                        ), 200
                    )
                }
                setIma()
                MyHandler(this).postDelayed(AvatarSavedRunnable(), 500)
            }.start()
        } else {
            EventBus.getDefault().post(PhotoEvent(1))
            setIma()
        }
    }

    override fun layoutId(): Int = R.layout.activity_user_info

    override fun showLoading() {

    }

    override fun start() {

    }

    override fun dismissLoading(type: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view attached in init, after clearing the queue of a MyHandler instance.
        MyHandler(this).removeCallbacksAndMessages(null)
        mPresenter.detachView()
    }

    /**
     * Holds the activity weakly, so messages still queued after the activity goes do not keep it
     * alive; on the main looper it shows loading for 0, shows content for 1, and treats any other
     * message's obj as a Bitmap for ivUserHead.
     */
    private class MyHandler(activity: UserInfoActivity) : Handler(Looper.getMainLooper()) {
        private val mActivity: WeakReference<UserInfoActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity: UserInfoActivity? = mActivity.get()
            super.handleMessage(msg)
            when (msg.what) {
                0 -> activity?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showLoading()
                1 -> activity?.findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
                else -> {
                    // Drops the message once the activity has been collected.
                    mActivity.get() ?: return
                    msg.obj?.let {
                        (it as Bitmap).apply {
                            activity?.findViewById<RoundImageView>(R.id.ivUserHead)
                                ?.setImageBitmap(this)
                        }
                    }
                }
            }
        }
    }
}
