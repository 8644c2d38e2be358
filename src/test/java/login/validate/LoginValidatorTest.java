/*
 * Checks LoginValidator's phone and password rules under Robolectric, reading the toast that each
 * failing check shows through ShadowToast.
 */
package login.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginValidatorTest {

    @Test
    public void invalidPhoneNumberIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        // quick sign-in wants 11 digits starting with 1; other numbers 8 to 17 digits
        assertFalse(LoginValidator.checkPhoneNumber(context, true, "23800138000"));
        // The latest toast is the one the refused number just raised, so this check must come
        // before any other call that could show a toast.
        assertEquals("手機號格式不正確", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginValidator.checkPhoneNumber(context, true, "13800138000"));
        // Seven digits, one short of the eight-digit minimum for the non-quick path.
        assertFalse(LoginValidator.checkPhoneNumber(context, false, "1234567"));
        assertTrue(LoginValidator.checkPhoneNumber(context, false, "85212345678"));
    }

    @Test
    public void passwordRules() {
        Context context = RuntimeEnvironment.getApplication();
        // Seven characters is inside 6 to 18, so only the underscore makes this fail.
        assertFalse(LoginValidator.checkPasswordFormat(context, "abc_123"));
        assertEquals("密碼須為6至18位字母或數字", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginValidator.checkPasswordMatch(context, "abc123", "abc124"));
        assertTrue(LoginValidator.checkPasswordMatch(context, "abc123", "abc123"));
    }
}
