/*
 * Single-method callback that hands an Int board id to whoever implements it.
 */
package cn.valderio.nomad.view.listener

//关注板块回调
interface OnFocusBoardListener {

    fun focusBoard(board_id: Int)

}
