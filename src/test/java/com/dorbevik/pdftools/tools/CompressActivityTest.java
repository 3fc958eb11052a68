package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.utilities.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {

    @Test
    public void writesACompressedCopyWithAllPages() throws Exception {
        CompressActivity activity = Robolectric.buildActivity(CompressActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("two.pdf", 2));

        String path = createdPath(tapFab(activity));
        assertEquals(Settings.getOutputFolder(activity) + "two.compressed.pdf", path);
        assertEquals("[Page 1, Page 2]", join(pageTexts(path)));
    }
}
