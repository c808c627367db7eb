package com.normezo.tianan.ui.activity

import android.content.Intent
import android.provider.MediaStore
import com.yanzhenjie.permission.Action

/**
 * Camera permission granted: type 0 opens the album (request 1, then the crop), any other type
 * takes a photo into the avatar file (request 2).
 */
class ApplyPerGranted(private val activity: UserInfoActivity, private val type: Int) : Action<List<String>> {

    override fun onAction(data: List<String>?) {
        if (type == 0) {
            val getImage = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            activity.startActivityForResult(getImage, 1)
        } else {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cropImageUri)
            activity.startActivityForResult(intent, 2)
        }
    }
}
