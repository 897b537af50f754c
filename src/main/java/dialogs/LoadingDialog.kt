package dialogs

import android.app.Activity
import android.app.Dialog
import com.ss.baselib.R

/** A spinner shown while an ad is awaited; closing it by hand (back) calls onClose, dismiss() does not. */
class LoadingDialog(activity: Activity, private val onClose: () -> Unit) : Dialog(activity) {
    init {
        setContentView(R.layout.layout_loading)
        setCanceledOnTouchOutside(false)
        setOnCancelListener { onClose() }
    }
}
