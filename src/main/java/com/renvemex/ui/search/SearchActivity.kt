/*
 * Shows a searchable list of document files. The caller passes a title string under EXTRA_FLAG
 * and, optionally, a prepared list under EXTRA_KEY_VALUE; text typed in the search box then
 * filters the adapter by full name. The title string also picks the extensions to scan and, in
 * loadFiles, whether scanned files are narrowed to favourites or recent ones. Scanning runs on a
 * background coroutine, and the adapter is updated back on the main thread. Tapping a file stamps
 * its access time, saves it to preferences, opens a reader chosen by extension and may show an
 * interstitial ad.
 */
package com.renvemex.ui.search

import android.Manifest
import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.FileProvider
import com.google.android.gms.ads.InterstitialAd
import com.renvemex.App
import com.renvemex.base.BaseActivity
import com.renvemex.config.DebugConfig
import com.renvemex.documentapp.filereader.R
import com.renvemex.documentapp.filereader.databinding.ActivitySearchFileBinding
import com.renvemex.model.Constants
import com.renvemex.model.FileItemInfo
import com.renvemex.ui.reader.DocReaderActivity
import com.renvemex.ui.reader.ExcelReaderActivity
import com.renvemex.ui.reader.PdfReaderActivity
import com.renvemex.ui.reader.PowerPointReaderActivity
import com.renvemex.ui.reader.TxtReaderActivity
import com.renvemex.utils.AdInterstitialUtil
import com.renvemex.utils.FileUtil
import com.renvemex.utils.PreferencesUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchActivity : BaseActivity() {

    private lateinit var binding: ActivitySearchFileBinding
    private lateinit var interstitialAd: InterstitialAd
    lateinit var adapter: SearchAdapter
    private lateinit var data: ArrayList<FileItemInfo>
    /**
     * Title string that acts as the mode selector and is compared against string resources
     * throughout.
     */
    var typeList: String = ""
    /**
     * Filled by getExtensions and used only for the plain per-type scan in loadFiles.
     */
    private var extensions: Array<String> = arrayOf()

    companion object {
        const val EXTRA_KEY_VALUE = "EXTRA_KEY_VALUE"
        const val EXTRA_KEY_FLAG = "EXTRA_FLAG"

        const val FLAG_SEARCH_FROM_MAIN = "from_main"
        const val FLAG_SEARCH_FROM_EXCEL = 5
        const val FLAG_SEARCH_FROM_FAVOURITE = 8
        const val FLAG_SEARCH_FROM_PDF = 2
        const val FLAG_SEARCH_FROM_PPT = 4
        const val FLAG_SEARCH_FROM_RECENT = 7
        const val FLAG_SEARCH_FROM_SCREENSHOT = 9
        const val FLAG_SEARCH_FROM_TXT = 6
        const val FLAG_SEARCH_FROM_WORD = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Order matters: setRecycleView creates the lateinit adapter, and setData calls
        // adapter.updateAllData, so setData must come after it.
        setFocusOnEditText()
        setRecycleView()
        setListener()
        setData()
    }

    private fun setData() {
        // The intent must carry EXTRA_FLAG, because the non-null assertion throws when it is
        // missing.
        typeList = intent.getStringExtra(EXTRA_KEY_FLAG)!!
        binding.tvTitle.text = typeList
        extensions = getExtensions()
        if (intent.hasExtra(EXTRA_KEY_VALUE)) {
            // Unchecked cast, so the caller must put an ArrayList of FileItemInfo under this key.
            data = intent.extras!![EXTRA_KEY_VALUE] as ArrayList<FileItemInfo>
            adapter.updateAllData(data)
        }
    }

    private fun checkAndLoadData() {
        // Files load at once only when this call returns false; otherwise loading waits for
        // onRequestPermissionsResult with request code 1.
        val requestPermissionStarted = requestSinglePermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            1
        )
        if (!requestPermissionStarted) {
            loadFiles()
        }
    }

    /**
     * The "all" title or the app name selects Constants.EXTENSIONS_DOC_FILE, and each known type
     * title selects its own suffixes; for example, the Word title gives doc and docx. Any other
     * title leaves the field as it was, which starts as an empty array.
     */
    private fun getExtensions() : Array<String> {
        if (typeList != getString(R.string.main_item_title_all)
            && typeList != getString(R.string.app_name)
        ) {
            if (typeList == getString(R.string.main_item_title_pdf)) {
                extensions = arrayOf("pdf")
            } else if (typeList == getString(R.string.main_item_title_word)) {
                extensions = arrayOf("doc", "docx")
            } else if (typeList == getString(R.string.main_item_title_powerpoint)) {
                extensions = arrayOf("ppt", "pptx")
            } else if (typeList == getString(R.string.main_item_title_excel)) {
                extensions = arrayOf("xls", "xlsx")
            } else if (typeList == getString(R.string.main_item_title_text)) {
                extensions = arrayOf("txt")
            }
        } else {
            extensions = Constants.EXTENSIONS_DOC_FILE
        }
        return extensions
    }

    private fun loadFiles() {
        val newLoadedList = arrayListOf<FileItemInfo>()
        // GlobalScope is not tied to the activity, so both main-thread blocks check isFinished
        // before touching the UI.
        GlobalScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                if (!isFinished()) {
                    showToast(R.string.sys_progress_message_loading)
                }
            }
            // These three titles scan all document extensions rather than the per-type list.
            if (typeList == getString(R.string.main_item_title_screenshot) ||
                typeList == getString(R.string.main_item_title_favourite) ||
                typeList == getString(R.string.main_item_title_recent)
            ) {
                // These lists are picked from all supported documents
                val allFiles = FileUtil.loadFilesFromExternalStorageBy(this@SearchActivity, Constants.EXTENSIONS_DOC_FILE)
                // Stored favourite flags and access times are merged into the scanned items first,
                // so the filters below see the saved state.
                PreferencesUtil.updateAllFileInfoFromPref(allFiles)
                if (typeList == getString(R.string.main_item_title_favourite)) {
                    for (item : FileItemInfo in allFiles) {
                        if (item.isFavourite) newLoadedList.add(item)
                    }
                } else if (typeList == getString(R.string.main_item_title_recent)) {
                    for (item : FileItemInfo in allFiles) {
                        // A file counts as recent once accessedTime has been stamped above zero,
                        // which the item click listener does.
                        if (item.accessedTime > 0) newLoadedList.add(item)
                    }
                }
            } else {
                newLoadedList.addAll(
                    FileUtil.loadFilesFromExternalStorageBy(this@SearchActivity, extensions)
                )
                PreferencesUtil.updateAllFileInfoFromPref(newLoadedList)
            }
            withContext(Dispatchers.Main){
                if (!isFinished()){
                    adapter.updateAllData(newLoadedList)
                    // The recent list uses sort key 2 and every other list uses 1.
                    if (typeList == getString(R.string.main_item_title_recent)) {
                        adapter.notifyDataSortBy(2)
                    } else {
                        adapter.notifyDataSortBy(1)
                    }
                }
            }
        }
    }

    private fun showFullAds() {
        // The ad is shown only when it has finished loading and debug mode is off.
        if (interstitialAd.isLoaded && !DebugConfig.ENABLE_DEBUG) {
            interstitialAd.show()
        }
    }

    private fun gotoViewFileActivity(fileInfo: FileItemInfo) {
        val intent: Intent
        // The Uri is built before the reader is chosen. FileProvider throws if the path lies
        // outside the paths configured for this authority.
        val fileUri = FileProvider.getUriForFile(
            App.context,
            "com.renvemex.documentapp.filereader.provider", File(fileInfo.path)
        )
        // Matching is a case-sensitive suffix test on the name, so "REPORT.PDF" falls through to
        // the unsupported toast.
        if (fileInfo.name.endsWith(".txt")) {
            intent = Intent(this, TxtReaderActivity::class.java)
        } else if (fileInfo.name.endsWith(".ppt") || fileInfo.name.endsWith(
                ".pptx")) {
            intent = Intent(this, PowerPointReaderActivity::class.java)
        } else if (fileInfo.name.endsWith(".xls") || fileInfo.name.endsWith(
                ".xlsx")) {
            intent = Intent(this, ExcelReaderActivity::class.java)
        } else if (fileInfo.name.endsWith(".pdf")) {
            intent = Intent(this, PdfReaderActivity::class.java)
        } else if (fileInfo.name.endsWith(".doc") || fileInfo.name.endsWith(
                ".docx")) {
            intent = Intent(this, DocReaderActivity::class.java)
        } else {
            showToast(R.string.text_no_support)
            return
        }
        // The reader receives the item, its content Uri, the path and the name under separate
        // keys.
        intent.putExtra("EXTRA_KEY_FILE_INFO", fileInfo)
        intent.putExtra("fileUri", fileUri)
        intent.putExtra("filePath", fileInfo.path)
        intent.putExtra("fileName", fileInfo.name)

        // The scene transition bundle is passed only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
        } else {
            startActivity(intent)
        }
    }

    private fun setListener() {
        binding.imvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        binding.imvClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                binding.edtSearch.text.clear()
            }
        })
        binding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible only while the box holds text.
                binding.imvClear.visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The adapter is filtered on every keystroke with the current full text.
                adapter.notifyUpdateDataByFilterFullName(s.toString())
            }
        })
    }

    private fun setRecycleView() {
        adapter = SearchAdapter(onClickItemListener)
        binding.recycleView.adapter = adapter
        binding.recycleView.setHasFixedSize(true)
        // The interstitial is taken from the shared util's fileListAd only after the posted
        // runnable runs on the view's queue.
        binding.recycleView.post(object : Runnable {
            override fun run() {
                interstitialAd = AdInterstitialUtil.getInstance()!!.fileListAd
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Files load only for request codes 1 or 2 with a non-empty result whose first entry is
        // granted; denial, empty results or other codes show the permission toast instead.
        if ((requestCode == 1 || requestCode == 2)
            && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFiles()
        } else {
            showNotifyAcceptPermission()
        }
    }

    private fun showNotifyAcceptPermission() {
        closeProgressBar()
        showToast(R.string.text_notify_accept_storage_permission)
    }

    private val onClickItemListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Each item view's tag is expected to hold its adapter position as an Int.
            val position = view!!.tag as Int
            val itemInfo: FileItemInfo = adapter.getItemAt(position) as FileItemInfo
            // Only items of type "FILE" with a non-empty path are handled; other taps do nothing.
            if (itemInfo.itemType == "FILE" && !TextUtils.isEmpty(itemInfo.path)) {
                if (FileUtil.isFileEmpty(File(itemInfo.path))) {
                    showToast(R.string.text_file_empty)
                    return
                }
                // The access time is stamped and saved before the reader opens, so the file
                // qualifies for the recent list on the next load.
                itemInfo.accessedTime = System.currentTimeMillis()
                PreferencesUtil.saveFileInfoToPref(itemInfo)
                gotoViewFileActivity(itemInfo)
                // The ad is shown after the reader activity has been started.
                showFullAds()
            }
        }
    }

    private fun setFocusOnEditText() {
        // The keyboard is shown only if the search box actually took focus.
        val isFocusable = binding.edtSearch.requestFocus()
        if (isFocusable) {
            showKeyBoard()
        }
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden whenever the screen leaves the foreground, including when a
        // reader opens on top.
        hideKeyBoard()
    }

}
