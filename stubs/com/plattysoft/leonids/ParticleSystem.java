// Stand-in for the Leonids ParticleSystem: a one-shot burst of bitmap particles drawn over the activity, fading out at the end of their life.
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final Random random = new Random();
    private long fadeOutMillis;
    private float speedMin;
    private float speedMax;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = bitmap;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this(activity, maxParticles, toBitmap(drawable), timeToLive);
    }

    /** The particles fade out over the last milliseconds of their life. */
    public ParticleSystem setFadeOut(long milliseconds) {
        fadeOutMillis = milliseconds;
        return this;
    }

    /** Speeds in pixels per millisecond; each particle takes one in this range, in a random direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    /** Emits the particles at once from the emitter's centre. */
    public void oneShot(View emitter, int numParticles) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null) return;
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        float x = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        ParticleField field = new ParticleField(activity);
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            field.particles.add(new float[]{x, y, (float) (Math.cos(angle) * speed), (float) (Math.sin(angle) * speed)});
        }
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            field.elapsed = (float) a.getAnimatedValue();
            field.invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                parent.removeView(field);
            }
        });
        animator.start();
    }

    /**
     * Any drawable that is not a BitmapDrawable is drawn once into a bitmap at its intrinsic size,
     * at least 1 by 1, so in this stub an AnimationDrawable gives one still frame, where the
     * library animates each particle through it.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Draws every particle (x, y, speed x, speed y) where it has flown after the elapsed time. */
    private final class ParticleField extends View {
        final List<float[]> particles = new ArrayList<>();
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        float elapsed;

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float left = timeToLive - elapsed;
            int alpha = fadeOutMillis > 0 && left < fadeOutMillis ? (int) (255 * left / fadeOutMillis) : 255;
            paint.setAlpha(Math.max(0, alpha));
            for (float[] p : particles) {
                float px = p[0] + p[2] * elapsed - bitmap.getWidth() / 2f;
                float py = p[1] + p[3] * elapsed - bitmap.getHeight() / 2f;
                canvas.drawBitmap(bitmap, px, py, paint);
            }
        }
    }
}
