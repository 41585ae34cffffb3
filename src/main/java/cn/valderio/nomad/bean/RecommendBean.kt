package cn.valderio.nomad.bean

/**
 *推荐页的数据类
 */
data class RecommendBean (val board: List<BoardBean>,
                          val img: List<ImageListBean>)
