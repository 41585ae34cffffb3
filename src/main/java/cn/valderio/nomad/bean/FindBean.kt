/*
 * Immutable aggregate of UserBean, InterestBean and ImageDetailsBean lists plus the interest
 * heading fields.
 */
package cn.valderio.nomad.bean

data class FindBean(
    val user_count: String, val user: List<UserBean>, val interest_focus: Int, val interest_title: String,
    val interest_summay: String, val interest: List<InterestBean>, val list: List<ImageDetailsBean>
)
