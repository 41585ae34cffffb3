package cn.valderio.nomad.bean

/**
 * 图片详情
 */
data class ImageDetailsBean(
        val id: Int,
        val thumb_img: String,
        val img_url: String,
        val summary: String,
        val subject: String,
        val width: Int,
        val height: Int,
        val board_id: Int,
        val longitude: String,
        val latitude: String,
        val place: String,
        val board_subject: String,
        val category_id: Int,
        val category_name: String,
        val user_id: Int,
        val nickname: String,
        val head_img: String,
        val img_collect: Int,
        val collect_num: String
)
