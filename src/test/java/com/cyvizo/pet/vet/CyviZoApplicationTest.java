/*
 * Checks that CyviZoApplication.getContext returns the very application object Robolectric created
 * from the manifest.
 */
package com.cyvizo.pet.vet;

import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CyviZoApplicationTest {
    @Test
    public void manifestApplicationIsReachableFromAnywhere() {
        assertSame(RuntimeEnvironment.getApplication(), CyviZoApplication.getContext());
    }
}
