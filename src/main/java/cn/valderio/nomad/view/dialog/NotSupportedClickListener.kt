/*
 * Shared click listener that only shows a not-supported toast, used for buttons without a feature.
 */
package cn.valderio.nomad.view.dialog

import android.view.View

import cn.valderio.nomad.R

import me.lanmezo.libs.util.ToastUtils

object NotSupportedClickListener:View.OnClickListener {
    override fun onClick(view: View) {
        ToastUtils.showShort(R.string.temporary_does_not_support)
    }

}
