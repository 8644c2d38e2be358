/*
 * Shows the account-cancellation agreement and forwards the user to a code-confirmation screen. In
 * onViewCreated, initView builds the hint texts and the confirm button first, and then
 * fetchAgreement is called. That call fills agreementTv and stores agreementInfo, which the
 * clickable hint reads later. The confirm button opens the confirmation fragment inside
 * LoginDisplayActivity, passing LOGOUT_ACCOUNT on to it. When an OK result comes back, it is
 * passed up to the host activity, which then finishes.
 */
package cancellation.ui

import app.account.LoginManager
import app.account.TimeZoneHelper
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.ApiCallback
import netresponse.ApiResponse
import oms.mmc.app.fragment.BaseBarFragment as BaseFragment
import com.velviria.talvavan.login.R
import com.velviria.talvavan.login.http.AgreementInfo
import com.velviria.talvavan.login.ui.LoginDisplayActivity
import app.error.ApiError
import oms.mmc.app.WebBrowserActivity
import utils.ToastUtils

class CancellationAgreementFragment : BaseFragment() {
    private lateinit var agreementTv: TextView
    /**
     * Stays null until fetchAgreement succeeds with non-null data, so taps on the link before that
     * do nothing.
     */
    private var agreementInfo: AgreementInfo? = null
    private lateinit var loginUiHelper: LoginManager

    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.talvavan_cancellation_confirm_agreement_frag, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onViewCreated, because the fetchAgreement call in onViewCreated
        // needs it.
        loginUiHelper = LoginManager()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mController.topBarView.topTextView.setText(R.string.lingji_cancellation_account_title)
        // initView must run before the fetch, because the success callback writes to agreementTv,
        // a lateinit that initView assigns.
        initView(view)
        // 初始化注销用户的协议
        loginUiHelper.fetchAgreement(activity, object : ApiCallback<AgreementInfo?> {
            override fun onSuccess(data: AgreementInfo?) {
                if (data != null) {
                    agreementInfo = data
                    // The content pieces are joined with no separator, so each piece must carry
                    // its own spacing or line breaks.
                    agreementTv.text = data.content.joinToString("")
                }
            }

            override fun onResponse(response: ApiResponse<AgreementInfo?>?) {}
            override fun onError(error: ApiError?) {}
            override fun onFinish() {}
        })
    }

    fun initView(view: View) {
        val accountHintTv = findViewById<TextView>(R.id.talvavan_logout_account_hint_tv)
        // May be null when the fragment was created without this argument; startConfirmFragment
        // then shows the failure toast.
        val account = arguments?.getString("LOGOUT_ACCOUNT")
        val accountHint = getString(R.string.lingji_cancellation_account_hint, account)
        accountHintTv.text = accountHint

        val hintStr = getString(R.string.lingji_cancellation_agreement_confirm_hint)
        val hintSpannableString = SpannableString(hintStr)
        // The hint string must be at least 13 characters long, or setSpan throws. For a
        // 20-character hint, characters 0 to 13 get the grey colour and 13 to 20 become the link.
        hintSpannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.talvavan_login_color_666666)),
            0, 13,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        hintSpannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementInfo?.let {
                    val foot = it.foot
                    if (foot != null) {
                        // The link opens only when the agreement has a foot; with no foot the tap
                        // is ignored.
                        WebBrowserActivity.goBrowser(context, foot.url, "", foot.title)
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the default link underline and applies the custom link colour instead.
                ds.isUnderlineText = false
                ds.color = resources.getColor(R.color.talvavan_login_color_F9E59F)
            }
        }, 13, hintSpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val hintTv = findViewById<TextView>(R.id.talvavan_logout_confirm_agreement_tv)
        agreementTv = findViewById(R.id.talvavan_logout_agreement_tv)
        hintTv.text = hintSpannableString
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
        // cannot be clicked.
        hintTv.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight colour keeps the link from flashing a background colour when
        // tapped.
        hintTv.highlightColor = 0

        val confirmFragmentClassName =
            arguments?.getString("CANCELLATION_CONFIRM_FRAGMENT")

        findViewById<TextView>(R.id.talvavan_logout_confirm_tv).setOnClickListener {
            startConfirmFragment(account, confirmFragmentClassName, this, it)
        }
    }

    private fun startConfirmFragment(
        account: String?,
        confirmFragmentClassName: String?,
        fragment: CancellationAgreementFragment,
        it: View
    ) {
        // The screen proceeds only when TimeZoneHelper.isEmpty reports that account is not empty;
        // otherwise the user sees a toast.
        if (TimeZoneHelper.isEmpty(account).not()) {
            val bundle = Bundle()
            bundle.putString("LOGOUT_ACCOUNT", account)
            var clazz: Class<*>? = null
            // 参数中指定了确认页面类时优先使用，失败则使用默认页面
            try {
                // A null or unknown class name, a missing no-argument constructor, or a class that
                // is not a CancellationConfirmFragment all throw. The catch then leaves clazz
                // null, so the default CancellationConfirmFragment is used.
                val constructor = Class.forName(confirmFragmentClassName).getDeclaredConstructor()
                // A throwaway instance is created only to check its type; just its class is passed
                // on.
                val confirmFragment = constructor.newInstance() as CancellationConfirmFragment
                clazz = confirmFragment.javaClass
            } catch (e: Exception) {
            }
            LoginDisplayActivity.start(
                fragment.activity,
                clazz ?: CancellationConfirmFragment::class.java,
                bundle,
                20000
            )
        } else {
            ToastUtils.show(fragment.activity, R.string.lingji_get_account_failed_tips)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any RESULT_OK that reaches this fragment finishes the
        // host activity and reports OK to its caller.
        if (resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }
}
