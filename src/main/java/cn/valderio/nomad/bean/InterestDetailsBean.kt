package cn.valderio.nomad.bean

/**
 * 感兴趣的内容的详情
 */
class InterestDetailsBean(
        val interest: List<InterestBean>
)
