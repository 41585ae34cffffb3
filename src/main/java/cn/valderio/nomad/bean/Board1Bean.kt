/*
 * Board fields like BoardBean, but thumb_img is one string; board_focus alone is mutable.
 */
package cn.valderio.nomad.bean

import java.io.Serializable

data class Board1Bean(
    val id: Int,
    val subject: String,
    val summary: String,
    val category_id: Int,
    val subset_id: Int,
    val count: String,
    val thumb_img: String,
    var board_focus: Int
) : Serializable
