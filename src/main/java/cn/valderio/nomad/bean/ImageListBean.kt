/*
 * Holds one image entry for lists, and RecommendBean carries a list of these next to its boards.
 */
package cn.valderio.nomad.bean

/**
 * Its fields match the first eleven of ImageDetailsBean, and longitude and latitude are kept as
 * strings.
 */
data class ImageListBean (val id: Int,
                          val thumb_img: String,
                          val img_url: String,
                          val summary: String,
                          val subject: String,
                          val width: Int,
                          val height: Int,
                          val board_id: Int,
                          val longitude: String,
                          val latitude: String,
                          val place: String)
