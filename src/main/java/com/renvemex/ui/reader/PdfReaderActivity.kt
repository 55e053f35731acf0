/*
 * Shows a PDF from a URI in a PDFView, taking the URI, a file path and a display name from the
 * launching intent. onCreate runs initData, then initView, then loadFile(null), in that order,
 * because the toolbar title and loadFile both read fields that initData fills. The activity is its
 * own page-change, load and page-error listener. On each page change it writes the page into
 * fileInfo, and loadFile uses fileInfo.gotoPage as the starting page. A password error reopens the
 * file through an input dialog, and a floating button opens a menu of screenshot, share, favourite
 * and go-to-page actions, with its open state kept in fabExpanded.
 */
package com.renvemex.ui.reader

import android.content.Intent
import android.os.Bundle
import android.net.Uri
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.renvemex.base.BaseActivity
import com.renvemex.config.ALog
import com.renvemex.documentapp.filereader.R
import com.renvemex.documentapp.filereader.databinding.ActivityPdfReaderBinding
import com.renvemex.model.Constants
import com.renvemex.model.FileItemInfo
import com.renvemex.model.InputDialogOnClickListener
import com.renvemex.utils.CommonUtil
import com.renvemex.utils.PreferencesUtil
import com.renvemex.utils.RealPathUtil
import com.shockwave.pdfium.PdfPasswordException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PdfReaderActivity : BaseActivity(), OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set only on the non-ACTION_VIEW path when the intent carries EXTRA_KEY_FILE_INFO; while it
     * is null the favourite button stays hidden and pages are neither restored nor saved.
     */
    private var fileInfo: FileItemInfo? = null
    private var filePath: String? = ""
    private var fileName: String? = ""
    private var fileUri: Uri? = null
    /**
     * True while the sub-menu buttons are showing; only openSubMenusFab and closeSubMenusFab
     * change it, and the main button's click handler reads it to pick which one to call.
     */
    private var fabExpanded = false
    var zoomedOut = true
    private lateinit var binding: ActivityPdfReaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initData()
        initView()
        loadFile(null)
    }

    private fun initAds() {
        MobileAds.initialize(this)
    }

    /**
     * password is null on the first attempt and is set only after a password error.
     */
    fun loadFile(password: String?) {
        // fileUri stays null when the intent had no data or initData threw before assigning it, so
        // nothing is handed to the viewer.
        if (fileUri == null) {
            showToast(R.string.text_msg_pdf_uri_null)
            return
        }
        // Opens at index 0 unless fileInfo holds a page that onPageChanged saved earlier.
        var gotoPageNumber: Int = 0
        if (fileInfo != null) gotoPageNumber = fileInfo!!.gotoPage
        binding.pdfView.fromUri(fileUri).defaultPage(gotoPageNumber)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this)
            .pageFitPolicy(FitPolicy.BOTH)
            .scrollHandle(DefaultScrollHandle(this))
            .onPageError(this)
            .onError { t: Throwable ->
                if (t is PdfPasswordException) {
                    // Each OK calls loadFile again with the typed text; a wrong password raises
                    // the same exception and brings the dialog back, while Cancel leaves the view
                    // unloaded.
                    showInputTextDialog("Please input your password file",
                        getString(R.string.type_your_pass_file), "",
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        object : InputDialogOnClickListener {
                            override fun onOKButtonOnClick(text: String?) {
                                loadFile(text)
                            }

                            override fun onCancelButtonOnClick() {}
                        })
                } else {
                    showToast("Error to load file!")
                }
            }.password(password).load()
    }

    private fun initData() {
        try {
            // A file opened from another app arrives as ACTION_VIEW with a data URI; launches from
            // inside the app pass the name, path and URI as extras instead.
            if (Intent.ACTION_VIEW == intent.action) {
                fileUri = intent.data
                if (fileUri != null) {
                    ALog.e("Intent ", "action = " + intent.action + " type = " + intent.type)
                    ALog.e("Intent ", " fileUri = $fileUri")
                    ALog.e("Intent ", " fileUri.getPath = " + fileUri!!.path)
                    filePath = RealPathUtil.getRealPath(this, fileUri!!)
                }
            } else {
                fileName = intent.getStringExtra("fileName")
                filePath = intent.getStringExtra("filePath")
                // Throws if the extras or the "fileUri" entry are missing, and the catch below
                // then only logs it. Fields assigned before the throw keep their values, and
                // fileUri stays null.
                fileUri = intent.extras!!["fileUri"] as Uri
                if (intent.hasExtra("EXTRA_KEY_FILE_INFO")) {
                    fileInfo =
                        intent.getSerializableExtra("EXTRA_KEY_FILE_INFO") as FileItemInfo
                }
            }
        } catch (e: Exception) {
            ALog.e("PdfReaderActivity exception", e.message.toString())
        }
        if (TextUtils.isEmpty(filePath)) {
            if (!TextUtils.isEmpty(intent.dataString)) {
                filePath = intent.dataString
                val index = filePath!!.indexOf(":")
                if (index > 0) {
                    // Skip the scheme separator "://"
                    filePath = filePath!!.substring(index + 3)
                }
                filePath = Uri.decode(filePath)
            }
        }
        if (!TextUtils.isEmpty(filePath)) {
            // Keeps only what follows the first "/raw:"; the 5 is that marker's length. For
            // example, "/document/raw:/storage/x.pdf" becomes "/storage/x.pdf".
            if (filePath!!.contains("/raw:")) {
                filePath = filePath!!.substring(filePath!!.indexOf("/raw:") + 5)
            }
        }
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
            // Takes the last path segment, so "/storage/docs/a.pdf" gives "a.pdf". When the
            // separator is at index 0 or absent, the whole path is used, so "/a.pdf" stays
            // "/a.pdf".
            val separatorIndex = filePath!!.lastIndexOf(File.separator)
            fileName = if (separatorIndex > 0) filePath!!.substring(separatorIndex + 1) else filePath
        }
    }

    private fun initView() {
        initFabView()
        binding.toolbar.imvSwitchMode.visibility = View.GONE
        binding.toolbar.tvTitle.text = fileName
        binding.toolbar.imvBack.setOnClickListener { finish() }
        // Posting queues the ad setup on the main thread to run after the current layout pass, not
        // during onCreate.
        binding.pdfView.post {
            initAds()
            binding.adView.loadAd(CommonUtil.adRequestForTest)
        }
    }

    private fun initFabView() {
        if (fileInfo == null) {
            binding.viewFab.layoutFabFavourite.visibility = View.GONE
        } else {
            binding.viewFab.layoutFabFavourite.visibility = View.VISIBLE
            val fabFavourite = binding.viewFab.fabFavourite
            fabFavourite.setImageResource(
                if (fileInfo!!.isFavourite) R.drawable.ic_favourite_active else R.drawable.ic_favourite_inactive
            )
        }
        // A single button toggles the menu, with the icon switching between add and close.
        binding.viewFab.fab.setOnClickListener {
            if (fabExpanded) {
                closeSubMenusFab()
            } else {
                openSubMenusFab()
            }
        }
        binding.viewFab.fabSnapscreen.setOnClickListener {
            closeSubMenusFab()
            val zoomOutAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.zoomout)
            binding.root.startAnimation(zoomOutAnim)
            // The 180 ms delay lets the zoom-out animation play before the screenshot is taken on
            // the main thread. The capture is skipped if isFinished reports true by then.
            GlobalScope.launch(Dispatchers.Default) {
                delay(180)
                withContext(Dispatchers.Main) {
                    if (!isFinished()) {
                        CommonUtil.takeScreenShotAndGotoImageEditor(
                            this@PdfReaderActivity, Constants.SNAP_SCREEN_FILE_PATH,
                            2
                        )
                    }
                }
            }
        }
        binding.viewFab.fabShare.setOnClickListener {
            // Shares the content URI, not the resolved filePath.
            shareFileViaEmail(fileUri, fileName!!)

            closeSubMenusFab()
        }
        binding.viewFab.fabFavourite.setOnClickListener {
            // This button can only be reached when fileInfo is non-null, because its layout is
            // GONE otherwise and openSubMenusFab shows it only when fileInfo exists. The new state
            // is saved before the icon is updated.
            fileInfo!!.isFavourite = !fileInfo!!.isFavourite
            PreferencesUtil.saveFileInfoToPref(fileInfo!!)
            val fabFavourite = binding.viewFab.fabFavourite
            fabFavourite.setImageResource(
                if (fileInfo!!.isFavourite) R.drawable.ic_favourite_active else R.drawable.ic_favourite_inactive
            )
            closeSubMenusFab()
        }
        binding.viewFab.fabGotopage.setOnClickListener {
            showInputTextDialog("",
                getString(R.string.type_your_page_to_go), "", InputType.TYPE_CLASS_NUMBER,
                object : InputDialogOnClickListener {
                    override fun onOKButtonOnClick(text: String?) {
                        if (!TextUtils.isEmpty(text)) {
                            // The dialog takes a 1-based page number but jumpTo is 0-based, so
                            // typing "5" opens index 4. A number too long for an Int is ignored.
                            text!!.toIntOrNull()?.let { binding.pdfView.jumpTo(it - 1) }
                        }
                    }

                    override fun onCancelButtonOnClick() {}
                })
            closeSubMenusFab()
        }
        // The menu always starts collapsed, and fabExpanded starts false.
        closeSubMenusFab()
    }

    fun closeSubMenusFab() {
        // Without fileInfo the favourite layout stays GONE instead of becoming INVISIBLE, so it
        // takes up no space.
        if (fileInfo != null) binding.viewFab.layoutFabFavourite.visibility =
            View.INVISIBLE
        binding.viewFab.layoutFabGotopage.visibility = View.INVISIBLE
        binding.viewFab.layoutFabShare.visibility = View.INVISIBLE
        binding.viewFab.layoutFabSnapscreen.visibility = View.INVISIBLE
        binding.viewFab.fab.setImageResource(R.drawable.ic_baseline_add_24)
        fabExpanded = false
    }

    private fun openSubMenusFab() {
        if (fileInfo != null) binding.viewFab.layoutFabFavourite.visibility = View.VISIBLE
        binding.viewFab.layoutFabGotopage.visibility = View.VISIBLE
        binding.viewFab.layoutFabShare.visibility = View.VISIBLE
        binding.viewFab.layoutFabSnapscreen.visibility = View.VISIBLE
        binding.viewFab.fab.setImageResource(R.drawable.ic_baseline_close_24)
        fabExpanded = true
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        ALog.e("onPageChanged ", "pageNumber $page")
        binding.tvPageNumber.visibility = View.VISIBLE
        // page is 0-based, so index 2 of 10 pages shows as "3 / 10".
        binding.tvPageNumber.text = "" + (page + 1) + " / " + pageCount
        if (fileInfo != null) {
            // Saved on every page change, so the next loadFile with this fileInfo opens on the
            // last page viewed.
            fileInfo!!.gotoPage = page
            PreferencesUtil.saveFileInfoToPref(fileInfo!!)
        }
    }

    override fun loadComplete(nbPages: Int) {
        ALog.e("loadComplete ", "loadComplete + page " + nbPages)
    }

    override fun onPageError(page: Int, t: Throwable?) {
        ALog.e("PDF onPageError", "Cannot load page $page")
        // The page number in this message is the viewer's 0-based index, unlike the 1-based
        // counter above.
        showToast("Cannot load page $page")
    }
}
