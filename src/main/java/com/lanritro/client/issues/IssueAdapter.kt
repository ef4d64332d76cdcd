/*
 * Shows Issue objects in a RecyclerView, with each row built from IssueUi through Anko. A row's
 * button does one of two things. While isSelectionMode is on, it toggles the issue in
 * selectedIssues, rebinds the row and calls onSelectionChanged. Otherwise it opens CReadActivity
 * on the issue's first page. The button reads its row position from a tag that onBindViewHolder
 * sets, and bind reads isSelectionMode and selectedIssues, so a change to either shows only after
 * rows are rebound.
 */
package com.lanritro.client.issues

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lanritro.client.R
import com.lanritro.client.TopCropImageView
import com.lanritro.client.ui.IssueUi
import com.lanritro.core.activities.CReadActivity
import com.lanritro.core.models.Issue
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.onClick

/**
 * Adapter for showing magazine issue objects inside a recyclerView.
 */
class IssueAdapter : RecyclerView.Adapter<IssueAdapter.IssueViewHolder>() {
    var isSelectionMode = false
    val issues = mutableListOf<Issue>()
    /**
     * Membership is tested by Issue equality, and an issue appears at most once because a click
     * removes it when present.
     */
    val selectedIssues = mutableListOf<Issue>()
    var onSelectionChanged: (() -> Unit)? = null

    /**
     * Tints the pressed row gray on touch down and clears the tint on up, cancel or outside.
     */
    private val touchListener = View.OnTouchListener { view, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> view.setBackgroundColor(ContextCompat.getColor(view.context,
                R.color.highlight_gray))
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> view.setBackgroundColor(Color.TRANSPARENT)
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        false
    }

    override fun getItemCount(): Int = issues.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder =
        IssueUi().createView(AnkoContext.create(parent.context, parent)).let { rootView ->
            IssueViewHolder(rootView).apply {
                actionButton.setOnTouchListener(touchListener)
                // This is registered once per holder, and the issue is looked up at click time, so
                // a recycled holder acts on the issue it is currently bound to.
                actionButton.onClick { view ->
                    val position = view!!.tag as Int
                    val issue = issues[position]

                    if (isSelectionMode) {
                        if (selectedIssues.contains(issue)) {
                            selectedIssues.remove(issue)
                        } else {
                            selectedIssues.add(issue)
                        }

                        // Rebinding this row refreshes its check box from selectedIssues.
                        notifyItemChanged(position)
                        onSelectionChanged?.invoke()
                    } else if (issue.pages.isNotEmpty()) {
                        CReadActivity.start(parent.context, issue,
                            arrayListOf(issue.pages.first()))
                    }
                }
            }
        }

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        // Reset on every bind so the click handler reads the holder's current position.
        holder.actionButton.tag = position
        holder.bind(issues[position])
    }

    /**
     * Inner so that bind can read the adapter's isSelectionMode and selectedIssues.
     */
    inner class IssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage: TopCropImageView = itemView.findViewById(R.id.imageView) as TopCropImageView
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkBox) as CheckBox
        val actionButton: View = itemView.findViewById(R.id.button) as View

        fun bind(issue: Issue) {
            if (isSelectionMode) {
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
            checkBox.isChecked = selectedIssues.contains(issue)

            // A null or blank cover skips the image load and clears a recycled holder's cover.
            if (issue.cover.isNullOrBlank()) Glide.clear(coverImage)
            issue.cover?.let { cover ->
                if (cover.isNotBlank()) {
                    // With disk caching off, a cover not held in Glide's memory cache is loaded
                    // again, and dontAnimate shows it without a transition.
                    Glide.with(coverImage.context)
                            .load(cover)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(coverImage)
                }
            }
        }
    }
}
