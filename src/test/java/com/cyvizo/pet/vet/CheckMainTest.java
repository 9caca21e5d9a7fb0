/*
 * Starts CheckMain through a full Robolectric lifecycle with an explicit intent and checks that
 * its layout holds views with ids eye and skin, failing if the layout is not set or either view is
 * missing.
 */
package com.cyvizo.pet.vet;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cyvizo.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckMainTest {
    @Test
    public void hostOpensCheckMainAndSeesItsLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckMain.class);
        CheckMain screen = Robolectric.buildActivity(CheckMain.class, intent).setup().get();
        assertNotNull(screen.findViewById(R.id.eye));
        assertNotNull(screen.findViewById(R.id.skin));
    }
}
