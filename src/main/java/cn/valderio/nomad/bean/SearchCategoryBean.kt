/*
 * Immutable pair of a category name and integer id, compared by value.
 */
package cn.valderio.nomad.bean

data class SearchCategoryBean(
    val category_name:String,
    val category_id:Int
)
