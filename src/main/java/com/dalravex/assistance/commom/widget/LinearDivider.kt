/*
 * RecyclerView item decoration that reserves a gap after each child and paints a flat solid-color
 * strip into it. getItemOffsets adds `divider` pixels below each item for VERTICAL or to its right
 * for HORIZONTAL, and onDraw walks the currently attached children and fills that band. The
 * orientation is fixed by the constructor and picks the branch in both methods, so spacing and
 * painting stay in step. The strip width defaults to 3 pixels unless the three-argument
 * constructor supplies another value.
 */
package com.dalravex.assistance.commom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

class LinearDivider : RecyclerView.ItemDecoration {

    private val TAG = javaClass.name

    private val mDivider: Drawable
    private var mOrientation:Int = 0
    private var divider:Int = 3

    constructor(context: Context,orientation: Int){
        // One drawable is shared by every strip; its bounds are reset for each child just before
        // drawing.
        mDivider = ColorDrawable(Color.parseColor("#F2F2F2"))
        setOrientation(orientation)
    }

    constructor(context: Context,orientation: Int,divider:Int) : this(context,orientation){
        this.divider = divider
    }

    private fun setOrientation(orientation:Int){
        // Only the two companion constants pass, so any branch that is not VERTICAL can be treated
        // as HORIZONTAL.
        if(orientation != HORIZONTAL && orientation != VERTICAL ){
            throw IllegalArgumentException("invalid orientation")
        }

        mOrientation = orientation
    }

    /**
     *  在Item绘制之前被调用，绘制间隔线
     */
    override fun onDraw(c: Canvas?, parent: RecyclerView?, state: RecyclerView.State?) {
        super.onDraw(c, parent, state)
        if(mOrientation == VERTICAL){
            // The nullable platform parameters are forced to non-null here, so a null canvas or
            // parent throws.
            drawVertical(c!!, parent!!)
        }else{
            drawHorizontal(c!!, parent!!)
        }
    }

    /**
     * 绘制纵向Item分割线
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView){
        val left = parent.paddingLeft
        // The strip spans the list's padded content width, not the child's own width.
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for(i in 0 until childCount){
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The strip starts just past the child's bottom margin, e.g. child bottom 200 and
            // bottomMargin 8 with divider 3 gives a strip from y=208 to y=211.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }

    /**
     * 绘制横向Item分割线
     */
    private fun drawHorizontal(c:Canvas, parent: RecyclerView){
        val top = parent.paddingTop
        // The strip spans the list's padded content height, so every column divider has the same
        // length.
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        for(i in 0 until childCount){
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Mirrors drawVertical along the x axis, e.g. child right 150 and rightMargin 0 with
            // divider 3 gives x=150 to x=153.
            val left = child.right + params.rightMargin
            val right = left + divider
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }

    /**
     *  由于Divider也有长宽高，每一个ItemView会绘制各自的divider，
     *  因此要设置itemOffsets
     */
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        if(mOrientation == VERTICAL){
            // Only the trailing edge gets space, so the first item has no gap before it.
            outRect?.set(0,0,0,divider)
        }else{
            outRect?.set(0, 0, divider, 0)
        }
    }

    companion object {
        val HORIZONTAL = 0
        val VERTICAL = 1
    }


}
