/*
 * Writes an 800x600 PNG of seeded random colours, which stays larger than 1 MiB, and a 100x100
 * crop of it that stays far smaller. It then runs ImageHelper.compressImage in place on both
 * paths. The big file must come back as a JPEG of at most 400 KB that is still 800 pixels wide.
 * The small file must be byte-for-byte what it was.
 */
package com.zalterix.sdk.live.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalterix.live.tv.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

/** A picture over 1 MiB is rewritten at 400 KB or less; a smaller one is left as it is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class ImageHelperTest {

    @Test
    public void bigImageShrinksSmallStays() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File big = new File(dir, "big.png");
        BufferedImage noise = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same pixels, and so the same file sizes, on every run.
        Random random = new Random(1);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                // The bound covers every 24-bit RGB value, so neighbouring pixels share almost
                // nothing and PNG cannot shrink them.
                noise.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ImageIO.write(noise, "png", big);
        // This guards the precondition: if the noise ever compressed below 1 MiB, the big-file
        // case would test nothing.
        assertTrue(big.length() > 1024 * 1024);
        File small = new File(dir, "small.png");
        ImageIO.write(noise.getSubimage(0, 0, 100, 100), "png", small);
        // The bytes are read before compressing, so the last assertion shows the file was not
        // rewritten at all.
        byte[] smallBytes = Files.readAllBytes(small.toPath());

        ImageHelper.compressImage(big.getPath());
        ImageHelper.compressImage(small.getPath());

        assertTrue(big.length() + " bytes", big.length() <= 400 * 1024);
        byte[] head = Arrays.copyOf(Files.readAllBytes(big.toPath()), 2);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head); // now a JPEG
        // A width of 800 shows the size came down by re-encoding, not by scaling the picture down.
        assertEquals(800, ImageIO.read(big).getWidth());
        assertArrayEquals(smallBytes, Files.readAllBytes(small.toPath()));
    }
}
