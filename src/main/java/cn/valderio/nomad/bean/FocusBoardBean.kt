/*
 * Holds a board's id, summary, subject, thumbnail and count together with a user's id, nickname
 * and head image; count is a String.
 */
package cn.valderio.nomad.bean

data class FocusBoardBean(val board_id: Int,
                          val board_summary: String,
                          val board_subject: String,
                          val count: String,
                          val thumb_img: String,
                          val user_id: Int,
                          val nickname: String,
                          val head_img: String)
