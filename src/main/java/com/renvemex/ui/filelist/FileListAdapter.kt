/*
 * Feeds a RecyclerView with scanned files and, while an ad is held, one extra ad row. Adapter
 * positions are offset by one during that time: getItemViewType, getItemCount and getItemAt all
 * check nativeAd, and onBindViewHolder stores the adapter position in each row's tag so the shared
 * click listener can map it back through getItemAt. The list is replaced with updateDataOnly,
 * which does not notify, and sorted in place by notifyDataSortBy; sortBy is also reused by
 * SearchAdapter.
 */
package com.renvemex.ui.filelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.FileItemInfo
import com.renvemex.utils.DateUtil
import com.renvemex.utils.FileUtil

class FileListAdapter(val onClickItemListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        const val VIEW_TYPE_FILE = 1
        const val VIEW_TYPE_ADS = 2

        // orderType: 0 = by name, 1 = newest created first, 2 = newest accessed first
        fun sortBy(list: MutableList<FileItemInfo>, orderType: Int) {
            // Any orderType other than 0, 1 or 2 leaves the list in its current order.
            when (orderType) {
                // Case-insensitive, so "b.pdf" sorts after "A.txt".
                0 -> list.sortWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
                1 -> list.sortByDescending { it.createdTime }
                2 -> list.sortByDescending { it.accessedTime }
            }
        }
    }

    private var mData: ArrayList<FileItemInfo> = ArrayList()
    // The native ad, when present, is shown as an extra row at position 0 and is never in mData.
    private var nativeAd: UnifiedNativeAd? = null
    var typeList = ""
    var orderType = 0

    class FileViewHolder(itemView: View, onClickItemListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
        var imvType: ImageView = itemView.findViewById(R.id.imv_type)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvSize: TextView = itemView.findViewById(R.id.tv_size)
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)

        init {
            itemView.setOnClickListener(onClickItemListener)
        }

        fun bind(item: FileItemInfo) {
            // The icon follows the extension after the last dot, case-insensitively; "Report.PDF"
            // gives the PDF icon, and a name without a dot or with an unknown extension gets the
            // text icon.
            imvType.setImageResource(
                when (item.name.substringAfterLast('.').lowercase()) {
                    "pdf" -> R.drawable.ic_pdf
                    "doc", "docx" -> R.drawable.ic_word
                    "ppt", "pptx" -> R.drawable.ic_ppt
                    "xls", "xlsx" -> R.drawable.ic_excel
                    else -> R.drawable.ic_txt
                }
            )
            tvName.text = item.name
            tvSize.text = FileUtil.convertFileSizeToString(item.length)
            tvDate.text = DateUtil.getFormattedTodayTime(item.createdTime)
        }
    }

    class AdsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The ad row layout's root must be a UnifiedNativeAdView or this cast throws.
         */
        val adView = itemView as UnifiedNativeAdView
        val tvHeadline: TextView = itemView.findViewById(R.id.tv_ad_headline)

        init {
            adView.headlineView = tvHeadline
        }
    }

    fun updateDataOnly(list: List<FileItemInfo>) {
        // Copying means later changes to the caller's list do not reach the adapter; no notify is
        // sent, so the caller must refresh.
        mData = ArrayList(list)
    }

    fun notifyDataSortBy(orderType: Int, notify: Boolean) {
        this.orderType = orderType
        // Sorts mData in place; with notify false the change shows only at the next refresh.
        sortBy(mData, orderType)
        if (notify) {
            notifyDataSetChanged()
        }
    }

    // Full rebinds, because every row's position tag shifts when the ad row comes or goes.
    fun notifyNativeAdsChanged(ad: UnifiedNativeAd) {
        nativeAd = ad
        notifyDataSetChanged()
    }

    fun removeAdsItem() {
        if (nativeAd != null) {
            nativeAd = null
            notifyDataSetChanged()
        }
    }

    /**
     * Returns null for the ad row and for positions out of range.
     */
    fun getItemAt(position: Int): FileItemInfo? {
        // With an ad, position 3 maps to mData[2], and position 0 maps to index -1, which
        // getOrNull turns into null.
        return mData.getOrNull(if (nativeAd != null) position - 1 else position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (nativeAd != null && position == 0) VIEW_TYPE_ADS else VIEW_TYPE_FILE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_ADS) {
            AdsViewHolder(inflater.inflate(R.layout.view_item_native_ad, parent, false))
        } else {
            FileViewHolder(inflater.inflate(R.layout.view_item_file, parent, false), onClickItemListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ad = nativeAd
        // nativeAd is read once into ad so the null check and both uses see the same value.
        if (holder is AdsViewHolder && ad != null) {
            holder.tvHeadline.text = ad.headline
            holder.adView.setNativeAd(ad)
        } else if (holder is FileViewHolder) {
            // getItemAt applies the one-row offset, so row 1 under an ad shows mData[0].
            getItemAt(position)?.let { holder.bind(it) }
        }
        // The shared click listener reads the position from this tag, for use with getItemAt.
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int {
        // For 5 files and an ad this gives 6.
        return mData.size + if (nativeAd != null) 1 else 0
    }

    // Holds only files, so it can be cast to ArrayList<FileItemInfo> and passed as Serializable.
    val data: List<FileItemInfo>
        get() = mData
}
