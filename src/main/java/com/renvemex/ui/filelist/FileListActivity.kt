/*
 * Shows one category of documents from external storage in a sortable list, opens the tapped file
 * in a matching reader screen, and places banner, native and interstitial ads around the list. The
 * first list arrives from the launching intent, and later reloads scan storage on a background
 * coroutine after the write-storage permission check, then hand the result to the adapter on the
 * main thread. Favourite flags and accessed times are merged in from preferences after each scan,
 * and opening a file writes its new accessed time back. The adapter's orderType is the shared sort
 * state that both the sort dialog and reloads read.
 */
package com.renvemex.ui.filelist

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.renvemex.App
import com.renvemex.base.BaseActivity
import com.renvemex.config.ALog
import com.renvemex.config.DebugConfig
import com.renvemex.documentapp.filereader.R
import com.renvemex.documentapp.filereader.databinding.ActivityFileListBinding
import com.renvemex.model.Constants
import com.renvemex.model.FileItemInfo
import com.renvemex.ui.home.HomeActivity
import com.renvemex.ui.reader.DocReaderActivity
import com.renvemex.ui.reader.ExcelReaderActivity
import com.renvemex.ui.reader.PdfReaderActivity
import com.renvemex.ui.reader.PowerPointReaderActivity
import com.renvemex.ui.reader.TxtReaderActivity
import com.renvemex.ui.search.SearchActivity
import com.renvemex.utils.AdInterstitialUtil
import com.renvemex.utils.AdsUtil
import com.renvemex.utils.CommonUtil
import com.renvemex.utils.DialogUtil
import com.renvemex.utils.FileUtil
import com.renvemex.utils.PreferencesUtil

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileListActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityFileListBinding
    private var flagAction: Int = 0
    private var typeList = ""
    private var extensions: Array<String> = arrayOf()
    /**
     * Built on the first tap of the sort icon and reused after that, so the tick marks are
     * refreshed each time an order is picked.
     */
    private var orderDialog: Dialog? = null
    /**
     * Lets the first onResume skip a reload, because initData has already filled the list from the
     * intent extras.
     */
    private var isFirstTime = true
    private lateinit var interstitialAd: InterstitialAd
    private var countClickOnFile = 0
    private var fileInfo: FileItemInfo? = null
    /**
     * Set by the refresh button so loadFiles shows the spinner; showProgress clears it again, so a
     * later reload from onResume runs without a spinner.
     */
    private var isClickOnRefresh = false

    private var currentNativeAd: UnifiedNativeAd? = null
    private val onLoadAdNativeListener: AdsUtil.AdsNativeLoadListener =
        object : AdsUtil.AdsNativeLoadListener {
            override fun onLoaded(unifiedNativeAd: UnifiedNativeAd) {
                // Releases the previous native ad before replacing it, so at most one is held;
                // onDestroy releases the last one.
                currentNativeAd?.destroy()
                currentNativeAd = unifiedNativeAd
                adapter.notifyNativeAdsChanged(unifiedNativeAd)
            }

            override fun onFailed(loadAdError: LoadAdError) {
            }
        }

    private val onClickFileListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The row's tag holds its adapter position, and the cast throws if a clicked view has
            // no Int tag.
            val position = v?.tag as Int
            fileInfo = adapter.getItemAt(position)

            // Only rows whose itemType is "FILE" and whose path is not empty open anything; taps
            // on other rows are ignored.
            if (fileInfo != null && fileInfo?.itemType == "FILE" && !TextUtils.isEmpty(
                    fileInfo!!.path
                )
            ) {
                val file = File(fileInfo!!.path)

                if (FileUtil.isFileEmpty(file)) {
                    showToast(R.string.text_file_empty)
                } else {
                    // The accessed time is saved before the reader starts, so the file passes the
                    // accessedTime > 0 filter of the recent list on the next reload.
                    fileInfo!!.accessedTime = System.currentTimeMillis()
                    PreferencesUtil.saveFileInfoToPref(fileInfo!!)

                    gotoViewFileActivity(fileInfo!!)
                    // The interstitial can be shown over the reader that was just started.
                    showFullAds()
                }
            }
        }

    }

    lateinit var adapter: FileListAdapter

    companion object {
        const val TAG = "HomeActivity"
        const val FLAG_NEED_LOAD_DATA = 3
        const val FLAG_NOT_NEED_LOAD_DATA = 4
        const val EXTRA_KEY_FLAG = "EXTRA_FLAG"
        const val EXTRA_KEY_VALUE = "EXTRA_KEY_VALUE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFileListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpView()
        initData()
    }

    override fun onResume() {
        super.onResume()

        // Every resume after the first rescans storage, so files added or removed while the app
        // was in the background appear.
        if (!isFirstTime) {
            checkAndLoadData()
        } else {
            isFirstTime = false
        }
    }

    private fun initData() {
        // The category title comes from an extra keyed by HomeActivity's simple name; without it
        // the !! throws and the screen fails to start.
        typeList = intent.getStringExtra(HomeActivity::class.java.simpleName)!!
        binding.tvTitle.text = typeList
        extensions = Constants.getExtensions(typeList)

        adapter.typeList = typeList

        // recent list is ordered by accessed time, the others by created time
        adapter.orderType =
            if (typeList == getString(R.string.main_item_title_recent)) 2 else 1

        // The initial list is passed in by the caller, so the first frame needs no storage scan.
        val fileInfos: ArrayList<FileItemInfo> =
            intent.getSerializableExtra("EXTRA_KEY_FILE_INFO_LIST") as ArrayList<FileItemInfo>
        adapter.updateDataOnly(fileInfos)
        adapter.notifyDataSortBy(adapter.orderType, false)

    }


    private fun setUpView() {
        // config
        binding.swipeContainer.isEnabled = false
        binding.imvBack.setOnClickListener {
            onBackPressed()
        }

        binding.viewSearchBar.setOnClickListener(this)
        binding.edtSearch.setOnClickListener(this)
        binding.imvSearch.setOnClickListener(this)
        binding.imvAction.setOnClickListener {
            if (orderDialog == null) {
                orderDialog = DialogUtil.createOrderDialog(
                    this,
                    true,
                    object : DialogUtil.OnClickOrder {
                        override fun onClickOrderByName() {
                            adapter.notifyDataSortBy(0, true)
                            // The tick is drawn from adapter.orderType after sorting, not from the
                            // literal passed in, so it shows whatever order the adapter actually
                            // kept.
                            updateTickOrder(orderDialog!!, adapter.orderType)
                            orderDialog!!.dismiss()
                        }

                        override fun onClickOrderByCreatedTime() {
                            adapter.notifyDataSortBy(
                                1,
                                true
                            )
                            updateTickOrder(orderDialog!!, adapter.orderType)
                            orderDialog!!.dismiss()
                        }

                        override fun onClickOrderByAccessedTime() {
                            adapter.notifyDataSortBy(
                                2,
                                true
                            )
                            updateTickOrder(orderDialog!!, adapter.orderType)
                            orderDialog!!.dismiss()
                        }
                    })

                updateTickOrder(orderDialog!!, adapter.orderType)
            }

            orderDialog!!.show()
        }

        // The adapter is created here, after the sort-icon listener that uses it, which is fine
        // because that listener only reads it when tapped.
        adapter = FileListAdapter(onClickFileListener)
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = adapter
        binding.recycleView.setHasFixedSize(true)

        binding.imvRefresh.setOnClickListener {
            isClickOnRefresh = true
            checkAndLoadData()
        }
        // Ad loading is posted to the list view so it runs after the view is attached instead of
        // delaying onCreate.
        binding.recycleView.post {
            loadAds()
        }
    }

    private fun loadAds() {
        MobileAds.initialize(this)
        val adRequest = CommonUtil.adRequestForTest
        binding.adView.loadAd(adRequest)
        val adManager = AdInterstitialUtil.getInstance()!!
        // interstitialAd is assigned only here, inside the posted call, so showFullAds and
        // checkReloadInterstitialAd rely on this having run first.
        interstitialAd = adManager.fileListAd
        AdsUtil.loadNativeAd(
            this,
            onLoadAdNativeListener,
            getString(R.string.ad_id_native_advanced_file_list_unit_id)
        )
    }

    private fun checkReloadInterstitialAd() {
        if (!interstitialAd.isLoaded && !interstitialAd.isLoading) {
            val adRequest = CommonUtil.adRequestForTest
            interstitialAd.loadAd(adRequest)
        }
    }

    private fun gotoSearch() {
        if (adapter.itemCount > 0) {
            // The ad row is taken out of the adapter before its data is passed to the search
            // screen.
            adapter.removeAdsItem()
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra(EXTRA_KEY_FLAG, typeList)
            // The cast needs adapter.data to be an ArrayList at run time, since the extra is sent
            // as a Serializable list.
            intent.putExtra(EXTRA_KEY_VALUE, adapter.data as ArrayList<FileItemInfo>)
            startActivity(intent)
        } else {
            showToast("No file to search")
        }
    }

    // orderType: 0 = by name, 1 = by created time, 2 = by accessed time
    fun updateTickOrder(orderDialog: Dialog, orderType: Int) {
        val imvTickByName = orderDialog.findViewById<ImageView>(R.id.imv_tick_by_name)
        val imvTickByCreate = orderDialog.findViewById<ImageView>(R.id.imv_tick_by_create)
        val imvTickByAccessed = orderDialog.findViewById<ImageView>(R.id.imv_tick_by_accessed)
        if (orderType == 0) {
            imvTickByName.visibility = View.VISIBLE
            imvTickByCreate.visibility = View.INVISIBLE
            imvTickByAccessed.visibility = View.INVISIBLE
        } else if (orderType == 1) {
            imvTickByName.visibility = View.INVISIBLE
            imvTickByCreate.visibility = View.VISIBLE
            imvTickByAccessed.visibility = View.INVISIBLE
        } else if (orderType == 2) {
            imvTickByName.visibility = View.INVISIBLE
            imvTickByCreate.visibility = View.INVISIBLE
            imvTickByAccessed.visibility = View.VISIBLE
        }
    }


    override fun onClick(v: View?) {
        if (v != null) {
            when (v) {
                // The search bar, its text field and its icon all open the same search screen.
                binding.viewSearchBar, binding.edtSearch, binding.imvSearch -> gotoSearch()
            }
        }
    }

    fun showProgress() {
        binding.progressLoader.visibility = View.VISIBLE
        binding.imvRefresh.visibility = View.GONE
        isClickOnRefresh = false
    }

    fun closeProgress() {
        binding.progressLoader.visibility = View.GONE
        binding.imvRefresh.visibility = View.VISIBLE
    }


    private fun loadFiles() {
        var newLoadedList: List<FileItemInfo> = ArrayList()
        GlobalScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                // The spinner appears only for the first load or a refresh tap; isFinished guards
                // against touching views of a closing activity.
                if (!isFinished() && (isFirstTime || isClickOnRefresh)) showProgress()
            }
            // Favourite and recent lists are not tied to one file type, so they scan every
            // document extension and then filter; other categories scan only their own extensions.
            if (typeList == getString(R.string.main_item_title_favourite) ||
                typeList == getString(R.string.main_item_title_recent)
            ) {
                val listAll = FileUtil.loadFilesFromExternalStorageBy(
                    this@FileListActivity,
                    Constants.EXTENSIONS_DOC_FILE
                )
                // Preference data is merged into the scanned items before filtering, since the
                // favourite flags and accessed times checked next come from there.
                PreferencesUtil.updateAllFileInfoFromPref(listAll)

                if (typeList == getString(R.string.main_item_title_favourite)) {
                    for (fileInfo in listAll) {
                        if (fileInfo.isFavourite) {
                            (newLoadedList as ArrayList).add(fileInfo)
                        }
                    }
                } else {
                    // RECENT
                    for (fileInfo in listAll) {
                        // A file never opened keeps accessedTime 0 and is left out; one opened at
                        // any time greater than 0 is kept.
                        if (fileInfo.accessedTime > 0) {
                            (newLoadedList as ArrayList).add(fileInfo)
                        }
                    }
                }
            } else {
                // newLoadedList is replaced outright here, so the ArrayList casts in the other
                // branch never see this list.
                newLoadedList =
                    FileUtil.loadFilesFromExternalStorageBy(this@FileListActivity, extensions)
                PreferencesUtil.updateAllFileInfoFromPref(newLoadedList)
            }

            // Adapter and view updates go back to the main thread, and are skipped if the activity
            // finished during the scan.
            withContext(Dispatchers.Main) {
                if (!isFinished()) {
                    adapter.updateDataOnly(newLoadedList)
                    // The current orderType is reapplied so a reload keeps the order the user last
                    // picked.
                    adapter.notifyDataSortBy(adapter.orderType, true)
                    closeProgress()
                }
            }

        }

    }

    private fun showFullAds() {
        // The interstitial is never shown while DebugConfig.ENABLE_DEBUG is set, and an ad that
        // has not loaded is skipped without waiting.
        if (interstitialAd.isLoaded && !DebugConfig.ENABLE_DEBUG) {
            interstitialAd.show()
        }
    }

    private fun gotoViewFileActivity(fileInfo: FileItemInfo) {
        var intent: Intent? = null
        // getUriForFile needs this authority to match a provider declared by the app and the file
        // to lie in one of its configured paths, otherwise it throws IllegalArgumentException.
        val fileUri = FileProvider.getUriForFile(
            App.context,
            "com.renvemex.documentapp.filereader.provider",
            File(fileInfo.path)
        )
        // The reader is picked by the ending of the name, and the match is case-sensitive, so a
        // name ending in ".PDF" reaches the unsupported toast.
        if (fileInfo.name.endsWith(".txt")) {
            intent = Intent(this, TxtReaderActivity::class.java)
        } else if (fileInfo.name.endsWith(".ppt") || fileInfo.name.endsWith(".pptx")) {
            intent = Intent(this, PowerPointReaderActivity::class.java)
        } else if (fileInfo.name.endsWith(".xls") || fileInfo.name.endsWith(".xlsx")) {
            intent = Intent(this, ExcelReaderActivity::class.java)
        } else if (fileInfo.name.endsWith(".pdf")) {
            intent = Intent(this, PdfReaderActivity::class.java)
        } else if (fileInfo.name.endsWith(".doc") || fileInfo.name.endsWith(
                ".docx"
            )
        ) {
            intent = Intent(this, DocReaderActivity::class.java)
        } else {
            showToast(R.string.text_no_support)
            // Returning here leaves intent null, so the extras below are only set once a reader
            // class was chosen.
            return
        }
        intent.putExtra("EXTRA_KEY_FILE_INFO", fileInfo)
        intent.putExtra("fileUri", fileUri)
        intent.putExtra("filePath", fileInfo.path)
        intent.putExtra("fileName", fileInfo.name)
        // Request code 45 is used, but onActivityResult refreshes the item whatever code comes
        // back.
        startActivityForResult(intent, 45)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the last tapped item from preferences, so changes the reader saved to
        // preferences show in the list without a rescan.
        PreferencesUtil.updateFileInfoFromPref(fileInfo)
        adapter.notifyDataSetChanged()
    }

    private fun checkAndLoadData() {
        // Files load at once only when requestSinglePermission returns false; otherwise loading
        // waits for onRequestPermissionsResult with request code 1.
        if (!requestSinglePermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                1
            )
        ) {
            loadFiles()
        }
    }

    private fun showNotifyAcceptPermission() {
        // The spinner is hidden, since a denied permission ends the load that may have shown it.
        closeProgress()
        showToast(R.string.text_notify_accept_storage_permission)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ALog.e("onRequestPermissionsResult  ", "" + requestCode)
        // An empty grantResults array, as returned when the request is cancelled, counts as denied
        // and shows the permission toast.
        if ((requestCode == 1 || requestCode == 2) && grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFiles()
        } else {
            this.showNotifyAcceptPermission()
        }
    }

    override fun onDestroy() {
        // The held native ad is released before the activity is torn down.
        currentNativeAd?.destroy()
        super.onDestroy()
    }

}
