/*
 * Immutable category with an id, a name and its CategoryChildBean children.
 */
package cn.valderio.nomad.bean

data class CategoryBean(val id: Int, val category_name: String, val list: List<CategoryChildBean>)
