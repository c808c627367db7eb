package com.normezo.tianan.ui.activity

import com.normezo.tianan.bean.event.PhotoEvent
import org.greenrobot.eventbus.EventBus

/**
 * Runs after a cropped avatar has been saved: the mine tab reloads the avatar.
 */
class AvatarSavedRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(PhotoEvent(1))
    }
}
