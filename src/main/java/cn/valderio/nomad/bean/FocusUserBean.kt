/*
 * Holds a user's id, nickname, head image and fans count as read-only values.
 */
package cn.valderio.nomad.bean

data class FocusUserBean(val id: Int,
                         val fans_count: String,
                         val nickname: String,
                         val head_img: String)
