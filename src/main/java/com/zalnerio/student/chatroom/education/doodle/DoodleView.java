/*
 * Strokes are kept per page number and only the current page's list is drawn, over the background
 * colour and the page bitmap. A touch builds a shape through DoodleEngine on ACTION_DOWN, extends
 * it on moves and lets it go on up or cancel; touches are refused while the pen is locked, drawing
 * is off or a playback runs. Playback is a posted runnable that raises playbackShown every 300 ms,
 * and onDraw reads that counter to decide how many strokes to show. Changing page cancels the
 * playback and the stroke in progress.
 */
package com.zalnerio.student.chatroom.education.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnerio.student.chatroom.education.doodle.shape.DoodleShape;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whiteboard: draws the page image and, over it, the strokes drawn on that page with the shape
 * DoodleEngine registers for the paint type. Touches are mapped onto the board through the origin
 * (screen position of the board's top-left). A page turn is sent over the RTS session named by the
 * loaded document, in DoodleDataHandler's format.
 */
public class DoodleView extends View {

    public enum Region {
        BOTH
    }

    /**
     * Listener given with the document.
     */
    public interface DoodleViewListener {
    }

    /**
     * Delay between revealed strokes: with 5 strokes, stroke 1 shows at 300 ms and playback ends
     * at 1500 ms.
     */
    private static final long PLAYBACK_STEP_MS = 300;

    /**
     * Strokes of each page in drawing order; currentShapes() creates a page's list on first use,
     * so a key may hold an empty list.
     */
    private final Map<Integer, List<DoodleShape>> pageShapes = new HashMap<>();
    /**
     * Bitmap filtering smooths the page image when it is stretched to the board size.
     */
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Set by loadDocument; while it is null, displayDoodle changes the page locally but sends
     * nothing.
     */
    private String sessionName;
    private DoodleViewListener listener;
    private int bgColor = Color.WHITE;
    private int paintColor = Color.BLACK;
    private int paintSize = 3;
    /**
     * Mode number looked up in DoodleEngine; the default 0 builds a shape only if a class is
     * registered for 0.
     */
    private int paintType;
    /**
     * Subtracted from raw screen coordinates: origin (100, 200) and a raw touch at (150, 260) give
     * board point (50, 60).
     */
    private float originX;
    private float originY;
    /**
     * Zero or less makes the page image fill the view's own size instead.
     */
    private int boardWidth;
    private int boardHeight;
    private Bitmap image;
    /**
     * Both this and drawingEnabled must be true for a touch to draw.
     */
    private boolean enableView = true;
    private boolean drawingEnabled = true;
    private int page;
    /**
     * Stroke of the gesture in progress; null between gestures or when the engine built nothing.
     */
    private DoodleShape currentShape;
    /**
     * -1 when no playback runs; otherwise the number of the current page's strokes onDraw shows,
     * starting at 0.
     */
    private int playbackShown = -1;

    /**
     * Each run reveals one more stroke; once the count reaches the list size it resets to -1 and
     * stops reposting, so every stroke is drawn again.
     */
    private final Runnable playbackStep = new Runnable() {
        @Override
        public void run() {
            playbackShown++;
            if (playbackShown >= currentShapes().size()) {
                playbackShown = -1;
            } else {
                postDelayed(this, PLAYBACK_STEP_MS);
            }
            invalidate();
        }
    };

    public DoodleView(Context context) {
        super(context);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the board to a document: docPath names the RTS session page turns are sent over.
     */
    public void loadDocument(String docPath, Map<String, List<DoodleEvent>> transactions, Region region,
                             int bgColor, int paintColor, Context context, DoodleViewListener listener) {
        this.sessionName = docPath;
        this.bgColor = bgColor;
        this.paintColor = paintColor;
        this.listener = listener;
        invalidate();
    }

    public void setPaintSize(int size) {
        paintSize = size;
    }

    public void setPaintType(int type) {
        paintType = type;
    }

    public void setOrigin(float x, float y) {
        originX = x;
        originY = y;
    }

    public void setSize(int width, int height) {
        boardWidth = width;
        boardHeight = height;
        invalidate();
    }

    public void setImageView(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    /**
     * Pen lock: false while the teacher forbids drawing.
     */
    public void setEnableView(boolean enable) {
        enableView = enable;
    }

    public void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
    }

    public void setPage(int pageCount, int currentPage) {
        showPage(currentPage);
    }

    /**
     * Shows the page and, when send is set, sends the page turn to the session.
     */
    public void displayDoodle(String name, int page, int count, int step, float ratio, boolean send) {
        // The page switches before sending, so the local board turns even without a session.
        showPage(page);
        if (send && sessionName != null) {
            // Page 3, step 1 sends the UTF-8 bytes of type=1&page=3&step=1.
            byte[] data = DoodleDataHandler.pageTurn(page, step).getBytes(Charset.forName("UTF-8"));
            RTSManager2.getInstance().sendData(new RTSTunData(sessionName, null, data, data.length));
        }
    }

    /**
     * Draws the strokes of the current page again one by one.
     */
    public void playBack() {
        // Cancels a queued step so two runnables never advance playbackShown together.
        removeCallbacks(playbackStep);
        // An empty page returns with playbackShown untouched, so touch input stays enabled.
        if (currentShapes().isEmpty()) {
            return;
        }
        // Starting at 0 hides every stroke for the first frame.
        playbackShown = 0;
        invalidate();
        postDelayed(playbackStep, PLAYBACK_STEP_MS);
    }

    /**
     * Drops strokes, the stroke in progress, the page image and the listener; the session name and
     * colours are kept.
     */
    public void release() {
        removeCallbacks(playbackStep);
        playbackShown = -1;
        pageShapes.clear();
        currentShape = null;
        image = null;
        listener = null;
    }

    private void showPage(int newPage) {
        // Only a real page change cancels playback and the stroke in progress; showing the same
        // page again keeps both.
        if (newPage != page) {
            removeCallbacks(playbackStep);
            playbackShown = -1;
            currentShape = null;
        }
        page = newPage;
        invalidate();
    }

    private List<DoodleShape> currentShapes() {
        List<DoodleShape> shapes = pageShapes.get(page);
        if (shapes == null) {
            shapes = new ArrayList<>();
            pageShapes.put(page, shapes);
        }
        return shapes;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so no stroke is added while playback runs
        // or either flag is off.
        if (!enableView || !drawingEnabled || playbackShown >= 0) {
            return false;
        }
        float x = event.getRawX() - originX;
        float y = event.getRawY() - originY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // paintSize is in dp: size 3 at density 2 gives a 6 px stroke.
                int width = Math.round(paintSize * getResources().getDisplayMetrics().density);
                currentShape = DoodleEngine.getInstance().createShape(paintType, x, y, paintColor, width);
                // Not consuming ACTION_DOWN means the view gets no further events of this gesture.
                if (currentShape == null) {
                    return false;
                }
                // Added at once so the stroke is drawn while it is still being extended.
                currentShapes().add(currentShape);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentShape != null) {
                    currentShape.extendTo(x, y);
                }
                // On up the final point is added before the stroke is let go.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    currentShape = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentShape = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        if (image != null && !image.isRecycled()) {
            int width = boardWidth > 0 ? boardWidth : getWidth();
            int height = boardHeight > 0 ? boardHeight : getHeight();
            // A page decoded as ALPHA_8 is drawn in the paint's colour.
            imagePaint.setColor(Color.BLACK);
            canvas.drawBitmap(image, null, new Rect(0, 0, width, height), imagePaint);
        }
        List<DoodleShape> shapes = currentShapes();
        // During playback only the first playbackShown strokes are drawn, capped at the list size.
        int count = playbackShown >= 0 ? Math.min(playbackShown, shapes.size()) : shapes.size();
        for (int i = 0; i < count; i++) {
            shapes.get(i).draw(canvas);
        }
    }
}
