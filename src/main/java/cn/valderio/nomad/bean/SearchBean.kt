package cn.valderio.nomad.bean

import java.io.Serializable

/**
 * 搜索数据类
 */
data class SearchBean(val searches: ArrayList<String>) : Serializable
