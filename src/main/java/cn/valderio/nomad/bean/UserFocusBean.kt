/*
 * Pairs a GetList-wrapped list of FocusBoardBean with a FocusUserBean list.
 */
package cn.valderio.nomad.bean

data class UserFocusBean(
    val board: GetList<List<FocusBoardBean>>,
    val user: List<FocusUserBean>
)
