/*
 * Immutable id and category name pair, held in CategoryBean's list.
 */
package cn.valderio.nomad.bean

data class CategoryChildBean(val id: Int, val category_name: String)
