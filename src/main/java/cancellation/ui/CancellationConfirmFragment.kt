/*
 * Carries out account cancellation after SMS verification. setupViews wires the send-code and
 * confirm buttons for the account passed in LOGOUT_ACCOUNT. A send request goes through
 * LoginManager.recoverPassword with this fragment as its AvatarCallback, and onComplete starts the
 * resend countdown. Submitting a non-empty code calls verifyAccount. When that succeeds,
 * LogoutCallback logs the account out, sets RESULT_OK on the host activity and finishes it.
 */
package cancellation.ui

import app.account.LoginManager
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import api.ApiCallback
import netresponse.ApiResponse
import oms.mmc.app.fragment.BaseBarFragment as BaseFragment
import widget.ToastUtil
import com.velviria.talvavan.login.R
import app.error.ApiError
import account.AccountManager
import utils.ToastUtils

/**
 * 注销账号详情和短信验证
 *
 */
class CancellationConfirmFragment : BaseFragment(), LoginManager.AvatarCallback {
    private lateinit var verificationCodeButton: Button
    /**
     * Built in onViewCreated and cancelled in onDestroy so that a running countdown stops touching
     * the button once the fragment is gone.
     */
    private lateinit var countDownTimer: CountDownTimer

    private lateinit var loginUiHelper: LoginManager
    /**
     * Read only when the timer is built in onViewCreated, so any change must be made before then.
     * By default the countdown lasts 60 seconds with one tick per second.
     */
    var totalMillis = 60 * 1000L
    var intervalMillis = 1000L

    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.talvavan_cancellation_confirm_frag, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginUiHelper = LoginManager()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // 验证码重发倒计时
        countDownTimer = object : CountDownTimer(totalMillis, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                verificationCodeButton.isClickable = false
                verificationCodeButton.isEnabled = false
                // Integer division rounds down, so 59,500 ms remaining shows as 59.
                val seconds = millisUntilFinished / 1000
                verificationCodeButton.text =
                    getString(R.string.talvavan_login_quick_send_code, seconds.toString())
            }

            override fun onFinish() {
                verificationCodeButton.isClickable = true
                verificationCodeButton.isEnabled = true
                // Re-enables the button and restores its original label once the countdown ends.
                verificationCodeButton.setText(R.string.talvavan_login_quick_number_text)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    fun setupViews() {
        mController.topBarView.topTextView.setText(R.string.lingji_cancellation_account_title)
        val verificationHintTv =
            findViewById<TextView>(R.id.talvavan_logout_account_verification_code_hint_tv)
        // A missing argument becomes an empty string and is still used in the hint and in both
        // requests.
        val account = arguments?.getString("LOGOUT_ACCOUNT") ?: ""
        val verificationHint =
            getString(R.string.lingji_cancellation_account_verification_code_hint, account)
        verificationHintTv.text = verificationHint
        val etVerificationCode = findViewById<EditText>(R.id.talvavan_logout_verification_code_et)
        verificationCodeButton = findViewById(R.id.talvavan_logout_get_verification_code_bt)
        verificationCodeButton.isClickable = true
        verificationCodeButton.isEnabled = true
        verificationCodeButton.setOnClickListener { sendVerificationCode(account, it) }

        findViewById<TextView>(R.id.talvavan_logout_confirm_tv).setOnClickListener {
            submitVerificationCode(etVerificationCode, account, it)
        }
    }

    private fun sendVerificationCode(account: String, it: View) {
        // Only the account and the flag are given, with the two other arguments null. Success
        // arrives through onComplete below.
        loginUiHelper.recoverPassword(activity, null, null, account, true, this)
    }

    override fun onImageLoaded(bitmap: Bitmap?, sid: String?) {}
    override fun onComplete() {
        // The countdown starts only after the request completes, so the button stays usable if the
        // send never reaches onComplete.
        countDownTimer.start()
        ToastUtil.getInstance().show(activity, R.string.talvavan_login_hint_password_7)
    }

    private fun submitVerificationCode(
        etVerificationCode: EditText,
        account: String,
        it: View
    ) {
        val verificationCode = etVerificationCode.text.toString()
        // An empty code is rejected with a toast here, without any network call.
        if (verificationCode.isNotEmpty()) {
            loginUiHelper.verifyAccount(
                activity,
                account,
                etVerificationCode.text.toString(),
                LogoutCallback(this)
            )
        } else {
            ToastUtils.show(activity, R.string.lingji_login_verification_code_empty_hint)
        }
    }

    /**
     * A separate class holding the fragment reference, used as the verifyAccount callback. Only
     * onSuccess acts; errors are ignored silently.
     */
    class LogoutCallback(private val fragment: CancellationConfirmFragment) : ApiCallback<String> {
        override fun onSuccess(data: String?) {
            // Logs out locally before finishing, so the activity that started the host sees
            // RESULT_OK with the account already signed out.
            AccountManager.getInstance().logout(fragment.activity)
            fragment.activity?.setResult(Activity.RESULT_OK)
            fragment.activity?.finish()
        }

        override fun onResponse(response: ApiResponse<String?>?) {
        }

        override fun onError(error: ApiError?) {
        }

        override fun onFinish() {
        }
    }
}
