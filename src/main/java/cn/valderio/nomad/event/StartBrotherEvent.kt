/*
 * Holds one ISupportFragment so it can be passed along as an event object.
 */
package cn.valderio.nomad.event

import me.yokeyword.fragmentation.ISupportFragment

class StartBrotherEvent(val fragment: ISupportFragment)
