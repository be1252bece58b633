/*
 * Progress dialog with a custom layout, no title and no dismissal on outside touch, driven through
 * static companion calls. The companion caches one instance together with the context it was built
 * for; showProgress builds or reuses it and shows it, and finishProgress dismisses it and clears
 * the cache. Callers are expected to pair each showProgress with finishProgress so the dialog and
 * its context are released.
 */
package com.dalravex.assistance.commom.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window

import com.dalravex.assistance.R
import com.dalravex.assistance.commom.AppContext

class SimpleProgressDialog(context: Context) : Dialog(context) {

    companion object {
        private var context:Context? = null
        private var dialog: SimpleProgressDialog? = null

        fun showProgress(context: Context){
            // A new dialog is built only when the context differs from the cached one. Repeated
            // calls with the same context reuse it until finishProgress is called.
            if(this.context == null || this.context != context) {
                dialog = SimpleProgressDialog(context)
                this.context = context
            }

            // Showing only when not already visible makes repeated showProgress calls harmless.
            if(dialog == null || !dialog!!.isShowing){
                dialog?.show()
            }

        }

        fun finishProgress(){
            if(dialog != null && dialog!!.isShowing){
                dialog?.dismiss()
            }
            // The cache is cleared even when the dialog was already dismissed elsewhere, so the
            // next showProgress always builds a fresh dialog.
            dialog = null
            this.context = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_progress)
        setCanceledOnTouchOutside(false)
        // Runs after setContentView in onCreate so the window size applies from the first show.
        resizeDialog()
    }

    private fun resizeDialog(){
        val displayMetrics = AppContext.getInstance().resources.displayMetrics
        val dialogWidth = displayMetrics.widthPixels * 0.3
        val dialogHeight = displayMetrics.heightPixels * 0.15

        window.setLayout(400,400)
        window.setGravity(Gravity.CENTER)
    }

}
