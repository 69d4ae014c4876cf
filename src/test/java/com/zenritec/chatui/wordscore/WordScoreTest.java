package com.zenritec.chatui.wordscore;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Word pronunciation scores: the list of scored words, then one word's phonemes. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordScoreTest {
    private static String word(String w, int score, String phone, int phoneScore) {
        return "{\"result\":{\"details\":[{\"char\":\"" + w + "\",\"score\":" + score
                + ",\"phone\":[{\"char\":\"" + phone + "\",\"score\":" + phoneScore + "}]}]}}";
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
    public void badTextGivesNoList() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // orphan, as above
        Activity list = AppDriver.open(new Intent(main, WordScoreListActivity.class).putExtra("EXTRA", "not json"));
        assertNull(((ListView) list.findViewById(R.id.score_list)).getAdapter());
    }
}
