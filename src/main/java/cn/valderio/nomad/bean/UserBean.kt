/*
 * Immutable user record whose generated equality compares all five fields together.
 */
package cn.valderio.nomad.bean

data class UserBean(
    val user_focus:Int,
    val fans : Int,
    val user_id:Int,
    val nickname:String,
    val head_img:String
)
