/*
 * Immutable data class combining board fields, image fields including width and height, and user
 * fields in one record.
 */
package cn.valderio.nomad.bean

data class CollectBean(val board_id: Int, val board_summary: String, val board_subject: String, val id: Int,
                       val thumb_img: String, val img_url: String, val summary: String, val subject: String,
                       val width: Int, val height: Int, val user_id: Int, val nickname: String, val head_img: String)
