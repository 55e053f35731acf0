/*
 * Shows screenshot files in a grid as thumbnails scaled down to fit a cell. Callers replace the
 * whole list through the two update methods. onBindViewHolder decodes each image to about a
 * quarter of the screen width and stores the row position in the item view's tag. One click
 * listener, passed in from outside, serves every row.
 */
package com.renvemex.ui.screenshot

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.renvemex.documentapp.filereader.R
import com.renvemex.model.FileItemInfo

class ScreenShotAdapter(val onClickItemListener: View.OnClickListener) : RecyclerView.Adapter<ScreenShotAdapter.ViewHolder>() {

    private var mData: List<FileItemInfo> = ArrayList()

    class ViewHolder(itemView: View, onClickItemListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
        var imvScreenshot: ImageView = itemView.findViewById(R.id.imv_screenshot)

        init {
            itemView.setOnClickListener(onClickItemListener)
        }
    }

    /**
     * Swaps the list without telling RecyclerView, so rows change only after a later notify;
     * notifyUpdateAllDataSetChanged does both steps.
     */
    fun updateAllData(list: List<FileItemInfo>) {
        mData = list
    }

    fun notifyUpdateAllDataSetChanged(list: List<FileItemInfo>) {
        mData = list
        notifyDataSetChanged()
    }

    /**
     * Gives null instead of throwing when the index is outside the list.
     */
    fun getItemAt(index: Int): FileItemInfo? {
        return mData.getOrNull(index)
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at least size px.
     * Returns null if the file is not a decodable image.
     */
    private fun decodeThumbnail(path: String, size: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        // Doubles while half the image still covers size on both sides. Example: a 4000x3000 image
        // with size 270 stops at 8 and decodes to 500x375, since 4000/16 is 250.
        while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_screenshot, parent, false)
        return ViewHolder(v, onClickItemListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The grid has 4 columns, so a quarter of the screen width is enough for a cell.
        val size = holder.itemView.resources.displayMetrics.widthPixels / 4
        holder.imvScreenshot.setImageBitmap(decodeThumbnail(mData[position].path, size))
        // One listener serves every row, so the tag is the only thing that tells the rows apart
        // when it is called.
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
