/*
 * Turns raw MotionEvents into drag callbacks and, where the platform supports it, pinch-scale
 * callbacks for one OnGestureListener. newInstance picks a detector by SDK level, and the three
 * detectors form a chain. FroyoDetector feeds each event to a ScaleGestureDetector and suppresses
 * drags while a scale is in progress. EclairDetector tracks which pointer is active and where it
 * sits in the event. CupcakeDetector turns movement of that pointer past a 5-pixel threshold into
 * onPointerDragged calls, with the current and start positions and a flag set on the first
 * reported move.
 */
package mobile.forex.android;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Интерфейс, определяющий события touch и scale.
 * 
 * В зависимости от версии Android автоматически возвращается
 * версия обработчика событий.
 */
public abstract class VersionedGestureDetector {

    /**
     * Обратный вызов для уведомления об изменении
     */
    public static interface OnGestureListener {
        public boolean onPointerDragged(int currentX, int currentY, int startX, int startY, boolean start);
        public void onScale(float scaleFactor);
    }

    OnGestureListener mListener;
    
    /**
     * Возвращает обработчик для данной версии Android
     * 
     * @param c контекст
     * @param mListener обработчик событий
     */
    public static VersionedGestureDetector newInstance(Context c, OnGestureListener mListener) {
        VersionedGestureDetector detector = null;
        // Build.VERSION.SDK is the level as a string. Levels below ECLAIR get the single-pointer
        // detector; ECLAIR up to FROYO adds pointer tracking; FROYO and later also get scaling.
        final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeDetector();
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new EclairDetector();
       } else {
            detector = new FroyoDetector(c);
        }

        // Assigned after construction, so no detector may use mListener in its constructor; the
        // Froyo scale callback reads it only when a scale event arrives.
        detector.mListener = mListener;
        return detector;
    }

    
    /**
     * Обработчик события
     * 
     * @param ev событие
     * @return true, если событие удачно обработано
     */
    public abstract boolean onTouchEvent(MotionEvent ev);

    
    /**
     * Версия для Cupcake
     */
    private static class CupcakeDetector extends VersionedGestureDetector {
        int mLastTouchX;
        int mLastTouchY;
        /**
         * Movement is measured from the last reported position, not the start. A move of 4 pixels
         * in x and 3 in y is ignored and leaves the last position unchanged, so small steps add up
         * until one axis reaches 5.
         */
        final float mTouchSlop = 5;
        /**
         * -1 means no touch is in progress; both are reset on up or cancel.
         */
        int mPointerStartX = -1;
        int mPointerStartY = -1;
        /**
         * Set on touch down and on a change of active pointer; cleared after the first move that
         * passes the threshold.
         */
        boolean isFirstMotionEvent = false; // Первое перемещение после нажатия

        float getActiveX(MotionEvent ev) {
            return ev.getX();
        }       
      
        float getActiveY(MotionEvent ev) {
            return ev.getY();
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
        	if (ev == null) return false;
        	
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    final int x = (int)getActiveX(ev);
                    final int y = (int)getActiveY(ev);

                    mPointerStartX = x;
                    mPointerStartY = y;
                    mLastTouchX = x;
                    mLastTouchY = y;
                    isFirstMotionEvent = true;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final int x = (int)getActiveX(ev);
                    final int y = (int)getActiveY(ev);

                    
                    final int dx = Math.abs(x - mLastTouchX);
                    final int dy = Math.abs(y - mLastTouchY);

                    
                    if (dx < mTouchSlop && dy < mTouchSlop) {
                        // палец сдвинулся меньше, чем на mTouchSlop
                        break;
                    }
                    
                    // When shouldDrag returns false, the last position and the first-move flag
                    // still advance, so skipped moves are not reported later.
                    if (shouldDrag()) {
                        mListener.onPointerDragged(x, y,
                                mPointerStartX, mPointerStartY, isFirstMotionEvent);
                    }
                    
                    mLastTouchX = x;
                    mLastTouchY = y;
                    isFirstMotionEvent = false;
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    mPointerStartX = -1;
                    mPointerStartY = -1;
                    isFirstMotionEvent = false;
                	break;
                }
            }

            // Returns true for every non-null event, including actions it does not handle.
            return true;
        }

        boolean shouldDrag() { return true; }
        
    }

    /**
     * Версия для Eclair
     */
    private static class EclairDetector extends CupcakeDetector {
        private static final int INVALID_POINTER_ID = -1;
        private int mActivePointerId = INVALID_POINTER_ID;
        /**
         * Index of the active pointer in the current event. It is refreshed before each call to
         * the base handler, so getActiveX and getActiveY read that pointer.
         */
        private int mActivePointerIndex = 0;

        @Override
        float getActiveX(MotionEvent ev) {
            return ev.getX(mActivePointerIndex);
        }       
      
        @Override
        float getActiveY(MotionEvent ev) {
            return ev.getY(mActivePointerIndex);
        }
    
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();
            // Masking strips the pointer index bits, so secondary pointer actions match their base
            // action code.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    mActivePointerId = ev.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                        
                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) 
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId) {
                        // Этот указатель уходит; выберем новые активные указатели
                        // для другого указателя и скорректируем соответственно.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        final int x = (int)ev.getX(newPointerIndex);
                        final int y = (int)ev.getY(newPointerIndex);
                        
                        // Начальная и последняя позиции переносятся на новый
                        // указатель, поэтому следующее перемещение начнётся
                        // с него без прыжка.
                        mPointerStartX = mLastTouchX = x;
                        mPointerStartY = mLastTouchY = y;
                        isFirstMotionEvent = true;
                        
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }
            // After up or cancel the id is invalid and findPointerIndex gives -1, but the base
            // handler reads no position for those actions.
            mActivePointerIndex = ev.findPointerIndex(mActivePointerId);
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Версия для Froyo
     */
    private static class FroyoDetector extends EclairDetector {
        private ScaleGestureDetector mDetector;
        
        public FroyoDetector(Context context) {
            // The scale callback passes the listener the factor reported for this step, not a
            // running total.
            mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    mListener.onScale(detector.getScaleFactor());
                    return true;
                }
            });
        }
        
        @Override
        boolean shouldDrag() {
            // Drags are suppressed for as long as a pinch is being tracked.
            return !mDetector.isInProgress();
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isInProgress is already current when
            // the base class asks shouldDrag about this same event.
            mDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

}
