package cn.valderio.nomad.bean

/**
 * 感兴趣的内容
 */
data class InterestBean (val id: Int,
                         val category_name: String,
                         val thumb_img: String,
                         val interest_summay: String)
