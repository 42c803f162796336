/*
 * Drives GameArea with synthetic finger events and reads the renderer's focus to check panning and
 * pinch zoom, then counts log lines by tag to check what one frame and one mark group draw. The
 * event helper builds a pointer per given y, all on one fixed x, so every gesture is purely
 * vertical; drag and pinch chain those events under one shared down time so the view reads them as
 * one gesture. Expected focus values are accumulated in the test, so each assertion depends on the
 * ones before it passing.
 */
package dorsaren.com.vectorrace;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import dorsaren.com.vectorrace.util.Coords;
import dorsaren.com.vectorrace.util.SetPoint;
import dorsaren.com.vectorrace.util.SetPointGroup;
import dorsaren.com.vectorrace.util.Track;
import dorsaren.com.vectorrace.util.UnitSingleton;

@RunWith(RobolectricTestRunner.class)
public class GameAreaTest {

    /**
     * Every pointer sits on this x, so only vertical distances matter to the gestures below.
     */
    private static final float X = 240;
    /**
     * The point each gesture starts from; drag moves up from it and pinch keeps its two fingers
     * centred on it.
     */
    private static final float Y = 400;

    /**
     * Pointer ids run 0 to n-1 so they match the pointer index 1 that pinch encodes in its
     * POINTER_DOWN and POINTER_UP actions.
     */
    private static MotionEvent event(long downTime, int action, float... ys) {
        int count = ys.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = X;
            coords[i].y = ys[i];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta state, button state, device, edge flags, source and flags are all 0 and both
        // precisions are 1; only the down time, which the caller passes, ties several events into
        // one gesture.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties,
                coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger moves up the screen by the given number of pixels. */
    private static void drag(GameArea area, float pixels) {
        long down = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, Y));
        // A smaller y means the finger moves up the screen by the given pixels.
        area.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, Y - pixels));
        area.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, Y - pixels));
    }

    /** Two fingers around the same point move apart or together through the given spans. */
    private static void pinch(GameArea area, float... spans) {
        long down = SystemClock.uptimeMillis();
        // Pointer 0 goes down first at the top of the first span, then pointer 1 joins at the
        // bottom, so the pair starts already spread by spans[0].
        area.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, Y - spans[0] / 2));
        area.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), Y - spans[0] / 2, Y + spans[0] / 2));
        // Each span is sent as one move; for 300, 400, 1600 the fingers spread to over five times
        // their first distance, well past any zoom cap.
        for (float span : spans) {
            area.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, Y - span / 2, Y + span / 2));
        }
        float last = spans[spans.length - 1];
        // Pointer 1 lifts first and pointer 0 last, which closes the two-finger gesture the way a
        // device reports it.
        area.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), Y - last / 2, Y + last / 2));
        area.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, Y - last / 2));
    }

    @Test
    public void dragMovesTheFocusWithinTheBackgroundAndPinchZoomsWithinItsRange() {
        GameArea area = GameHost.gameArea(GameHost.startLocalRace("Ann", "Bob", 0));
        MyGLRenderer renderer = area.getmRenderer();
        // At zoom 1 a drag moves the focus by 3 units per 2 view widths of the finger's path.
        float step = 3 * 60 * 2 / UnitSingleton.getInstance().getWidth();
        // The baseline; later assertions add to it with +=, so a drift in one check carries into
        // the rest.
        float focus = renderer.getFocusX();

        drag(area, 60);
        assertEquals(focus += step, renderer.getFocusX(), 1e-4);
        drag(area, 100000);
        // A 100000 pixel drag would leave the background, and the expected focus is unchanged, so
        // the whole move is dropped rather than clamped to the edge.
        assertEquals("a drag past the background is refused", focus, renderer.getFocusX(), 1e-4);

        // Spreading from 300 to 1600 pixels asks for more than five times the zoom, so the zoom is
        // held at its cap and a 60 pixel drag then moves the focus by only step / 1.5.
        pinch(area, 300, 400, 1600);
        drag(area, 60);
        assertEquals("zoom stops at 1.5", focus += step / 1.5f, renderer.getFocusX(), 1e-4);
        // Closing from 1600 to 300 pixels asks for under a fifth of the zoom, below the 0.4 floor,
        // so the same drag moves the focus by step / 0.4, which is 2.5 steps.
        pinch(area, 1600, 1500, 300);
        drag(area, 60);
        assertEquals("zoom stops at 0.4", focus + step / 0.4f, renderer.getFocusX(), 1e-4);
    }

    @Test
    public void aFrameDrawsBackgroundTrackVectorsPendingMoveAndMarks() {
        LocalMultiplayerActivity race = GameHost.startLocalRace("Ann", "Bob", 0);
        GameArea area = GameHost.gameArea(race);
        MyGLRenderer renderer = area.getmRenderer();
        // The track is private to the renderer and read by reflection to learn how many pieces the
        // frame should draw.
        Track track = GameHost.field(renderer, "mTrack");

        // Logs from starting the race are cleared so only the one frame's calls are counted.
        ShadowLog.clear();
        // The frame is drawn on the GL thread, and the call returns only once it has run.
        GameHost.onGl(area, () -> renderer.onDrawFrame(null));

        assertEquals(1, ShadowLog.getLogsForTag("Background").size());
        // Each piece logs once, and the track once more.
        assertEquals(track.getSize() + 1, ShadowLog.getLogsForTag("Fragment.draw").size());
        // Both cars' start vectors and the pending move.
        assertEquals(3, ShadowLog.getLogsForTag("calcPoints").stream()
                .filter(log -> log.msg.startsWith("Start coords")).count());
        // One SetPoint log per mark, nine in all.
        assertEquals(9, ShadowLog.getLogsForTag("SetPoint").size());
    }

    @Test
    public void marksDrawAtAQuarterUnitAndAGroupMovesOnlyItsNine() {
        // Fixes the screen size UnitSingleton scales from before any point is built, so the logged
        // size comes from known dimensions.
        UnitSingleton.getInstance().update(480, 800);
        SetPoint extra = new SetPoint();
        extra.setCoords(new Coords(0, 0));
        SetPointGroup group = new SetPointGroup(new Coords(2, 4));
        // The extra point becomes the tenth child, after the nine the group builds around (2, 4).
        group.addNew(extra);
        group.setCoords(new Coords(3, 4));

        ShadowLog.clear();
        group.draw(new float[16]);
        // Log index 9 is the extra point's draw; it still shows 0.0, 0.0 after the group moved to
        // (3, 4), so setCoords moved only the nine.
        assertEquals("Coords, size: 0.0, 0.0, 0.05", ShadowLog.getLogsForTag("SetPoint").get(9).msg);
    }
}
