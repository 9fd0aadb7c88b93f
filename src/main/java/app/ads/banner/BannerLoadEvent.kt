/*
 * Marker event posted on EventBus after a banner load succeeds or fails.
 */
package app.ads.banner

class BannerLoadEvent {}
