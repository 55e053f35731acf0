/*
 * Supplies a RecyclerView with a fixed list of nine home-screen categories, each shown with an
 * icon, a name and a file count. The counts come from two methods: updateDocFilesCount scans a
 * FileItemInfo list, and updateScreenShotsCount sets the last entry directly. Both methods only
 * change the data, so the caller must refresh the view afterwards. mViewType selects grid or list
 * rows. Every row sends clicks to the single listener passed in, and each row's tag holds its
 * position.
 */
package com.renvemex.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvemex.App
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.FileItemInfo
import com.renvemex.model.MainItem

class HomeAdapter(val onClickItemListener: View.OnClickListener) : RecyclerView.Adapter<HomeAdapter.BaseViewHolder>() {

    companion object {

        const val VIEW_TYPE_GRID = 1
        const val VIEW_TYPE_LIST = 2

    }

    /**
     * Entries stay in the order added by init. updateDocFilesCount writes to indices 0 to 7 and
     * updateScreenShotsCount writes to the last one, so reordering init shifts those counts onto
     * the wrong categories.
     */
    protected var mData: MutableList<MainItem> = ArrayList()
    /**
     * Starts at 0, which matches neither constant. Every check tests only for VIEW_TYPE_GRID, so
     * both 0 and VIEW_TYPE_LIST produce list rows.
     */
    var mViewType = 0

    /**
     * Attaches the shared click listener to the root view of each row.
     */
    open class BaseViewHolder(itemView: View, onClickItemListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(onClickItemListener)
        }
    }

    open class GridViewHolder(itemView: View, onClickItemListener: View.OnClickListener) : BaseViewHolder(itemView, onClickItemListener) {
        var imvType: ImageView = itemView.findViewById(R.id.imv_type)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
    }

    open class ListViewHolder(itemView: View, onClickItemListener: View.OnClickListener) : BaseViewHolder(itemView, onClickItemListener) {
        var imvType: ImageView = itemView.findViewById(R.id.imv_type)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvCount: TextView = itemView.findViewById(R.id.tv_count)
    }

    init {
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_all), R.drawable.ic_all_files_xml))
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_pdf), R.drawable.ic_pdf))
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_word), R.drawable.ic_word))
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_powerpoint), R.drawable.ic_ppt))
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_excel), R.drawable.ic_excel))
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_text), R.drawable.ic_txt))
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_recent), R.drawable.ic_recent_files))
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_favourite), R.drawable.ic_favourite))
        mData.add(MainItem(App.getContext().getString(R.string.main_item_title_screenshot), R.drawable.ic_screenshot))
    }

    fun updateDocFilesCount(list: List<FileItemInfo>?) {
        // A null or empty list leaves every count unchanged, so earlier counts remain instead of
        // being reset to zero.
        if (list != null && list.size > 0) {
            mData[0].itemCount = list.size
            mData[1].itemCount = getItemCountByExtension(".pdf", list)
            // Matching is by exact, case-sensitive suffix. "a.docx" does not end with ".doc", so
            // it is counted only in the ".docx" pass, and adding the two passes counts no file
            // twice. The same holds for the ppt and xls pairs.
            mData[2].itemCount = getItemCountByExtension(".doc", list)
            mData[2].itemCount = mData[2].itemCount + getItemCountByExtension(".docx", list)
            mData[3].itemCount = getItemCountByExtension(".ppt", list)
            mData[3].itemCount = mData[3].itemCount + getItemCountByExtension(".pptx", list)
            mData[4].itemCount = getItemCountByExtension(".xls", list)
            mData[4].itemCount = mData[4].itemCount + getItemCountByExtension(".xlsx", list)
            mData[5].itemCount = getItemCountByExtension(".txt", list)
            // Index 8, the screenshot entry, is not set here; it is updated only through
            // updateScreenShotsCount.
            mData[6].itemCount = countRecentFilesFromList(list)
            mData[7].itemCount = countFavouritesFromList(list)
        }
    }

    fun updateScreenShotsCount(count: Int) {
        // itemCount is getItemCount(), which is 9 after init, so this writes to index 8, the
        // screenshot entry.
        mData[itemCount - 1].itemCount = count
    }

    fun countRecentFilesFromList(list: List<FileItemInfo>): Int {
        var count = 0
        for (item in list) {
            // Only a positive accessedTime counts a file as recent; a value of 0 or below does
            // not.
            if (item.accessedTime > 0L) {
                count++
            }
        }
        return count
    }

    fun countFavouritesFromList(list: List<FileItemInfo>): Int {
        var count = 0
        for (item in list) {
            if (item.isFavourite) {
                count++
            }
        }
        return count
    }

    /**
     * Collects the names ending with ext and returns how many there are, or 0 if none match.
     * Because case matters, "A.PDF" is not counted for ".pdf".
     */
    fun getItemCountByExtension(ext: String, fileList: List<FileItemInfo>?): Int {
        val list: MutableList<FileItemInfo> = ArrayList()
        for (item in fileList!!) {
            if (item.name.endsWith(ext)) {
                list.add(item)
            }
        }
        return if (list.isNotEmpty()) {
            list.size
        } else {
            0
        }
    }

    private val viewItemLayout: Int
        get() = if (mViewType == VIEW_TYPE_GRID) {
            R.layout.view_item_main_grid
        } else {
            R.layout.view_item_main_list
        }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(viewItemLayout, parent, false)
        // The holder class must match the inflated layout. onBindViewHolder casts by the current
        // mViewType, so changing it requires recreating the holders, or the cast fails.
        return if (mViewType == VIEW_TYPE_GRID) {
            GridViewHolder(v, onClickItemListener)
        } else {
            ListViewHolder(v, onClickItemListener)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.get(position)
        if (item != null) {
            if (mViewType == VIEW_TYPE_GRID) {
                val h = holder as GridViewHolder
                h.imvType.setImageResource(item.iconResource)
                // Grid rows show the count inline, for example "PDF (3)".
                h.tvName.text = item.name + " (" + item.itemCount + ")"
            } else {
                val h = holder as ListViewHolder
                h.imvType.setImageResource(item.iconResource)
                h.tvName.text = item.name
                val fileCount = item.itemCount
                // Only counts above one use the plural: 0 gives "0 file", 1 gives "1 file" and 2
                // gives "2 files".
                val countInfo = if (fileCount > 1) {
                    "$fileCount files"
                } else {
                    "$fileCount file"
                }
                h.tvCount.text = countInfo
            }
        }
        // The click listener reads the position from this tag and can pass it to getItemAt.
        holder.itemView.tag = position
    }

    fun getItemAt(index: Int): MainItem? {
        // An index at or past the end of the list returns null.
        return if (index < data!!.size) {
            data!![index]
        } else null
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    val data: List<MainItem>?
        get() = mData
}
