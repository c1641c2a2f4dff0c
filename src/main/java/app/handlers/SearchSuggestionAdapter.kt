/*
 * Shows search suggestions from a cursor, starting with no cursor. Each new row inflates
 * layout_search_item and caches its views in a ViewHolder stored on the view's tag. bindView
 * reuses that holder and sets only the text.
 */
package app.handlers

import android.app.SearchManager
import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter
import tw.com.alvato.hishipping.R

class SearchSuggestionAdapter(context: Context) : CursorAdapter(context, null, 0) {
    class ViewHolder(view: View) {
        val iconImageView: ImageView = view.findViewById(R.id.orderIconImageView)
        val text: TextView = view.findViewById(R.id.suggestionText)
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_search_item, parent, false)
        view.tag = ViewHolder(view)
        return view
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val holder = view.tag as ViewHolder
        // The cursor must contain SUGGEST_COLUMN_TEXT_1. getColumnIndex returns -1 when the column
        // is absent.
        holder.text.text = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))
    }



}
