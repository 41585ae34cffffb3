/*
 * Immutable video entry where every field, id included, is a String.
 */
package cn.valderio.nomad.bean

data class VideoListBean(
    val id: String,
    val title: String,
    val video: String,
    val img: String,
    val timelog: String
)
