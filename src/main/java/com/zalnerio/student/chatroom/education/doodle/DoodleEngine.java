package com.zalnerio.student.chatroom.education.doodle;

import com.zalnerio.student.chatroom.education.doodle.shape.DoodleShape;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the shape class of each drawing mode and builds shapes of it. A shape class needs a public
 * constructor (Float startX, Float startY, Integer color, Integer strokeWidth).
 */
public class DoodleEngine {
    private static final DoodleEngine instance = new DoodleEngine();
    private final Map<Integer, Class<? extends DoodleShape>> shapes = new HashMap<>();

    public static DoodleEngine getInstance() {
        return instance;
    }

    public void register(int mode, Class<? extends DoodleShape> shapeClass) {
        shapes.put(mode, shapeClass);
    }

    /**
     * Null when no class is registered for the mode or it cannot be built.
     */
    DoodleShape createShape(int mode, float x, float y, int color, int strokeWidth) {
        Class<? extends DoodleShape> shapeClass = shapes.get(mode);
        if (shapeClass == null) {
            return null;
        }
        try {
            return shapeClass.getConstructor(Float.class, Float.class, Integer.class, Integer.class)
                    .newInstance(x, y, color, strokeWidth);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
