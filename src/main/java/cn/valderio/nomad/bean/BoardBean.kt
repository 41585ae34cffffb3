/*
 * Board holding a list of thumbnail strings; only board_focus is var and can change after
 * construction.
 */
package cn.valderio.nomad.bean

import java.io.Serializable

data class BoardBean(
    val id: Int,
    val subject: String,
    val summary: String,
    val category_id: Int,
    val subset_id: Int,
    val count: String,
    val thumb_img: List<String>,
    var board_focus: Int
) : Serializable
