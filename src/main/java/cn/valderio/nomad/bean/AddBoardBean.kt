/*
 * Serializable board fields, including its category and subset ids.
 */
package cn.valderio.nomad.bean

import java.io.Serializable

data class AddBoardBean(
    val id: Int,
    val subject: String,
    val summary: String,
    val category_id: Int,
    val subset_id: Int
) : Serializable
