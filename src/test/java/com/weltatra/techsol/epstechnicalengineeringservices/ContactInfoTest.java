/*
 * Builds MainActivity under Robolectric, taps the Info item and checks the DialogTechSol it opens:
 * the email line must start a chooser that wraps an ACTION_SENDTO mailto intent, and the address
 * line an ACTION_VIEW of a web page. The activity's shadow records started intents in order, so
 * each click is followed by one getNextStartedActivity read.
 */
package com.weltatra.techsol.epstechnicalengineeringservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weltatra.techsol.epstechnicalengineeringservices.activities.MainActivity;
import com.weltatra.techsol.epstechnicalengineeringservices.dialog.DialogTechSol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    @Test
    public void infoItemOpensDialogWhoseLinesStartMailAndView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the tasks queued on the main looper during setup before the Info item is looked
        // up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = (TextView) activity.findViewById(R.id.action_info);
        assertEquals("Info", info.getText().toString());
        info.performClick();

        // getLatestDialog gives the most recently shown dialog; the cast throws ClassCastException
        // if the click opened a dialog of another type.
        DialogTechSol dialog = (DialogTechSol) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView email = dialog.findViewById(R.id.tvEmail);
        TextView address = dialog.findViewById(R.id.tvAddress);
        assertEquals("info@example.com", email.getText().toString());
        assertEquals("1 Example Street, Example City", address.getText().toString());

        email.performClick();
        // getNextStartedActivity removes and returns the oldest recorded intent, so the chooser is
        // read before the address click records its own intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent it wraps in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());

        address.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/", view.getDataString());
    }
}
