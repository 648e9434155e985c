package com.cyrolor.framework.nnbase.contentfilter;

import static org.junit.Assert.assertEquals;

import com.cyrolor.framework.nnhomescreens.banners.model.Banner;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The content filter as the home screens' banners rest on it: an image is shown only inside its
 * start and end times (given at the top level or in a nested "filters" object, in seconds), and a
 * time that isn't a whole number is no bound.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentFilterManagerTest {

    @Test
    public void imagesOutsideTheirTimesAreLeftOut() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"ID\":\"home\",\"Images\":["
                + "{\"image\":\"always\"},"
                + "{\"image\":\"later\",\"startTime\":\"" + (now + 3600) + "\"},"
                + "{\"image\":\"over\",\"endTime\":\"" + (now - 3600) + "\"},"
                + "{\"image\":\"now\",\"startTime\":\"" + (now - 3600) + "\",\"endTime\":\"" + (now + 3600) + "\"},"
                + "{\"image\":\"nestedOver\",\"filters\":{\"EndTime\":" + (now - 10) + "}},"
                + "{\"image\":\"noBound\",\"endTime\":\"soon\"}]}";
        Banner banner = new ObjectMapper().readValue(json, Banner.class);

        List<String> shown = new ArrayList<>();
        for (Banner.Image image : banner.getImages()) {
            shown.add(image.getImg());
        }
        assertEquals(List.of("always", "now", "noBound"), shown);
    }
}
