/*
 * Shows a text file's contents on one screen. onCreate takes the file name, path and URI from the
 * launching intent, puts the name in the toolbar, and wires back and share buttons. It then reads
 * the file at the path through FileUtil and places the text in the content view.
 */
package com.renvemex.ui.reader

import android.net.Uri
import android.os.Bundle
import com.renvemex.base.BaseActivity
import com.renvemex.documentapp.filereader.databinding.ActivityTextReaderBinding
import com.renvemex.utils.FileUtil
import java.io.File

class TextReaderActivity : BaseActivity() {
    private lateinit var binding: ActivityTextReaderBinding
    var name : String? = null
    var uri : Uri? = null
     var path: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTextReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        name = intent.getStringExtra("fileName")
        path = intent.getStringExtra("filePath")
        // The launching intent must carry a Uri under "fileUri". Sharing uses this URI, while the
        // displayed text comes from the path.
        uri = intent.extras!!["fileUri"] as Uri


        binding.toolbar.tvTitle.text = name

        binding.toolbar.imvBack.setOnClickListener { finish() }

        binding.toolbar.imvAction.setOnClickListener{
            shareFileViaEmail(uri,name!!)
        }
        loadData()
    }

    private fun loadData() {
        binding.tvContent.text = loadFile()
    }
    /**
     * Reads by path, not URI, on the calling thread, which is the onCreate thread when called from
     * loadData.
     */
    fun loadFile(): String {

        val file = File(path)
        return FileUtil.getTextFromTxtFile(file)
    }
}
