package com.cyvizo.pet.check.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvizo.pet.tensor.ModelFiles;
import com.cyvizo.pet.util.ConstString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tensorflow.lite.standin.StandInOnnx;

/** Segmentation on ONNX Runtime, the model decrypted by the native library from its alias. */
@RunWith(RobolectricTestRunner.class)
public class SegmentDumperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void segmentationFollowsTheFrame() throws Exception {
        ModelFiles.put(ctx, "xxxx1", StandInOnnx.segmentation("xxxx1"), ConstString.nameAlphaArray, ConstString.nameArray);

        SegmentDumper.Output out = SegmentDumper.run(ctx, "EYE", "xxxx1", ModelFiles.halves(640, 0xFF000000, 0xFFFFFFFF));

        // 84 anchors of 4 box rows, 1 score and 32 mask coefficients; 32 prototype maps of 16x16.
        assertEquals(37 * 84, out.detect.length);
        assertEquals(32 * 16 * 16, out.segment.length);
        // Anchor 0 lies in the dark left half, anchor 7 in the bright right half.
        float leftScore = out.detect[4 * 84], rightScore = out.detect[4 * 84 + 7];
        assertTrue(rightScore > 0.9f && leftScore < 0.1f);
        assertTrue(out.segment[15] > out.segment[0]);
    }

    @Test
    public void missingModelGivesNoOutput() {
        assertNull(SegmentDumper.run(ctx, "SKIN", "yyyy9", ModelFiles.solid(64, 0xFFFF0000)));
    }
}
