/*
 * Groups eight read-only lists into one value: seven of InterestBean and one of VideoListBean,
 * each under its own property.
 */
package cn.valderio.nomad.bean

data class FindListBean(val index: List<InterestBean>,
                        val video: List<VideoListBean>,
                        val fy: List<InterestBean>,
                        val mg: List<InterestBean>,
                        val ym: List<InterestBean>,
                        val rw: List<InterestBean>,
                        val wc: List<InterestBean>,
                        val cl: List<InterestBean>)
