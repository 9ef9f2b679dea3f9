package unnamed;

import android.graphics.Bitmap;

/**
 * Stack blur: a triangle-weighted blur of the given radius, done as two box blur passes per axis.
 * Returns a new bitmap; the source is left alone.
 */
class StackBlur implements BitmapFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, float level) {
        int radius = Math.round(level);
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int half = Math.max(1, radius / 2);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, half, 1, w);
            boxBlur(tmp, pixels, h, w, half, w, 1);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs every line of src into dst: lines have length len, count lines, neighbours are step
     * apart and lines lineStep apart.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int count, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, rs = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + clamp(i, len) * step];
                a += p >>> 24; rs += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / div) << 24) | ((rs / div) << 16) | ((g / div) << 8) | (b / div);
                int in = src[base + clamp(i + r + 1, len) * step];
                int outP = src[base + clamp(i - r, len) * step];
                a += (in >>> 24) - (outP >>> 24);
                rs += ((in >> 16) & 0xff) - ((outP >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((outP >> 8) & 0xff);
                b += (in & 0xff) - (outP & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
