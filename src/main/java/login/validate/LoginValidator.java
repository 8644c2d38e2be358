/*
 * Validates login form input one field at a time. Each static method returns true when the value
 * passes. On failure it shows a toast from the ToastUtil singleton and returns false, so the
 * caller can stop before submitting. The methods share no state and can be called in any order,
 * but an early return means at most one toast per call.
 */
package login.validate;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.R;

import widget.ToastUtil;

public class LoginValidator {

    /**
     * Only a null or empty string fails; any other text passes, spaces included.
     */
    public static boolean checkPhoneEmpty(Context context, String phone) {
        ToastUtil toast = ToastUtil.getInstance();
        if (TextUtils.isEmpty(phone)) {
            toast.show(context, R.string.talvavan_login_hint_phone2);
            return false;
        }
        return true;
    }

    public static boolean checkPhoneOrEmail(Context context, String username) {
        ToastUtil toast = ToastUtil.getInstance();
        if (TextUtils.isEmpty(username)) {
            toast.show(context, R.string.talvavan_login_hint_phone1);
            return false;
        } else if (!username.contains("@")) {
            toast.show(context, R.string.talvavan_login_hint_phone_13);
            return false;
        }
        return true;
    }

    public static boolean checkPasswordOrCode(Context context, boolean isQuick, String password) {
        ToastUtil toast = ToastUtil.getInstance();
        if (TextUtils.isEmpty(password)) {
            // isQuick only picks which hint resource is shown; the result is false either way.
            if (!isQuick) {
                toast.show(context, R.string.talvavan_login_hint_password_1);
            } else {
                toast.show(context, R.string.talvavan_login_hint_quick_number);
            }
            return false;
        }
        return true;
    }

    public static boolean checkPhoneNumber(Context context, boolean isQuick, String phone) {
        ToastUtil toast = ToastUtil.getInstance();
        boolean isEmpty = TextUtils.isEmpty(phone);
        // The literal "00" is rejected here only outside quick mode. In quick mode it falls
        // through to the pattern below, which it also fails. This check must stay first, because
        // matches on a null phone would throw.
        if (isEmpty || (!isQuick && "00".equals(phone))) {
            toast.show(context, R.string.talvavan_login_hint_phone);
            return false;
        }

        // Quick mode needs exactly 11 digits starting with 1, e.g. "10000000000". Otherwise it
        // needs 8 to 17 digits with any first digit, so "12345678" passes and "1234567" fails.
        String formatString = isQuick ? "^1[0-9]{10}$" : "^[0-9]{8,17}$";
        if (!phone.matches(formatString)) {
            toast.show(context, R.string.talvavan_login_hint_phone_3);
            return false;
        }
        return true;
    }

    /**
     * 判断是否为空
     */
    public static boolean checkNotEmpty(Context context, String str) {
        ToastUtil toast = ToastUtil.getInstance();
        boolean isEmpty = TextUtils.isEmpty(str);
        if (isEmpty) {
            toast.show(context, R.string.talvavan_login_hint_password_8);
        }
        // Returns the negation of isEmpty, so a null or empty string yields false after the toast.
        return !isEmpty;
    }

    /**
     * 检测输入密码格式规则是否正确
     */
    public static boolean checkPasswordFormat(Context context, String str) {
        ToastUtil toast = ToastUtil.getInstance();
        if (TextUtils.isEmpty(str)) {
            toast.show(context, R.string.talvavan_login_hint_password_1);
            return false;
        }
        // Letters and digits only, 6 to 18 characters long: "abc123" passes, while "abc12" and
        // "abc 123" fail.
        if (!str.matches("^[a-zA-Z0-9]{6,18}$")) {
            toast.show(context, R.string.talvavan_login_hint_password_9);
            return false;
        }
        return true;
    }

    public static boolean checkPasswordMatch(Context context, String pwd, String pwdConfirm) {
        ToastUtil toast = ToastUtil.getInstance();
        // Only the confirmation is checked for emptiness. If pwd is null and pwdConfirm is
        // non-empty, equals returns false and the mismatch toast is shown.
        if (TextUtils.isEmpty(pwdConfirm)) {
            toast.show(context, R.string.talvavan_login_hint_password_4);
            return false;
        }
        if (!pwdConfirm.equals(pwd)) {
            toast.show(context, R.string.talvavan_login_hint_password_10);
            return false;
        }
        return true;
    }

}
