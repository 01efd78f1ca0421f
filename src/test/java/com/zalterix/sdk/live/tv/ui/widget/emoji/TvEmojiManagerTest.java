package com.zalterix.sdk.live.tv.ui.widget.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.zalterix.live.tv.HostApp;
import com.zalterix.sdk.live.lib.span.unit.BaseSpecialUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Emoji parsing: listed code points (surrogate pairs or single chars) become images, everything else stays text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class TvEmojiManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Text units as [text], image units as @. */
    private String parse(String text) {
        StringBuilder out = new StringBuilder();
        for (BaseSpecialUnit unit : TvEmojiManager.parse(context, text, 14f)) {
            SpannableStringBuilder b = new SpannableStringBuilder();
            unit.appendTo(context, b);
            out.append(unit instanceof SpecialImageUnit ? "@" : "[" + b + "]");
        }
        return out.toString();
    }

    @Test
    public void listedCodePointsBecomeImages() {
        assertNull(TvEmojiManager.parse(context, null, 14f));
        assertEquals("[ab]@[cd]", parse("ab\uD83D\uDE00cd"));               // U+1F600 mid-text
        assertEquals("@@[x]@", parse("\uD83D\uDC4D\uD83C\uDF89x\u2764"));   // U+1F44D U+1F389 side by side, U+2764 one char
        assertEquals("[go \uD83D\uDE80!]", parse("go \uD83D\uDE80!"));      // U+1F680 is not listed
        assertEquals("[\uDE00a\uD83D]", parse("\uDE00a\uD83D"));            // stray low and high surrogates stay text
        assertEquals("[\uDE00]@", parse("\uDE00\uD83D\uDE00"));
    }
}
