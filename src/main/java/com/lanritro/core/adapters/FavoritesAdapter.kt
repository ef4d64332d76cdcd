/*
 * Backs the favorites list, keeping its own copy of Favorite items and building each row in code
 * through the Anko DSL in ItemViewFactory. Rows are recycled: a new row gets a ViewHolder stored
 * in its tag, and a reused row gets that holder back from the tag. bind then writes the page
 * title, the description and a thumbnail into the row. The activity fills the list with
 * setFavorites and removes single entries with removeFavorite, and each call refreshes the list.
 */
package com.lanritro.core.adapters

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lanritro.core.R
import com.lanritro.core.models.Favorite

import org.jetbrains.anko.*

class FavoritesAdapter(ctx: Context): BaseAdapter() {
    // Only its ctx is used, to build the AnkoContext for each new row.
    private val helper = AnkoContext.create(ctx, this)
    // setFavorites copies into this list, so later changes to the caller's list do not show here.
    private val favorites = mutableListOf<Favorite>()

    fun removeFavorite(favorite: Favorite?) {
        // Removal goes by equals. A null or missing favorite leaves the list as it is, but the
        // list is still refreshed.
        favorites.remove(favorite)
        notifyDataSetChanged()
    }

    fun setFavorites(favorites: List<Favorite>) {
        this.favorites.clear()
        this.favorites.addAll(favorites)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return favorites.size
    }

    override fun getItem(position: Int): Any {
        return favorites[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so after a removal every later row's id shifts down by one.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = ItemViewFactory().createView(AnkoContext.create(helper.ctx, this))
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // The cast holds only for views made in the branch above, which always set a
            // ViewHolder as the tag.
            holder = convertView.tag as ViewHolder
        }

        holder.bind(favorites[position])

        return view
    }

    inner class ViewHolder(itemView: View) {
        private val thumbnail: ImageView
        private val title: TextView
        private val detail: TextView

        init {
            // These ids must match the ones that ItemViewFactory gives to its views.
            thumbnail = itemView.findViewById(R.id.imageView) as ImageView
            title = itemView.findViewById(R.id.titleTextView) as TextView
            detail = itemView.findViewById(R.id.detailTextView) as TextView
        }

        fun bind(favorite: Favorite) {
            title.text = favorite.page?.title
            detail.text = favorite.page?.desc
            // Clearing first stops a recycled row from keeping the previous favorite's image when
            // this favorite has none.
            thumbnail.imageURI = null
            if (favorite.page != null) {
                var hasSet = false
                // Prefer the locally stored thumbnail of the issue, fall back to the page image
                if (favorite.issue != null) {
                    val thumb = favorite.page!!.getThumb(favorite.issue!!.issuePath)

                    if (thumb != null) {
                        hasSet = true
                        thumbnail.imageURI = Uri.parse("file://"+thumb)
                    }
                }
                if (!hasSet) {
                    if (favorite.page?.image != null) {
                        // The fallback image string is parsed as it is, so it must already be a
                        // full URI.
                        thumbnail.imageURI = Uri.parse(favorite.page?.image)
                    }
                }
            }
        }
    }

    inner class ItemViewFactory: AnkoComponent<FavoritesAdapter> {
        override fun createView(ui: AnkoContext<FavoritesAdapter>): View {
            return with(ui) {
                // The layout has a 40x62 dp thumbnail on the left and a one-line title to its
                // right with the description below it. An arrow icon sits on the right, centered
                // vertically.
                relativeLayout {
                    lparams(width = matchParent, height = wrapContent) {
                        setPadding(dip(8), dip(6), dip(10), dip(6))
                    }

                    imageView {
                        id = R.id.imageView
                        lparams(width = dip(40), height = dip(62)) {
                            rightMargin = dip(4)
                            alignParentLeft()
                        }
                    }
                    textView {
                        id = R.id.titleTextView
                        lparams(width = matchParent, height = wrapContent) {
                            rightMargin = dip(16)
                            rightOf(R.id.imageView)
                        }
                        maxLines = 1
                        textSize = 15f
                        textColor = Color.DKGRAY
                    }
                    textView {
                        id = R.id.detailTextView
                        lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(2)
                            bottomMargin = dip(2)
                            rightMargin = dip(16)
                            rightOf(R.id.imageView)
                            below(R.id.titleTextView)
                        }
                        textSize = 13f
                        textColor = Color.GRAY
                    }
                    // This icon has no id, because the ViewHolder never looks it up.
                    imageView {
                        lparams(width = wrapContent, height = wrapContent) {
                            alignParentRight()
                            centerVertically()
                        }
                        imageResource = R.drawable.right_icon
                    }
                }
            }
        }
    }
}
