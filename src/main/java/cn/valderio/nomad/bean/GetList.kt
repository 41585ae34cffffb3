/*
 * Wraps one value of any type T in a mutable property named list.
 */
package cn.valderio.nomad.bean

class GetList<T>(var list: T)
