package oms.mmc.util

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import oms.mmc.actresult.launcher.getContext

internal class SavePictureAction(
    private val name: String?,
    private val base64: String,
    private val callback: (Boolean) -> Unit,
    private val activity: FragmentActivity
) : () -> Unit {

    override operator fun invoke() {
        // A null or empty name falls back to a millisecond-timestamped PNG name, so unnamed saves
        // get distinct file names.
        val finalName = name?.takeUnless { it.isEmpty() }
            ?: "compass_picture_${System.currentTimeMillis()}.png"
        // If the base64 does not decode to a bitmap, this returns early after invoking the
        // callback with false.
        val bitmap: Bitmap = BitmapDecoder.decodeBitmap(this.base64) ?: return this.callback.invoke(false)
        this.callback.invoke(
            AppStoreHelper.saveBitmap(
                getContext(this.activity),  // Context实例
                bitmap,  // 保存的位图
                finalName // 输出图片名称
            )
        )
    }
}
