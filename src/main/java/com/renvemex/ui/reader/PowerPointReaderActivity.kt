/*
 * An empty AppActivity subclass: all behaviour comes from AppActivity.
 */
package com.renvemex.ui.reader

import com.wxiwei.office.officereader.AppActivity

class PowerPointReaderActivity : AppActivity()
