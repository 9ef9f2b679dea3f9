// Stand-in for the Reaper ad SDK's app compliance info of an ad.
package com.norrinix.loader;

public class ReaperAppMiitInfo {
}
