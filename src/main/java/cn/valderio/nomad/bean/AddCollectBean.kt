/*
 * Serializable collect entry linking a url to a board_id, with place and coordinates kept as
 * strings.
 */
package cn.valderio.nomad.bean

import java.io.Serializable

data class AddCollectBean(
    val id: Int,
    val url: String,
    val board_id: Int,
    val subject: String,
    val summary: String,
    val longitude: String,
    val latitude: String,
    val place: String
) : Serializable
