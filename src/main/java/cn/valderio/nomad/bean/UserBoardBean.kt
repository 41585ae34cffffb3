/*
 * Immutable profile summary combining a user's fields with a list of BoardBean entries, which is
 * included in its equality.
 */
package cn.valderio.nomad.bean

data class UserBoardBean(

    val img_count: Int,
    val list: List<BoardBean>,
    val nickname: String,
    val head_img: String,
    val about: String,
    val count: Int,
    val user_focus: Int,
    val user_id: Int,
    val focus_num:Int,
    val collect_num:Int
)
