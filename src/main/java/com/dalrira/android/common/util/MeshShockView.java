/*
 * Draws a bitmap through a 20-by-20 mesh whose vertices startAnimator pushes outward along a ring
 * that travels from the centre. The constructor fills origin with the flat grid and copies it to
 * verts. On each animator frame the listener stores progress, warp rebuilds verts from origin, and
 * invalidate makes onDraw draw the bitmap through verts, scaled to the view's size. origin is not
 * changed after construction, so every frame starts from the flat grid.
 */
package com.dalrira.android.common.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Draws a bitmap through a mesh and, on startAnimator, sends a shock wave out from its centre:
 * a ring of displacement that travels to the edges and dies away.
 */
public class MeshShockView extends View {
    /**
     * Cells per side; the mesh has MESH + 1 = 21 vertices per row and column, 441 in all.
     */
    private static final int MESH = 20;
    private static final long DURATION = 1000;

    private final Bitmap bitmap;
    /**
     * Vertex x,y pairs in row-major order, 21 * 21 * 2 = 882 floats, in bitmap pixel coordinates.
     */
    private final float[] origin = new float[(MESH + 1) * (MESH + 1) * 2];
    private final float[] verts = new float[origin.length];
    private float progress = 1f;

    public MeshShockView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        int index = 0;
        for (int y = 0; y <= MESH; y++) {
            for (int x = 0; x <= MESH; x++) {
                // Spreads columns evenly: on a 200-pixel-wide bitmap, x = 10 gives 100 and x = 20
                // gives 200, the right edge.
                origin[index++] = bitmap.getWidth() * x / (float) MESH;
                origin[index++] = bitmap.getHeight() * y / (float) MESH;
            }
        }
        // Until the first animation frame verts equals origin, so the bitmap draws undistorted.
        System.arraycopy(origin, 0, verts, 0, origin.length);
    }

    public void startAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                warp();
                invalidate();
            }
        });
        animator.start();
    }

    private void warp() {
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        // The distance from the centre to a corner, and the radius the ring reaches at progress 1.
        // A 300 by 400 bitmap gives hypot(150, 200) = 250, so waveWidth is about 41.7 and
        // amplitude at progress 0.5 is about 6.9 pixels.
        float maxRadius = (float) Math.hypot(cx, cy);
        float waveRadius = maxRadius * progress;
        float waveWidth = maxRadius / 6f;
        float amplitude = waveWidth / 3f * (1f - progress);
        for (int i = 0; i < origin.length; i += 2) {
            float dx = origin[i] - cx;
            float dy = origin[i + 1] - cy;
            float distance = (float) Math.hypot(dx, dy);
            float offset = distance - waveRadius;
            // The centre vertex is skipped to avoid dividing by zero. Vertices more than waveWidth
            // from the ring stay at their grid position.
            if (distance == 0 || Math.abs(offset) > waveWidth) {
                verts[i] = origin[i];
                verts[i + 1] = origin[i + 1];
                continue;
            }
            // Push is the full amplitude on the ring (offset 0) and falls to cos(±π/2) = 0 at the
            // band's edges. It is applied along the unit vector pointing away from the centre.
            float push = amplitude * (float) Math.cos(offset / waveWidth * Math.PI / 2);
            verts[i] = origin[i] + dx / distance * push;
            verts[i + 1] = origin[i + 1] + dy / distance * push;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        // Maps the bitmap coordinates in verts onto the view's current size.
        canvas.scale(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
        canvas.restore();
    }
}
