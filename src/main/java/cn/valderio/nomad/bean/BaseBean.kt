/*
 * Response wrapper whose four fields have private setters, so code outside the class can only read
 * them; toString prints all four.
 */
package cn.valderio.nomad.bean

class BaseBean {
    var  code: Int = 0
        private set
    var  result: String? = null
        private set
    var  time: Long = 0
        private set
    var  data: Any? = null
        private set

    override fun toString(): String {
        return "BaseBean{" +
                "code=" + code +
                ", result='" + result + "'" +
                ", time=" + time +
                ", data=" + data +
                "}"
    }
}
