/*
 * Moves and zooms the touched view: each event goes first to a ScaleGestureDetector, whose
 * callback scales the view, then to a switch that turns one-finger moves into translation. Both
 * paths work on the photo field, which is set from each event before the detector sees it.
 */
package base.app.gallery.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Lets the user place the photo inside the frame: one finger moves the view, two fingers pinch
 * to zoom it.
 */
public class PhotoTouchListener implements View.OnTouchListener {

    public final ScaleGestureDetector scaleDetector;
    public View photo;
    public float lastX, lastY;
    /** Set when a finger lifts during a pinch, so the drag restarts from the finger that stays. */
    public boolean restartDrag;

    public PhotoTouchListener(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so it multiplies
                // the current scale; scaleX serves both axes, which keeps them equal.
                float scale = photo.getScaleX() * detector.getScaleFactor();
                photo.setScaleX(scale);
                photo.setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        photo = view;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                restartDrag = false;
                // Raw screen coordinates, which the view's own translation doesn't shift: a down
                // at x 100 and a move to x 130 add 30 to the translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                restartDrag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) break;
                if (!restartDrag) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                restartDrag = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        return true;
    }
}
