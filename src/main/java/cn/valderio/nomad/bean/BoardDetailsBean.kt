/*
 * Immutable value holder for a board and its ImageListBean list.
 */
package cn.valderio.nomad.bean

/**
 * Being a data class, equality and copy cover all twelve properties.
 */
data class BoardDetailsBean(val list: List<ImageListBean>, val board_subject: String, val board_summary: String,
                            val board_id: Int, val category_id: Int, val subset_id: Int, val category_name: String,
                            val nickname: String, val head_img: String, val fans: String, val count: Int, val board_focus: Int)
