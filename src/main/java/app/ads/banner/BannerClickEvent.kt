/*
 * Marker event posted on EventBus when either banner network reports a click.
 */
package app.ads.banner

class BannerClickEvent {}
