/*
 * Prepares and shows a theme's lock-screen wallpaper. parseWallpaper first runs the base parse,
 * then picks an image file from Global.themePath by aspect ratio. It reads only that image's
 * bounds to set the view's width and height, records the file name and asks the shared bitmap
 * loader to preload it. refreshWallpaper later loads the bitmap by the recorded name and redraws,
 * so it relies on parseWallpaper having succeeded first. File names are appended straight onto
 * Global.themePath, so that path must end with a separator.
 */
package com.quadetia.wallpaper;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;

import org.xmlpull.v1.XmlPullParser;

import unnamed.EngineUtil;

public class WallpaperView extends BaseWallpaperView
{
    public static final String TAG = "Wallpaper";
    public WallpaperView(EngineUtil engineUtil)
    {
        super(engineUtil);
    }

    @Override
    public boolean parseWallpaper(XmlPullParser xmlParser, String themeDirectory)
    {
        // If the base parse fails, return before any file lookup so the size fields and wallpaper
        // name stay untouched.
        boolean isOk = super.parseWallpaper(xmlParser, themeDirectory);
        if (!isOk)
            return false;
        try
        {
            // getTrueWallpaper never returns null; at worst it yields the plain default name,
            // which may still not exist on disk.
            String trueFileName = getTrueWallpaper();
            Log.i(TAG, "wallpaper file=" + trueFileName);

            File fileCheck = new File(Global.themePath + trueFileName);
            if (!fileCheck.exists())
            {
                Log.i(TAG,
                        "wallpaper file not exists, path"
                                + fileCheck.getAbsolutePath());
                return false;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
            // and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(Global.themePath + trueFileName, options);
            widthValue.set(Global.screenWidth);
            // Width is pinned to the screen width and height is scaled to keep the image's
            // proportions, multiplying before dividing to limit integer truncation. Example: a
            // 1080x1920 image on a 720-wide screen gives 1920*720/1080 = 1280.
            int actualHeight = options.outHeight * Global.screenWidth / options.outWidth;
            // Height never falls below the screen height. Example: a 1920x1080 image on a 720x1280
            // screen computes 405, which is raised to 1280.
            if (actualHeight < Global.screenHeight)
                actualHeight = Global.screenHeight;
            heightValue.set(actualHeight);
            // Only a computed height of exactly 853 changes here, to 854; every other value passes
            // through.
            if (heightValue.get() == 853f)
                heightValue.set(854f);
            setWallpaperName(trueFileName);
            Global.bitmapLoader.preload(Global.themePath + trueFileName, -1f);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            isOk = false;
        }

        return isOk;
    }

    @Override
    protected boolean refreshWallpaper()
    {
        try
        {
            // If loadBitmap throws, the assignment never happens, so the previous wallpaperBitmap
            // stays and false is returned.
            wallpaperBitmap = Global.loadBitmap(wallpaperName, this, -1f);
            this.invalidate();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    // Picks the "default_lock_wallpaper_<a>_<b>.jpg" file whose a/b ratio is
    // closest to the screen's height/width ratio, falling back to the default file.
    private String getTrueWallpaper()
    {
        File folder = new File(Global.themePath);
        // listFiles returns null when the path is not a readable directory, which the check below
        // treats the same as no matches.
        File[] filterArray = folder.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                String filename = file.getName();
                // The plain default file is excluded here because it is scored separately as the
                // starting candidate.
                if (filename.startsWith("default_lock_wallpaper")
                        && !filename.equals("default_lock_wallpaper.jpg"))
                    return true;
                else
                    return false;
            }
        });
        if (filterArray == null || filterArray.length == 0)
            return "default_lock_wallpaper.jpg";
        String fileName = "default_lock_wallpaper.jpg";
        float screenAspect = (float) Global.screenHeight / (float) Global.screenWidth;
        // The fallback file is scored as if its ratio were 400/225 (about 1.778), so a 720x1280
        // screen (1280/720, about 1.778) starts at distance 0.
        float defaultRatio = 400f / 225f;
        float bestDistance = aspectDistance(screenAspect, defaultRatio);
        for (File file : filterArray)
        {
            try
            {
                String tmpName = file.getName();
                // Example trace: "default_lock_wallpaper_16_9.jpg" becomes "16_9", which splits
                // into 16 and 9 for a ratio of about 1.778.
                tmpName = tmpName.replace("default_lock_wallpaper_", "");
                tmpName = tmpName.replace(".jpg", "");
                String[] sizes = tmpName.split("_");
                float fileWidth = Float.parseFloat(sizes[0]);
                float fileHeight = Float.parseFloat(sizes[1]);
                float fileRatio = fileWidth / fileHeight;
                float fileDistance = aspectDistance(screenAspect, fileRatio);
                // Because the test is <=, a file that ties the current best replaces it, so ties
                // go to whichever file listFiles returns later.
                if (fileDistance <= bestDistance)
                {
                    try
                    {
                        bestDistance = fileDistance;
                        fileName = file.getName();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            catch (Exception e)
            {
                continue;
            }
        }
        return fileName;
    }

    /**
     * Returns the absolute difference of the two ratios, so being above or below the screen ratio
     * counts the same.
     */
    private float aspectDistance(float aspectH, float fileAspect)
    {
        return aspectH > fileAspect ? aspectH - fileAspect : fileAspect
                - aspectH;
    }
}
