/*
 * Lists screenshot images in a four-column grid and opens a tapped image in the image editor. Each
 * onResume and each refresh tap runs a permission check. If no request is needed, loadFiles runs
 * at once. Otherwise onRequestPermissionsResult either loads the files or shows a notice.
 * loadFiles scans the screenshot folder on a background coroutine and hands the list to the
 * adapter on the main thread. isFirstTime decides whether the adapter is attached or only
 * refreshed. isClickOnRefresh decides whether the spinner shows. After a file opens, the
 * interstitial ad created in setupView is shown, but only if it has loaded and debug mode is off.
 */
package com.renvemex.ui.screenshot

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.renvemex.base.BaseActivity
import com.renvemex.config.ALog
import com.renvemex.config.DebugConfig
import com.renvemex.documentapp.filereader.R
import com.renvemex.documentapp.filereader.databinding.ActivityScreenshotBinding
import com.renvemex.model.Constants
import com.renvemex.utils.AdsUtil
import com.renvemex.utils.CommonUtil
import com.renvemex.utils.FileUtil
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import android.os.Bundle

class ScreenShotActivity : BaseActivity() {
    /**
     * Set by the refresh button and cleared by showProgress, so only the load that follows a tap
     * shows the spinner.
     */
    var isClickOnRefresh: Boolean = false
    var isFirstTime = true
    private var clickUri: Uri? = null
    private var countClickOnFile = 0
    private lateinit var binding: ActivityScreenshotBinding
    private lateinit var adapter: ScreenShotAdapter
    private lateinit var interstitialAd: InterstitialAd
    val mimetype: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScreenshotBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MobileAds.initialize(this)
        setupView()
    }

    override fun onResume() {
        super.onResume()
        checkAndLoadData()
    }

    private fun loadFiles() {
        GlobalScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                if (!isFinished()) {
                    // Later loads from onResume run without the spinner, and its visibility stays
                    // as it was.
                    if (isFirstTime || isClickOnRefresh) {
                        showProgress()
                    }
                }
            }
            val listImages = FileUtil.loadFilesFrom(
                Constants.SCREENSHOT_FOLDER_PATH,
                Constants.EXTENSIONS_SCREENSHOT_FILE
            )
            withContext(Dispatchers.Main) {
                if (!isFinished()) {
                    // The first result fills the adapter and then attaches it to the list. Every
                    // later result goes through notifyUpdateAllDataSetChanged.
                    if (isFirstTime) {
                        isFirstTime = false
                        adapter.updateAllData(listImages)
                        binding.recycleView.adapter = adapter
                    } else {
                        adapter.notifyUpdateAllDataSetChanged(listImages)
                    }
                    closeProgress()
                }
            }
        }
    }


    private fun checkAndLoadData() {
        // A false result means loading starts now. Otherwise loading waits for
        // onRequestPermissionsResult.
        if (!requestSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
            loadFiles()
        }
    }


    private fun showFullAds() {
        if (interstitialAd.isLoaded && !DebugConfig.ENABLE_DEBUG) {
            interstitialAd.show()
        }
    }

    internal fun showProgress() {
        binding.progressLoader.visibility = View.VISIBLE
        binding.imvRefresh.visibility = View.GONE
        isClickOnRefresh = false

    }

    internal fun closeProgress() {
        binding.progressLoader.visibility = View.GONE
        binding.imvRefresh.visibility = View.VISIBLE
    }

    private fun setupView() {
        binding.imvBack.setOnClickListener { onBackPressed() }
        adapter = ScreenShotAdapter(onClickFileListener)
        // Four items per row.
        val layoutManager = GridLayoutManager(this, 4)
        binding.recycleView.layoutManager = layoutManager
        binding.recycleView.setHasFixedSize(true )
        // Swipe-to-refresh is turned off, so imvRefresh is the only manual refresh.
        binding.swipeContainer.isEnabled = false
        binding.imvRefresh.setOnClickListener {
            isClickOnRefresh = true
            checkAndLoadData()
        }
        binding.adView.loadAd(CommonUtil.adRequestForTest)
        // showFullAds uses this ad, so it depends on setupView having run in onCreate.
        interstitialAd = AdsUtil.createInterstitialAd(getString(R.string.ad_interstitial_screenshot_unit_id))
    }

    private fun showNotifyAcceptPermission() {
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
        // Both request codes 1 and 2 load files when the first result is granted. For example,
        // code 1 with a granted result loads the list. An empty grantResults array, or a denial,
        // leads to the notice.
        if ((requestCode == 1 || requestCode == 2) && (grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        ) {
            loadFiles()
        } else {
            showNotifyAcceptPermission()
        }
    }

    private var onClickFileListener = View.OnClickListener { view ->
        val index = view.tag as Int
        val fileInfo = adapter.getItemAt(index)
        // Only items of type "FILE" with a non-empty path open. Empty files get a toast instead of
        // the editor.
        if (fileInfo != null
            && fileInfo.itemType == "FILE" && !TextUtils.isEmpty(fileInfo.path)
        ) {
            val file = File(fileInfo.path)
            if (FileUtil.isFileEmpty(file)) {
                showToast(R.string.text_file_empty)
            } else {
                CommonUtil.gotoImageEditor(this, fileInfo.path, 1)
                showFullAds()
            }
        }
    }
}
