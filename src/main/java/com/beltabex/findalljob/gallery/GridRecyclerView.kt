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
            // Integer division: 10 items in 3 columns gives 3 rows, dropping the partial row.
            animationParams.rowsCount = count / columns

            // Cells are counted back from the last item, so the final item always lands in the
            // last column of the last row. For example, count 9, 3 columns, index 0 gives inverted
            // 8, column 3-1-2=0 and row 3-1-2=0.
            val invertedIndex = count - 1 - index
            animationParams.column = columns - 1 - invertedIndex % columns
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }


}
