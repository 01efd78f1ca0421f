package com.zalterix.sdk.live.tv.ui.viewcode.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.logic.http.UrlConfig;
import com.zalterix.sdk.live.tv.ui.base.FragmentController;
import com.zalterix.sdk.live.tv.ui.authorize.activity.AuthorizeActivity;
import com.zalterix.sdk.live.tv.ui.waiting.activity.LiveWaitingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The watch-code screen, typed on with the remote: DPAD_CENTER on a cell opens the keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class ViewCodeFragmentTest {
    private static final int[] CELLS = {R.id.code_1, R.id.code_2, R.id.code_3, R.id.code_4, R.id.code_5};
    private static final int[] LINES = {R.id.line_1, R.id.line_2, R.id.line_3, R.id.line_4, R.id.line_5};

    private final TvHost host = new TvHost();

    /** An unknown code shows the error tip; a known one opens its session's waiting room. */
    @Test
    public void enterWatchCode() {
        host.start(AuthorizeActivity.class, null);
        Activity screen = keys("DPAD_CENTER L I V E 2");
        assertTrue(screen.findViewById(R.id.error_tip_layout).isShown());
        assertTrue(TvHost.visibleTexts(screen).contains("Invalid watch code. Check it and try again."));

        Activity next = keys("DPAD_CENTER 1");
        assertTrue(next instanceof LiveWaitingActivity);
        assertEquals("Morning Product Briefing", ((TextView) next.findViewById(R.id.live_title)).getText().toString());
    }

    /** An answer that is not a session leaves the code screen as it is; so does a later layout after the page is gone. */
    @Test
    public void unreadableAnswerAndRemovedPage() throws Exception {
        TvHost.call("POST", "/control/update", "{\"fileName\":\"page.html\"}"); // a text page, not JSON
        UrlConfig.INSTANCE.setRootUrl("http://127.0.0.1:" + HostApp.server.port() + "/update/files/page.html?");
        Activity screen;
        try {
            host.start(AuthorizeActivity.class, null);
            screen = keys("DPAD_CENTER L I V E 1");
        } finally {
            UrlConfig.INSTANCE.setRootUrl(System.getProperty("live.api.url"));
        }
        assertTrue(screen instanceof AuthorizeActivity);
        assertFalse(screen.findViewById(R.id.error_tip_layout).isShown());

        FragmentController.removeFragment(screen.getFragmentManager(),
                screen.getFragmentManager().findFragmentByTag("ViewCodeFragment"));
        screen.getWindow().getDecorView().requestLayout();
        assertTrue(host.settle(200) instanceof AuthorizeActivity);
    }

    /** Cells fill left to right; LEFT/RIGHT move; DEL clears the cell or the one before; focus moves the cursor. */
    @Test
    public void cursorAndDeletion() {
        host.start(AuthorizeActivity.class, null);
        assertEquals("_____@0", state(keys("DPAD_CENTER")));
        assertEquals("AB___@2", state(keys("A B MINUS")));
        assertEquals("AB___@1", state(keys("DPAD_LEFT")));
        assertEquals("AC___@2", state(keys("C")));
        // RIGHT (like LEFT) also moves the hidden field's caret; at its end Android moves focus to a cell.
        assertEquals("AC___@3", state(keys("DPAD_RIGHT")));
        assertEquals("AC___@2", state(keys("DEL")));
        assertEquals("A____@1", state(keys("DEL")));
        assertEquals("A____@0", state(keys("DPAD_LEFT")));
        assertEquals("_____@0", state(keys("DEL")));
        assertEquals("_____@0", state(keys("DEL")));
        // The last cell keeps the cursor; the full code is asked for, and focus returns to that cell.
        Activity screen = keys("1 2 3 4 5");
        assertEquals("12345@4", state(screen));
        assertTrue(screen.findViewById(R.id.code_5_layout).isFocused());
        assertFalse(screen.findViewById(R.id.backup_et).isFocusable());
        assertEquals("12345@3", state(keys("DPAD_LEFT")));
    }

    private Activity keys(String keys) {
        for (String key : keys.split(" ")) {
            host.press(key);
            host.settle(200);
        }
        return host.settle(300);
    }

    /** The cells' letters ('_' empty), then '@' and the cell whose underline has the focus colour. */
    private static String state(Activity screen) {
        StringBuilder cells = new StringBuilder();
        int cursor = -1;
        for (int i = 0; i < CELLS.length; i++) {
            CharSequence text = ((TextView) screen.findViewById(CELLS[i])).getText();
            cells.append(text.length() == 0 ? "_" : text);
            if (((ColorDrawable) screen.findViewById(LINES[i]).getBackground()).getColor() != Color.WHITE) {
                assertEquals("one underline lit", -1, cursor);
                cursor = i;
            }
        }
        return cells + "@" + cursor;
    }
}
