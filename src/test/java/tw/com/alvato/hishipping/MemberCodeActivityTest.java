/*
 * Tests the member code screen reached from the member tab's barcode button. A login saved with a
 * member code shows the button, which opens MemberCodeActivity. That screen shows the code as
 * text, draws its barcode off the main thread into the image view, and raises the window
 * brightness. A login saved without a code hides the button. An ActionRunnable run after the code
 * was cleared leaves the image view with an empty bitmap.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.imageutils.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.notification.ActionRunnable;

/** Job 36: the title bar's barcode button shows the member code and its barcode. */
@RunWith(RobolectricTestRunner.class)
public class MemberCodeActivityTest extends ShopTestBase {

    @Test
    public void barcodeButtonShowsTheMemberCodeAndItsBarcode() throws Exception {
        // A web login (JsBridge) saves the member code with the session.
        MemberSession.savedLogin(app, "HS0001001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getNavView().setSelectedItemId(R.id.nav_member);
        // Switching to the member tab posts the navigation, so the button's visibility is correct
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        View button = main.findViewById(R.id.memberBarcodeView);
        // isShown requires the button and all of its parents to be visible, not just the button
        // itself.
        assertTrue(button.isShown());
        button.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberCodeActivity.class.getName(), started.getComponent().getClassName());

        MemberCodeActivity code = Robolectric.buildActivity(MemberCodeActivity.class, started).setup().get();
        assertEquals("HS0001001", code.memberCodeText.getText().toString());
        // The barcode is drawn asynchronously, so the image view has no drawable until that
        // drawing work has posted its result.
        waitFor(() -> code.memberCodeImageView.getDrawable() != null);
        Bitmap barcode = ((BitmapDrawable) code.memberCodeImageView.getDrawable()).getBitmap();
        // 284 x 130 dp, turned on its side.
        assertEquals(130, barcode.getWidth());
        assertEquals(284, barcode.getHeight());
        // The window brightness is raised to 0.8 while the code screen is open.
        assertEquals(0.8f, code.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void noBarcodeButtonWithoutAMemberCode() throws Exception {
        // A login in the app itself saves no member code: an empty code has no barcode (Code128Writer throws).
        MemberSession.savedLogin(app, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getNavView().setSelectedItemId(R.id.nav_member);
        shadowOf(Looper.getMainLooper()).idle();
        // The button hides whenever no member code is saved.
        assertFalse(main.findViewById(R.id.memberBarcodeView).isShown());
    }

    @Test
    public void barcodeAfterLogoutStaysEmpty() throws Exception {
        // Logout cleared the member code before the barcode was drawn.
        Session.memberCode = "";
        MemberCodeActivity code = Robolectric.buildActivity(MemberCodeActivity.class).setup().get();
        // Runs the ActionRunnable directly with a handler on the main looper. The idle that
        // follows delivers what it posts.
        new ActionRunnable(code, new Handler(Looper.getMainLooper()), 5).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The image view still gets a BitmapDrawable, but one whose bitmap is null.
        assertNull(((BitmapDrawable) code.memberCodeImageView.getDrawable()).getBitmap());
    }
}
