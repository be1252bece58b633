/*
 * Wraps a content view in a new RelativeLayout placed at the content's old index in its parent, so
 * an empty-state view can share that spot. The swap waits for the first global layout, when the
 * content has a measured size, and then runs only once. Each view goes into its own centered
 * wrapper inside the root container. addEmptyLayout may run before the swap; showEmptyLayout and
 * showContent then flip visibility between the two views.
 */
package com.dalravex.assistance.control.devices.heating

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

/**
 * 功能： 用空控件来替换原先控件
 *
 */
class EmptyLayout {
    val TAG = javaClass.name
    val context: Context
    //需要被替换的视图
    val contentView: View

    private val rootGroupView: RelativeLayout
    private var emptyView:View? = null


    constructor(context: Context, contentView: View){
        this.context = context
        this.contentView = contentView

        this.rootGroupView = RelativeLayout(this.context)

        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onGlobalLayout() {
                // Removed first so later layout passes do not repeat the swap.
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                //利用参数将原来的位置填满。
                val param = RelativeLayout.LayoutParams(contentView.width,contentView.height)
                param.addRule(RelativeLayout.CENTER_HORIZONTAL)
                param.addRule(RelativeLayout.CENTER_VERTICAL)
                rootGroupView.layoutParams = param

                // The index is read before removal, since removing the content would shift the
                // sibling positions.
                val index = getEmptyLayoutIndex()
                if(index != -1){
                    val rawView = contentView.parent as ViewGroup
                    rawView.removeView(contentView)
                    Log.d("Empty1",""+rootGroupView.childCount)
                    // addViewToRoot adds only parentless views, which is why the content is
                    // detached from its parent first.
                    addViewToRoot(contentView)
                    Log.d("Empty2",""+rootGroupView.childCount)
                    // Reinserting at the same index keeps the sibling order, and the root
                    // container takes the content's measured size.
                    rawView.addView(rootGroupView, index)
                    Log.d("contentView","$index")
                }

            }

        })

    }


    /**
     * Scans from the end; with three children and the content second, index 3 checks child 2, then
     * index 2 checks child 1 and returns 1.
     */
    private fun getEmptyLayoutIndex(): Int{
        val parent = contentView.parent  as ViewGroup
        for(index in parent.childCount downTo 0){
            if(parent.getChildAt(index-1) == contentView){
                return index-1
            }
        }
        return -1
    }

    private fun addViewToRoot(view: View){
        if(view.parent == null){
            // A view that already has a parent is skipped silently.
            rootGroupView.addView(getPackingView(view))
        }
    }

    private fun getPackingView(view: View): View{
        val wrapperLayout = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        wrapperLayout.layoutParams = params

        // The view fills its centered wrapper, which itself wraps its content.
        wrapperLayout.addView(view,RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        return wrapperLayout
    }

    private fun toggleView(){
        emptyView?.visibility = View.GONE

    }

    fun showEmptyLayout(){
        emptyView?.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the content's space in the layout.
        contentView.visibility = View.INVISIBLE
    }

    fun addEmptyLayout(empty: View){
        emptyView = empty
        // -0x1 is 0xFFFFFFFF as an ARGB int, opaque white, so the empty view covers the hidden
        // content.
        emptyView?.setBackgroundColor(-0x1)
        // The empty view must have no parent yet, or it is never added to the container.
        addViewToRoot(emptyView!!)
        // The empty view stays hidden until showEmptyLayout is called.
        emptyView?.visibility = View.GONE
    }

    fun showContent(){
        emptyView?.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }

}
