/*
 * Watches an activity's decor view on every global layout pass and compares the visible window
 * height with the last recorded height. A drop of more than 200 px is reported as the keyboard
 * being shown, and a rise of more than 200 px as it being hidden. register creates an observer and
 * then attaches the listener to it.
 */
package com.zalnerio.student.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {

    private KeyboardHeightListener listener;

    private View decorView;

    /**
     * Zero means no baseline yet; the first layout pass only records the height.
     */
    int lastHeight;

    public KeyboardHeightObserver(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);

                        int screenHeight = r.height();

                        if (lastHeight == 0) {
                            lastHeight = screenHeight;
                            return;
                        }

                        if (lastHeight != screenHeight) {
                            // Example: 1800 px before and 1100 px now gives onKeyboardShown(700)
                            // and a new baseline of 1100. A change of 200 px or less leaves the
                            // baseline as it was, so small steps can add up until one comparison
                            // passes the threshold.
                            if (lastHeight - screenHeight > 200) {
                                // The baseline still moves when no listener is set.
                                if (listener != null) {
                                    listener.onKeyboardShown(lastHeight - screenHeight);
                                }
                                lastHeight = screenHeight;
                            } else if (screenHeight - lastHeight > 200) {
                                if (listener != null) {
                                    listener.onKeyboardHidden(screenHeight - lastHeight);
                                }
                                lastHeight = screenHeight;
                            }
                        }
                    }
                }
        );
    }

    private void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public static void register(Activity activity, KeyboardHeightListener listener) {
        KeyboardHeightObserver observer = new KeyboardHeightObserver(activity);
        observer.setListener(listener);
    }

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }
}
