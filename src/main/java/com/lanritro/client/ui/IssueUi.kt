/*
 * Builds one grid cell in code with Anko. It is a padded relative layout that stacks the
 * top-cropped cover, a view of the same 220dp height above it, and a checkbox pinned to the top
 * right, each found later by its resource id.
 */
package com.lanritro.client.ui

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import com.lanritro.client.R
import com.lanritro.client.TopCropImageView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

/**
 * One cell of the issue grid: the cover, the selection checkbox over its corner and a
 * transparent button over the whole cell.
 */
class IssueUi : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
        relativeLayout {
            lparams(width = matchParent, height = wrapContent)
            setPadding(dip(8), dip(8), dip(8), dip(8))

            addView(TopCropImageView(ctx).apply { id = R.id.imageView },
                    RelativeLayout.LayoutParams(matchParent, dip(220)))
            // Added after the cover, so it lies above it and takes the cell's taps.
            addView(View(ctx).apply { id = R.id.button },
                    RelativeLayout.LayoutParams(matchParent, dip(220)))
            // Not clickable, so a tap on it passes to the view beneath; the box only shows the
            // selection.
            addView(CheckBox(ctx).apply { id = R.id.checkBox; isClickable = false },
                    RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    })
        }
    }
}
