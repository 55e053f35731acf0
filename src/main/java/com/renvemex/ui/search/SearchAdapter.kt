/*
 * Shows files matching a search, reusing FileListAdapter's row holder and sort. allData keeps
 * every file; mData is either allData itself or a filtered copy, and all reads go through mData.
 * Sorting sorts allData in place and then drops any filter, so an active filter must be reapplied
 * after sorting.
 */
package com.renvemex.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renvemex.documentapp.filereader.R
import com.renvemex.model.FileItemInfo
import com.renvemex.ui.filelist.FileListAdapter

class SearchAdapter(val onClickItemListener: View.OnClickListener) : RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {

    private var allData: MutableList<FileItemInfo> = ArrayList()
    private var mData: List<FileItemInfo> = allData

    fun updateAllData(list: List<FileItemInfo>) {
        // Copied, so sorting allData never reorders the caller's list.
        allData = ArrayList(list)
        mData = allData
        notifyDataSetChanged()
    }

    fun notifyDataSortBy(orderType: Int) {
        FileListAdapter.sortBy(allData, orderType)
        mData = allData
        notifyDataSetChanged()
    }

    fun notifyUpdateDataByFilterFullName(text: String) {
        // Case-insensitive substring match: "rep" finds "Annual_REPORT.pdf", and an empty text
        // matches every file.
        mData = allData.filter { it.name.contains(text, true) }
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): FileItemInfo? {
        return mData.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileListAdapter.FileViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_file, parent, false)
        return FileListAdapter.FileViewHolder(v, onClickItemListener)
    }

    override fun onBindViewHolder(holder: FileListAdapter.FileViewHolder, position: Int) {
        holder.bind(mData[position])
        // The shared click listener reads the position from this tag, for use with getItemAt.
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
