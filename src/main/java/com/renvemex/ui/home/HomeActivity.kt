/*
 * Shows the home screen of document categories as a grid or a list. It scans external storage for
 * document files in the background and, on a tap, opens that category's file list, the screenshot
 * screen or search. Loading starts in onResume: checkAndLoadData asks for storage permission, then
 * loadFiles (called directly or from onRequestPermissionsResult) replaces allDocFilesData and the
 * adapter's counts, and filterData slices that list per category. switchViewTypeTo ties the layout
 * to the ad shown: list mode shows the banner, and grid mode shows the native ad view once an ad
 * has loaded. onBackPressed keeps a back-press count in preferences and may show a rating dialog
 * before the activity closes.
 */
package com.renvemex.ui.home

import android.Manifest
import android.app.ActivityOptions
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.renvemex.base.BaseActivity
import com.renvemex.config.ALog
import com.renvemex.config.DebugConfig
import com.renvemex.documentapp.filereader.databinding.ActivityHomeBinding
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.Constants
import com.renvemex.model.FileItemInfo
import com.renvemex.model.MainItem
import com.renvemex.ui.filelist.FileListActivity
import com.renvemex.ui.screenshot.ScreenShotActivity
import com.renvemex.ui.search.SearchActivity
import com.renvemex.utils.AdsUtil
import com.renvemex.utils.CommonUtil
import com.renvemex.utils.DialogUtil
import com.renvemex.utils.FileUtil
import com.renvemex.utils.PreferencesUtil

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityHomeBinding
    lateinit var adapter: HomeAdapter
    /**
     * The category tapped most recently. It is set again on every tap and read by the rest of the
     * click handler.
     */
    private var currentItem: MainItem? = null
    /**
     * The native ad on screen. When a new ad arrives, the old one is destroyed in onLoaded, and
     * the last one is destroyed in onDestroy.
     */
    private var currentNativeAd: UnifiedNativeAd? = null
    /**
     * Assigned only inside the runnable that setupView posts to the RecyclerView. showFullAds
     * reads it after that.
     */
    private lateinit var interstitialAd: InterstitialAd
    /**
     * Counts taps on non-empty categories since the last interstitial. It is reset only when an
     * interstitial is actually shown.
     */
    private var countClickOnItem: Int = 0

    internal var ratingDialog: Dialog? = null
    /**
     * Stays true until the first scan finishes. Together with isClickOnRefresh, it decides whether
     * loadFiles shows the toast and spinner, so later resumes reload without them.
     */
    internal var isFirstTime = true
    /**
     * Replaced as a whole on the main thread by each loadFiles run. filterData and the search
     * intent pass this list on.
     */
    internal var allDocFilesData = arrayListOf<FileItemInfo>()
    /**
     * Set by the refresh button and cleared in showProgress, so only the load that the tap started
     * shows progress.
     */
    internal var isClickOnRefresh = false

    /**
     * The tapped view's tag holds its adapter position, which is cast to Int here.
     */
    private val onClickItemListener = View.OnClickListener { v ->
        currentItem = adapter.getItemAt(v.tag as Int)
        if (currentItem != null) {
            // The screenshot category is picked out by matching its title string. Every other
            // title is turned into a filtered file list for FileListActivity.
            val intent = if (getString(R.string.main_item_title_screenshot) == currentItem!!.name) {
                Intent(this@HomeActivity, ScreenShotActivity::class.java)
            } else {
                val listData = filterData(currentItem!!.name)
                Intent(this@HomeActivity, FileListActivity::class.java).apply {
                    putExtra(HomeActivity::class.java.simpleName, currentItem!!.name)
                    putExtra("EXTRA_KEY_FILE_INFO_LIST", listData as Serializable)
                }
            }
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)

            // Only categories with files count toward the interstitial. For example, two taps on
            // non-empty categories bring the count to 2 and call showFullAds. If no ad has loaded
            // yet, the count stays at 2 or more, so every later tap tries again.
            if (currentItem!!.itemCount > 0) {
                countClickOnItem++
                if (countClickOnItem >= 2) {
                    showFullAds()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupView()
    }

    override fun onResume() {
        super.onResume()
        checkAndLoadData()
    }

    /**
     * loadFiles runs here only when requestSinglePermission returns false. Otherwise loading waits
     * for onRequestPermissionsResult with request code 1.
     */
    private fun checkAndLoadData() {
        if (!requestSinglePermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                1
            )
        ) {
            loadFiles()
        }
    }

    private fun loadFiles() {
        // The scan runs on the Default dispatcher. Each UI step switches to Main, and the UI is
        // touched only while the activity is not finishing.
        GlobalScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                if (!isFinished()) {
                    // Progress is shown on the first load or after a refresh tap. A plain return
                    // from another screen reloads without it.
                    if (isFirstTime || isClickOnRefresh) {
                        showToast(R.string.sys_progress_message_loading)
                        showProgress()
                    }
                }
            }

            // The result is cast to ArrayList because filterData and the Serializable extras hand
            // this list on as an ArrayList.
            // The scan fills a list of its own; the shared list is replaced on the main thread.
            val loadedFiles = FileUtil.loadFilesFromExternalStorageBy(this@HomeActivity,
                    Constants.EXTENSIONS_DOC_FILE) as ArrayList<FileItemInfo>
            // Called on the scanned list while still off the main thread, before the list is
            // published to allDocFilesData and the adapter.
            PreferencesUtil.updateAllFileInfoFromPref(loadedFiles)
            withContext(Dispatchers.Main) {
                // The list is stored before the isFinished check, so the newest scan is kept even
                // when the UI update is skipped.
                allDocFilesData = loadedFiles
                if (!isFinished()) {
                    isFirstTime = false
                    adapter.updateDocFilesCount(allDocFilesData)
                    // The screenshot count is taken on the main thread from the screenshot folder,
                    // separately from the document scan.
                    adapter.updateScreenShotsCount(FileUtil.countFilesFrom(Constants.SCREENSHOT_FOLDER_PATH))
                    adapter.notifyDataSetChanged()
                    closeProgress()
                }
            }
        }
    }

    /**
     * Clearing isClickOnRefresh here means a refresh tap shows the spinner only once.
     */
    internal fun showProgress() {
        binding.progressLoader.visibility = View.VISIBLE
        binding.imvRefresh.visibility = View.GONE
        isClickOnRefresh = false
    }

    internal fun closeProgress() {
        binding.progressLoader.visibility = View.GONE
        binding.imvRefresh.visibility = View.VISIBLE
    }

    /**
     * Request codes 1 and 2 both load the files when the first permission is granted. A denial, an
     * empty result array such as a cancelled request, or any other code shows the permission
     * notice instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 || requestCode == 2) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFiles()
            } else {
                showNotifyAcceptPermission()
            }
        } else {
            showNotifyAcceptPermission()
        }
    }

    /**
     * Hides the spinner in case a refresh had shown it before permission was refused.
     */
    private fun showNotifyAcceptPermission() {
        closeProgress()
        showToast(R.string.text_notify_accept_storage_permission)
    }

    /**
     * Matches the category title against string resources and keeps files by suffix, ignoring
     * case, so "Report.PDF" falls under PDF. The "all" category returns allDocFilesData itself,
     * while each other category returns a new ArrayList. "Recent" means any file with accessedTime
     * above 0, and an unknown title gives an empty list.
     */
    private fun filterData(typeList: String): ArrayList<FileItemInfo> {
        return when (typeList) {
            getString(R.string.main_item_title_all) -> allDocFilesData
            getString(R.string.main_item_title_text) -> ArrayList(allDocFilesData.filter {
                it.name.endsWith(".txt", true)
            })
            getString(R.string.main_item_title_excel) -> ArrayList(allDocFilesData.filter {
                it.name.endsWith(".xls", true) || it.name.endsWith(".xlsx", true)
            })
            getString(R.string.main_item_title_pdf) -> ArrayList(allDocFilesData.filter {
                it.name.endsWith(".pdf", true)
            })
            getString(R.string.main_item_title_powerpoint) -> ArrayList(allDocFilesData.filter {
                it.name.endsWith(".ppt", true) || it.name.endsWith(".pptx", true)
            })
            getString(R.string.main_item_title_word) -> ArrayList(allDocFilesData.filter {
                it.name.endsWith(".doc", true) || it.name.endsWith(".docx", true)
            })
            getString(R.string.main_item_title_favourite) -> ArrayList(allDocFilesData.filter {
                it.isFavourite
            })
            getString(R.string.main_item_title_recent) -> ArrayList(allDocFilesData.filter {
                it.accessedTime > 0
            })
            else -> arrayListOf()
        }
    }

    /**
     * Shows the interstitial only once it has loaded and when debug mode is off. Resetting the
     * counter only here keeps later taps trying until an ad is ready.
     */
    private fun showFullAds() {
        if (interstitialAd.isLoaded && !DebugConfig.ENABLE_DEBUG) {
            countClickOnItem = 0
            interstitialAd.show()
        }
    }

    /**
     * Dispatches on the clicked view's identity. Views not listed here do nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.imvGridType -> {
                switchViewTypeTo(HomeAdapter.VIEW_TYPE_GRID)
            }
            binding.imvListType -> {
                switchViewTypeTo(HomeAdapter.VIEW_TYPE_LIST)
            }
            binding.imvRefresh -> {
                // The flag makes the next load show progress. If permission is still missing, this
                // tap leads to a permission request instead.
                isClickOnRefresh = true
                checkAndLoadData()
            }
            binding.viewSearchBar, binding.imvSearch, binding.edtSearch -> {
                val intent = Intent(this, SearchActivity::class.java).apply {
                    putExtra(SearchActivity.EXTRA_KEY_FLAG, getString(R.string.app_name))
                    // Search receives the full scanned list, not a category slice.
                    putExtra(SearchActivity.EXTRA_KEY_VALUE, allDocFilesData as Serializable)
                }
                // The scene transition animation needs API 21, so older devices get a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
                } else {
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The adapter must exist before switchViewTypeTo, which reads and writes adapter.mViewType.
     */
    private fun setupView() {
        adapter = HomeAdapter(onClickItemListener)
        switchViewTypeTo(HomeAdapter.VIEW_TYPE_GRID)
        binding.apply {
            imvGridType.setOnClickListener(this@HomeActivity)
            imvListType.setOnClickListener(this@HomeActivity)
            imvRefresh.setOnClickListener(this@HomeActivity)
            viewSearchBar.setOnClickListener(this@HomeActivity)
            imvSearch.setOnClickListener(this@HomeActivity)
            edtSearch.setOnClickListener(this@HomeActivity)
            // The ad setup is queued on the main thread to run after onCreate returns. Until it
            // runs, interstitialAd is not yet assigned.
            recycleViewMain.post {
                MobileAds.initialize(this@HomeActivity)
                adView.loadAd(CommonUtil.adRequestForTest)
                interstitialAd = AdsUtil.createInterstitialAd(getString(R.string.ad_interstitial_home_unit_id))
                AdsUtil.loadNativeAd(this@HomeActivity, onLoadAdNativeListener,
                        getString(R.string.ad_id_native_advanced_home_unit_id))
            }
        }
    }

    // VIEW_TYPE_GRID = grid, anything else = list
    private fun switchViewTypeTo(viewType: Int) {
        if (adapter.mViewType == viewType) {
            return
        }
        when {
            viewType != HomeAdapter.VIEW_TYPE_GRID -> {
                binding.imvGridType.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                binding.imvListType.setBackgroundColor(ContextCompat.getColor(this,
                        R.color.color_background_type_active))
                adapter.mViewType = HomeAdapter.VIEW_TYPE_LIST
                binding.recycleViewMain.layoutManager = LinearLayoutManager(this)
                showAdsBanner()
            }
            else -> {
                binding.imvGridType.setBackgroundColor(ContextCompat.getColor(this,
                        R.color.color_background_type_active))
                binding.imvListType.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                adapter.mViewType = HomeAdapter.VIEW_TYPE_GRID
                // Grid mode lays the categories out in 3 columns, and list mode uses one column
                // from LinearLayoutManager.
                binding.recycleViewMain.layoutManager = GridLayoutManager(this, 3)
                showAdsNative()
            }
        }
        binding.recycleViewMain.setHasFixedSize(true)
        // The adapter is reattached after the layout manager changes, so its rows are rebuilt for
        // the new mViewType.
        binding.recycleViewMain.adapter = adapter
    }

    private fun showAdsBanner() {
        binding.adView.visibility = View.VISIBLE
        binding.viewAdUnified.visibility = View.GONE
    }

    /**
     * The native view appears only when an ad has loaded. Otherwise updateNativeAdsView reveals it
     * once onLoaded delivers one.
     */
    private fun showAdsNative() {
        binding.adView.visibility = View.GONE
        binding.viewAdUnified.visibility = if (currentNativeAd != null) View.VISIBLE else View.GONE
    }

    /**
     * The counters live in preferences, so they persist across launches. While no rating is
     * recorded and "maybe later" has been tapped fewer than 3 times, the 3rd, 5th and 7th counted
     * back presses open the rating dialog instead of leaving. Presses 1, 2, 4, 6 and 8 onward
     * leave normally.
     */
    override fun onBackPressed() {
        var countOnBackPress = PreferencesUtil.getInt("ON_BACK_PRESS_APP", 0)
        var countClickMaybeLater = PreferencesUtil.getInt("CLICK_MAYBE_LATER", 0)
        val isClickRated = PreferencesUtil.getBoolean("CLICK_RATED", false)
        if (!isClickRated) {
            // While the rating dialog is showing, back leaves at once and is not counted.
            if (ratingDialog != null && ratingDialog!!.isShowing) {
                super.onBackPressed()
                return
            }
            if (countClickMaybeLater < 3) {
                countOnBackPress++
                PreferencesUtil.putPreference("ON_BACK_PRESS_APP", countOnBackPress)
                ALog.e("countOnBackPress", "" + countOnBackPress)
                when (countOnBackPress) {
                    3, 5, 7 -> {
                        ratingDialog = DialogUtil.createCustomRatingBarDialog(this, false)
                        val tvMaybeLater = ratingDialog!!.findViewById<TextView>(R.id.tv_maybe_later)
                        val ratingBar = ratingDialog!!.findViewById<RatingBar>(R.id.ratingBar)
                        val tvSubmit = ratingDialog!!.findViewById<TextView>(R.id.tv_submit)
                        val edtFeedBack = ratingDialog!!.findViewById<EditText>(R.id.edt_feedback)
                        // The rating picks one of three outcomes. Above 3 (for example 4) marks
                        // the app as rated, opens the store and closes. Above 0 up to 3 shows
                        // feedback and submit and hides "maybe later". A rating of 0 restores
                        // "maybe later".
                        ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                            if (rating > 3) {
                                PreferencesUtil.putPreference("CLICK_RATED", true)
                                CommonUtil.openAppOnStore(this@HomeActivity)
                                closeRatingBarAndApp()
                            } else if (rating > 0) {
                                edtFeedBack.visibility = View.VISIBLE
                                tvSubmit.visibility = View.VISIBLE
                                tvMaybeLater.visibility = View.GONE
                            } else {
                                edtFeedBack.visibility = View.GONE
                                tvSubmit.visibility = View.GONE
                                tvMaybeLater.visibility = View.VISIBLE
                            }
                        }
                        // Each "maybe later" is stored. After the third one, the rating dialog is
                        // no longer offered.
                        tvMaybeLater.setOnClickListener {
                            countClickMaybeLater++
                            PreferencesUtil.putPreference("CLICK_MAYBE_LATER", countClickMaybeLater)
                            closeRatingBarAndApp()
                        }
                        // Submitting marks the app as rated, so the dialog never returns.
                        tvSubmit.setOnClickListener {
                            PreferencesUtil.putPreference("CLICK_RATED", true)
                            closeRatingBarAndApp()
                        }
                        ratingDialog!!.show()
                    }
                    else -> {
                        super.onBackPressed()
                    }
                }
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Dismisses the dialog only while the activity is still alive. It then calls the base
     * onBackPressed directly, so the back-press counting is not run again.
     */
    private fun closeRatingBarAndApp() {
        if (!isFinished()) {
            ratingDialog!!.dismiss()
        }
        super.onBackPressed()
    }

    /**
     * Releases the native ad held in currentNativeAd before the activity goes away.
     */
    override fun onDestroy() {
        currentNativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Passed to AdsUtil.loadNativeAd in setupView. Each new ad replaces the current one, and the
     * old ad is destroyed first.
     */
    private val onLoadAdNativeListener = object : AdsUtil.AdsNativeLoadListener {
        override fun onLoaded(unifiedNativeAd: UnifiedNativeAd) {
            if (currentNativeAd != null) {
                currentNativeAd!!.destroy()
            }
            currentNativeAd = unifiedNativeAd
            updateNativeAdsView()
        }

        override fun onFailed(loadAdError: LoadAdError) {
        }
    }

    /**
     * Fills the view every time, but makes it visible only in grid mode. In list mode it stays
     * hidden until showAdsNative runs on a switch to grid.
     */
    private fun updateNativeAdsView() {
        populateUnifiedNativeAdView(currentNativeAd!!, binding.viewAdUnified)
        if (adapter.mViewType == HomeAdapter.VIEW_TYPE_GRID) {
            binding.viewAdUnified.visibility = View.VISIBLE
        }
    }

    // Loads a native ad.
    private fun loadNativeAd() {
        val builder = AdLoader.Builder(this, getString(R.string.ad_id_native_advanced_home_unit_id))
        val videoOptions = VideoOptions.Builder().setStartMuted(false).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            if (isDestroyed) {
                unifiedNativeAd.destroy()
                return@forUnifiedNativeAd
            }
            if (currentNativeAd != null) {
                currentNativeAd!!.destroy()
            }
            currentNativeAd = unifiedNativeAd
            updateNativeAdsView()
        }

        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                ALog.e("onAdFailedToLoad", "\n           domain: " + loadAdError.domain +
                        ", code: " + loadAdError.code + ", message: " + loadAdError.message + " \"")
            }
        }).build().loadAd(CommonUtil.adRequestForTest)
    }

    /**
     * Populates a [UnifiedNativeAdView] object with data from a given
     * [UnifiedNativeAd].
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.apply {
            // Each asset view is registered with the ad view before setNativeAd is called at the
            // end.
            mediaView = findViewById(R.id.ad_media)
            headlineView = findViewById(R.id.tv_ad_headline)
            bodyView = findViewById(R.id.tv_ad_body)
            iconView = findViewById(R.id.imv_ad_icon)
            callToActionView = findViewById(R.id.tv_ad_call_to_action)
            (headlineView as TextView).text = nativeAd.headline
            mediaView.setMediaContent(nativeAd.mediaContent)
        }

        // A missing body or call-to-action becomes INVISIBLE, which keeps its space in the layout.
        // A missing icon becomes GONE instead.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd)
    }
}
