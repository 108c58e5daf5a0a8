/*
 * Checks under Robolectric that the launcher intent opens BatchActivity and that the running
 * application is VFiwalldApplication. It also checks that onCreate stored the context and that the
 * activity found its views.
 */
package com.dalbedor.vfiwalld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import com.dalbedor.vfiwalld.ui.activities.BatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherActivityOpensInTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // If the manifest declares no launcher activity, launch is null and this line fails with a
        // NullPointerException rather than an assertion.
        assertEquals(BatchActivity.class.getName(), launch.getComponent().getClassName());

        // setup drives create, start and resume, so the views asserted below exist only if
        // onCreate bound them.
        BatchActivity activity = Robolectric.buildActivity(BatchActivity.class, launch).setup().get();
        assertEquals(VFiwalldApplication.class, activity.getApplication().getClass());
        assertSame(activity.getApplication(), VFiwalldApplication.appContext);
        assertNotNull(activity.batchEdit);
        assertNotNull(activity.minsEdit);
        assertNotNull(activity.selectAppButton);
    }
}
