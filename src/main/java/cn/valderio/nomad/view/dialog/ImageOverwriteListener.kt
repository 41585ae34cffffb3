/*
 * Answers true to every replace query from FileUtils.copyFile.
 */
package cn.valderio.nomad.view.dialog

import me.lanmezo.libs.util.FileUtils

internal object ImageOverwriteListener : FileUtils.OnReplaceListener {
    override fun onReplace(): Boolean {
        return true
    }
}
