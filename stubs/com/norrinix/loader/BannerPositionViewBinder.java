// Stand-in for the Reaper ad SDK's binder of banner-position ads, which wrap their content.
package com.norrinix.loader;

public class BannerPositionViewBinder extends NativeViewBinder {
}
