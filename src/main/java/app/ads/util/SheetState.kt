/*
 * Holds a state code together with an expanded flag.
 */
package app.ads.util

class SheetState(val stateCode: Int, val expanded: Boolean)
