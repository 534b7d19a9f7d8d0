package unnamed

import android.content.Context
import android.widget.ArrayAdapter

/** Rows of a single-choice list dialog (the picture source: camera, gallery), one text row each. */
class SelectListAdapter(context: Context, items: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items)
