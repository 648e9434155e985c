/*
 * Checks how ContractionManager turns sessions in the old format, built from JSON by the shared
 * Mapper, into intervals in seconds, both pairwise and through convert. The conversion test gives
 * the manager an anonymous subclass whose location is a temporary file holding an empty JSON array
 * and whose old location is null. convert therefore works only on the two sessions passed in.
 */
package com.oblaria.android.features.timer.contraction;

import static org.junit.Assert.assertEquals;

import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.oblaria.android.features.timer.contraction.model.Contraction;
import com.oblaria.android.features.timer.contraction.model.ContractionOld;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The interval of a contraction converted from the old format: the stored text when there is one,
 * else the seconds between the two start times.
 */
public class ContractionManagerTest {

    private static ContractionOld old(String json) {
        return Mapper.object(json, ContractionOld.class);
    }

    @Test
    public void storedIntervalOfTheLaterSessionWins() {
        ContractionOld earlier = old("{\"when\":\"01/02/15\",\"startTime\":\"10:05:00\",\"duration\":\"00:01:00\",\"interval\":\"\"}");
        ContractionOld later = old("{\"when\":\"01/02/15\",\"startTime\":\"10:00:00\",\"duration\":\"00:00:50\",\"interval\":\"2 min, 5 sec\"}");

        // The second session's stored text "2 min, 5 sec" gives 2 * 60 + 5 = 125 seconds, even
        // though the start times are 300 seconds apart.
        assertEquals(125, ContractionManager.parseContractionInterval(earlier, later));
    }

    @Test
    public void withoutStoredIntervalTheStartTimesGiveIt() {
        ContractionOld first = old("{\"when\":\"01/02/15\",\"startTime\":\"10:05:30\",\"duration\":\"00:01:00\"}");
        ContractionOld second = old("{\"when\":\"01/02/15\",\"startTime\":\"10:00:00\",\"duration\":\"00:00:50\"}");

        // With no stored interval, 10:05:30 minus 10:00:00 gives 330 seconds.
        assertEquals(330, ContractionManager.parseContractionInterval(first, second));
    }

    @Test
    public void unreadableStartTimesGiveZero() {
        ContractionOld first = old("{\"startTime\":\"soon\"}");
        ContractionOld second = old("{\"startTime\":\"10:00:00\"}");

        // "soon" is not a time of day, so no difference can be taken, and the result is 0 rather
        // than an exception.
        assertEquals(0, ContractionManager.parseContractionInterval(first, second));
    }

    @Test
    public void everyOldSessionIsConverted() throws IOException {
        final File saved = File.createTempFile("contractions", ".json");
        // The temporary file is removed when the JVM exits.
        saved.deleteOnExit();
        Files.write(saved.toPath(), "[]".getBytes("UTF-8"));
        ContractionManager manager = new ContractionManager(Contraction.class, ContractionOld.class) {
            @Override
            public File getLocation() {
                return saved;
            }

            @Override
            public File getOldLocation() {
                return null;
            }
        };

        ArrayList<Contraction> converted = manager.convert(new ArrayList<>(Arrays.asList(
                old("{\"when\":\"01/02/15\",\"startTime\":\"10:05:00\",\"duration\":\"00:01:00\"}"),
                old("{\"when\":\"01/02/15\",\"startTime\":\"10:00:00\",\"duration\":\"00:00:50\"}"))));

        // Both sessions are converted; with no stored text, the first one's interval is 10:05:00
        // minus 10:00:00, which is 300 seconds.
        assertEquals(2, converted.size());
        assertEquals(300, converted.get(0).getInterval());
    }
}
