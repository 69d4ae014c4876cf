package com.zenritec.chatui.wordscore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Word pronunciation scores: the list of scored words, then one word's phonemes. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordScoreTest {
    private static String word(String w, int score, String phone, int phoneScore) {
        return "{\"result\":{\"details\":[{\"char\":\"" + w + "\",\"score\":" + score
                + ",\"phone\":[{\"char\":\"" + phone + "\",\"score\":" + phoneScore + "}]}]}}";
    }

    /** Robolectric draws no frames: draws 100 of the score view, one a millisecond, as a screen does; returns the last. */
    private static Bitmap animated(View scores) {
        Bitmap shown = Bitmap.createBitmap(scores.getWidth(), scores.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) {
            shown.eraseColor(0);
            scores.draw(new Canvas(shown));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        return shown;
    }

    @Test
    public void scoresListedAndShown() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        String extra = "[" + word("apple", 86, "ae", 90) + "," + word("pear", 54, "eh", 40) + "]";
        // nothing in the app starts WordScoreListActivity (orphan; no caller in src/main/java)
        Activity list = AppDriver.open(new Intent(main, WordScoreListActivity.class).putExtra("EXTRA", extra));
        ListView lv = list.findViewById(R.id.score_list);
        assertEquals(2, lv.getAdapter().getCount());
        Screens.save(list, "word-score-list");
        lv.performItemClick(null, 1, 1);
        Activity show = AppDriver.open(AppDriver.waitForStarted(list, WordScoreShowActivity.class.getName()));
        assertEquals("pear", ((TextView) show.findViewById(R.id.show_word)).getText().toString());
        Screens.save(show, "word-score-show");
    }

    @Test
    public void redrawAfterTheScoreAnimationKeepsTheScreen() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // orphan, as above
        Activity list = AppDriver.open(new Intent(main, WordScoreListActivity.class).putExtra("EXTRA", "[" + word("pear", 54, "eh", 40) + "]"));
        ((ListView) list.findViewById(R.id.score_list)).performItemClick(null, 0, 0);
        Activity show = AppDriver.open(AppDriver.waitForStarted(list, WordScoreShowActivity.class.getName()));
        // the count to 40 and on to 54 ends in about 60 frames; the later ones are redraws after it
        animated(show.findViewById(R.id.show_view));
        assertFalse(show.isFinishing());
        Screens.save(show, "word-score-show-done");
    }

    @Test
    public void nextWordIsShownAsWhenOpenedFromTheList() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        String extra = "[" + word("apple", 86, "ae", 90) + "," + word("pear", 54, "eh", 40) + "]";
        // orphan, as above
        Activity list = AppDriver.open(new Intent(main, WordScoreListActivity.class).putExtra("EXTRA", extra));
        ListView lv = list.findViewById(R.id.score_list);
        lv.performItemClick(null, 0, 0);
        Activity show = AppDriver.open(AppDriver.waitForStarted(list, WordScoreShowActivity.class.getName()));
        animated(show.findViewById(R.id.show_view));
        AppDriver.tap(show.findViewById(R.id.show_next));
        Bitmap paged = animated(show.findViewById(R.id.show_view));
        Screens.save(show, "word-score-show-next");
        lv.performItemClick(null, 1, 1);
        Activity opened = AppDriver.open(AppDriver.waitForStarted(list, WordScoreShowActivity.class.getName()));
        assertTrue(animated(opened.findViewById(R.id.show_view)).sameAs(paged));
    }

    @Test
    public void badTextGivesNoList() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // orphan, as above
        Activity list = AppDriver.open(new Intent(main, WordScoreListActivity.class).putExtra("EXTRA", "not json"));
        assertNull(((ListView) list.findViewById(R.id.score_list)).getAdapter());
    }
}
