package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileFontTest {
    @Test
    public void familyNameCutsOnlyTheLastExtensionAndEqualityFollowsTheFileName() {
        FileFont font = new FileFont("Noto.Sans.ttf");
        assertEquals("Noto.Sans", font.getFamilyName());
        assertEquals(new FileFont("Noto.Sans.ttf"), font);
        assertNotEquals(new FileFont("Roboto.ttf"), font);
    }
}
