package com.beltabex.findalljob.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 能够正确显示动画的 GridView
 */
class GridRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Grid positions are supplied only when an adapter and a GridLayoutManager are both set.
     * Otherwise the default per-index parameters are used.
     */
    override fun attachLayoutAnimationParameters(child: View, params: ViewGroup.LayoutParams, index: Int, count: Int) {
        val layoutManager = getLayoutManager()
        if (adapter != null && layoutManager is GridLayoutManager) {
            // Parameters already attached to the child are reused, so they are created once per
            // child.
            var animationParams = params.layoutAnimationParameters as GridLayoutAnimationController.AnimationParameters?
            if (animationParams == null) {
                animationParams = GridLayoutAnimationController.AnimationParameters()
                params.layoutAnimationParameters = animationParams
            }

            // Grid position of the child, used by the layout animation to compute delays
            animationParams.count = count
            animationParams.index = index

            val columns = layoutManager.spanCount
            animationParams.columnsCount = columns
            // Rounded up: 10 items in 3 columns gives 4 rows, the last one partial.
            animationParams.rowsCount = (count + columns - 1) / columns

            // Cells are counted back from the last cell of the full grid (rows times columns), so
            // a partial last row stays at its left. For example, count 10, 3 columns, index 0
            // gives inverted 11, column 3-1-2=0 and row 4-1-3=0.
            val invertedIndex = animationParams.rowsCount * columns - 1 - index
            animationParams.column = columns - 1 - invertedIndex % columns
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }


}
