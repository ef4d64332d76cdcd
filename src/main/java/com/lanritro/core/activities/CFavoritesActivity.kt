/*
 * Shows the saved favorites in a list whose rows come from a FavoritesAdapter placed inside
 * FavoritesLayout. Tapping a row opens CReadActivity on that favorite's issue, passing its page as
 * a one-item list. Long pressing asks for confirmation, then deletes the favorite from
 * IssueDatabaseHelper and from the adapter. The favorites are read from the database last, after
 * both listeners are attached.
 */
package com.lanritro.core.activities

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.widget.ListView

import com.lanritro.core.R
import com.lanritro.core.IssueDatabaseHelper
import com.lanritro.core.adapters.FavoritesAdapter
import com.lanritro.core.layouts.FavoritesLayout
import com.lanritro.core.models.Favorite

import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.onItemLongClick
import org.jetbrains.anko.setContentView

class CFavoritesActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("我的收藏")
        val adapter = FavoritesAdapter(this)
        FavoritesLayout(adapter).setContentView(this)

        // The lookup only succeeds because the previous line has already set the content view to a
        // layout that holds R.id.listView.
        val listView = findViewById(R.id.listView) as ListView
        with(listView) {
            onItemClick { parent, _, pos, _ ->
                val f = parent?.adapter?.getItem(pos) as Favorite?
                if (f?.issue != null && f.page != null) {
                    // A tap does nothing unless the favorite has both an issue and a page.
                    CReadActivity.start(this@CFavoritesActivity, f.issue!!, arrayListOf(f.page!!))
                }
            }

            // Long press asks for confirmation before deleting the favorite
            onItemLongClick { parent, _, pos, _ ->
                val fv = parent?.adapter?.getItem(pos) as Favorite?
                AlertDialog.Builder(this@CFavoritesActivity)
                        .setMessage("确认要删除吗?")
                        .setPositiveButton("确认") { dialog, _ ->
                            if (fv?.id != null) {
                                IssueDatabaseHelper.Companion.deleteFavorite(fv.id!!)
                            }
                            // The row leaves the adapter whether or not the favorite had an id for
                            // the database delete.
                            adapter.removeFavorite(fv)
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
                // Returning true consumes the long press, so the tap handler does not also run on
                // release.
                true
            }
        }

        val favorites = IssueDatabaseHelper.Companion.getFavorites()
        // A null result leaves the adapter empty.
        if (favorites != null) adapter.setFavorites(favorites)
    }
}
