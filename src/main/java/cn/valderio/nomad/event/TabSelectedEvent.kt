package cn.valderio.nomad.event

/**
 * Event asking MainFragment to select the tab at position.
 */
class TabSelectedEvent(val position: Int)
