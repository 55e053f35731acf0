/*
 * Title, icon resource and a mutable count starting at zero.
 */
package com.renvemex.model

class MainItem(val name: String, val iconResource: Int) {
    var itemCount: Int = 0
}
