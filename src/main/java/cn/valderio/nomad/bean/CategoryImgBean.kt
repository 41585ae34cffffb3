/*
 * Outside code can only read these fields; they start as null, null and 0.
 */
package cn.valderio.nomad.bean

class CategoryImgBean {

    var category_name: String? = null
        private set
    var thumb_img: List<String>? = null
        private set
    var id: Int = 0
        private set
}
