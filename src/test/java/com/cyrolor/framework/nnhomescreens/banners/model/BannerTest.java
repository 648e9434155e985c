/*
 * Checks that Banner reads both capitalised and lower-case JSON keys, and that its list
 * constructor merges banners into one whose ID, dot colour and images are drawn from all of them.
 */
package com.cyrolor.framework.nnhomescreens.banners.model;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void mergedBannerKeepsTheFirstCopyOfEachImageSortedByPriority() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // old capitalised keys in one banner, new keys in the other
        Banner first = mapper.readValue("{\"ID\":\"A\",\"Images\":[{\"Image\":\"x\",\"Priority\":3,\"Action\":\"first\"},"
                + "{\"image\":\"y\",\"priority\":1}]}", Banner.class);
        Banner second = mapper.readValue("{\"ID\":\"B\",\"DotColour\":\"#FFFFFF\",\"Images\":[{\"image\":\"x\",\"priority\":0,\"action\":\"second\"}]}", Banner.class);

        Banner merged = new Banner(Arrays.asList(first, second));

        // The merged ID is each banner's ID followed by "_", in list order.
        assertEquals("A_B_", merged.getID());
        // The first banner has no DotColour, and the merged banner carries the second banner's
        // value.
        assertEquals("#FFFFFF", merged.getDotColour());
        List<Banner.Image> images = merged.getImages();
        // Image "x" appears in both banners, but only one copy survives. The first banner's copy,
        // with priority 3 and action "first", is kept and the second banner's priority-0 copy is
        // dropped. The images are then ordered by rising priority, so y (1) comes before x (3).
        assertEquals(2, images.size());
        assertEquals("y", images.get(0).getImg());
        assertEquals("x", images.get(1).getImg());
        assertEquals("first", images.get(1).getAction());
    }
}
