/*
 * Immutable account record whose thirteen fields are all non-null.
 */
package cn.valderio.nomad.bean

import java.io.Serializable

/**
 * Serializable works here because every property is an Int or String, both serializable.
 */
data class UserInfoBean(
    val id:Int,
    val mobile: String,
    val nickname: String,
    val username: String,
    val head_img: String,
    val token: String,
    val auth_status: String,
    val gender: Int,
    val city: String,
    val homepage: String,
    val professional: String,
    val birthday: String,
    val about: String
):Serializable
