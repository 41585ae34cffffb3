/*
 * Pairs a board's id, summary, subject and thumbnail with one image's id, thumbnail, URL, summary,
 * subject and size; width and height are kept as strings.
 */
package cn.valderio.nomad.bean

data class Image1Bean(val board_id: Int,
                      val board_summary: String,
                      val board_subject: String,
                      val thumb_img: String,
                      val img_id: Int,
                      val img_thumb_img: String,
                      val img_url: String,
                      val img_summary: String,
                      val img_subject: String,
                      val img_width: String,
                      val img_height: String)
