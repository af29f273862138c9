/*
 * A live wallpaper service whose engine paints the whole surface in one fixed colour. It repaints
 * when the surface is first created and again on every change of format or size, and has no
 * drawing loop or animation.
 */
package com.lorranix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Stand-in for the live wallpaper's scene renderer, which is not rebuilt here:
 * its engine fills the surface with one plain colour.
 */
public class WallpaperActivity extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                fill(holder);
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                fill(holder);
            }

            void fill(SurfaceHolder holder) {
                Canvas canvas = holder.lockCanvas();
                // lockCanvas can return null when the surface cannot be drawn on. In that case
                // nothing is drawn and nothing is unlocked, because unlockCanvasAndPost must pair
                // with a lock that succeeded.
                if (canvas != null) {
                    canvas.drawColor(Color.rgb(21, 101, 192));
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        };
    }
}
