/*
 * Shows a checkout screen for an order passed in through the launching Intent, then hands payment
 * off to another app. onCreate inflates the layout and wires clicks in setupViews. initPayData
 * then reads the payStyle and payInfo extras before loadOrderInfo posts a request through
 * PaymentClient while a LoadingDialog shows. The callback fills the seller name on the UI thread
 * and parses the stored payInfo JSON into the order fields; a non-200 code shows a dialog whose
 * dismissal cancels. Paying combines payInfo with the displayed seller name and launches either a
 * mini program through the SDK or an ACTION_VIEW Intent.
 */
package com.almemex.upay.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.almemex.upay.R

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import pay.config.AliMiniConfig
import pay.config.WxMiniConfig

import model.OrderResult

import com.android.volley.toolbox.ImageLoader
import pay.MoneyFormat
import pay.PaymentClient

import widget.LoadingDialog

import java.net.URLEncoder

import org.json.JSONObject

/**
 * 支付收银台界面
 */
class PayDeskActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Picks which of ll_pay_one and ll_pay_two fillOrderDetails shows; values other than 1 or 2
     * leave both as laid out.
     */
    private var payStyle = 1
    /**
     * Raw JSON text from the payInfo extra; fillOrderDetails, payByWechat and payByAlipay each
     * parse it anew, and an empty value makes JSONObject throw.
     */
    private var payInfo = ""
    /**
     * Either 1 or 2, matching the two check icons; it picks the launcher when btn_pay is pressed
     * and starts at 1.
     */
    private var selectedChannel = 1

    // The layout's views, looked up once after setContentView.
    private val btn_back: View by lazy { findViewById<View>(R.id.btn_back)!! }
    private val rl_wechatpay_item: View by lazy { findViewById<View>(R.id.rl_wechatpay_item)!! }
    private val iv_wechat_check: ImageView by lazy { findViewById<ImageView>(R.id.iv_wechat_check)!! }
    private val iv_ali_check: ImageView by lazy { findViewById<ImageView>(R.id.iv_ali_check)!! }
    private val rl_alipay_item: View by lazy { findViewById<View>(R.id.rl_alipay_item)!! }
    private val rl_wechat_pay: View by lazy { findViewById<View>(R.id.rl_wechat_pay)!! }
    private val rl_alipay: View by lazy { findViewById<View>(R.id.rl_alipay)!! }
    private val btn_pay: View by lazy { findViewById<View>(R.id.btn_pay)!! }
    private val iv_logo: ImageView by lazy { findViewById<ImageView>(R.id.iv_logo)!! }
    private val tv_cash_merchant: TextView by lazy { findViewById<TextView>(R.id.tv_cash_merchant)!! }
    private val tv_order_id: TextView by lazy { findViewById<TextView>(R.id.tv_order_id)!! }
    private val tv_goods_name: TextView by lazy { findViewById<TextView>(R.id.tv_goods_name)!! }
    private val tv_goods_count: TextView by lazy { findViewById<TextView>(R.id.tv_goods_count)!! }
    private val tv_goods_amount: TextView by lazy { findViewById<TextView>(R.id.tv_goods_amount)!! }
    private val ll_pay_one: View by lazy { findViewById<View>(R.id.ll_pay_one)!! }
    private val ll_pay_two: View by lazy { findViewById<View>(R.id.ll_pay_two)!! }

    /**
     * Created on first use; loadOrderInfo dismisses a visible one before showing, so repeated
     * calls reuse one dialog.
     */
    private val loadingDialog by lazy{
        LoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hui10_layout_pay)
        setupViews()
        initPayData()
    }

    private fun setupViews() {
        btn_back.setOnClickListener{ cancelPay() }
        rl_wechatpay_item.setOnClickListener {
            // Clicking the row that is already selected does nothing; otherwise the check icons
            // swap and the channel btn_pay uses changes.
            if (selectedChannel == 1) return@setOnClickListener
            iv_wechat_check.setImageResource(R.drawable.ic_check_able)
            iv_ali_check.setImageResource(R.drawable.ic_check_unable)
            selectedChannel = 1
        }
        rl_alipay_item.setOnClickListener {
            if (selectedChannel == 2) return@setOnClickListener
            iv_wechat_check.setImageResource(R.drawable.ic_check_unable)
            iv_ali_check.setImageResource(R.drawable.ic_check_able)
            selectedChannel = 2
        }
        rl_wechat_pay.setOnClickListener(this)
        rl_alipay.setOnClickListener(this)
        btn_pay.setOnClickListener(this)
        var url = PaymentClient.getInstance().getLogoUrl(applicationContext)
        ImageLoader.getInstance(applicationContext).displayImage(url, iv_logo)
    }

    private fun initPayData() {
        // Both extras must be read before loadOrderInfo, because its callback calls
        // fillOrderDetails, which parses the payInfo field.
        payStyle = intent.getIntExtra("payStyle", 1)
        payInfo = intent.getStringExtra("payInfo") ?: ""
        loadOrderInfo()
    }

    /**
     * Back navigation goes through cancelPay, so the caller gets result code 2.
     */
    override fun onBackPressed() { cancelPay() }

    private fun cancelPay() {
        setResult(2)
        finish()
    }

    /**
     * The two channel rows launch their own payment directly, btn_pay launches the one held in
     * selectedChannel, and the activity finishes after every click routed here.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.rl_wechat_pay -> payByWechat()
            R.id.rl_alipay -> payByAlipay()
            R.id.btn_pay ->
                when(selectedChannel) {
                    1 -> payByWechat()
                    2 -> payByAlipay()
                }
        }
        finish()
    }

    private fun loadOrderInfo() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        loadingDialog.show()

        val json = JSONObject()
        json.put("timestamp", System.currentTimeMillis())
        // The request body carries only the current time; the callback is moved to the UI thread
        // because it updates views and the dialog.
        PaymentClient.getInstance().submitPayment(applicationContext,
            json.toString()) { result: OrderResult ->
            runOnUiThread {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
                if (result.code == 200) {
                    // This local hides the payInfo field: it holds the response result, from which
                    // only sellerName is read, while fillOrderDetails reads the field.
                    val payInfo = JSONObject(result.result)
                    tv_cash_merchant.text = payInfo.getString("sellerName")
                    fillOrderDetails()
                } else {
                    // On any code other than 200 the result text becomes the dialog message.
                    showWarningDialog(result.result)
                }
            }
        }
    }

    private fun fillOrderDetails() {
        val payInfo = JSONObject(payInfo)
        tv_order_id.text = payInfo.getString("orderId")
        tv_goods_name.text = payInfo.getString("sName")
        tv_goods_count.text = payInfo.getInt("sNum").toString()
        // The amount is read as a Long, passed to MoneyFormat.formatFen, and prefixed with the ￥
        // sign.
        tv_goods_amount.text = "￥" + MoneyFormat.formatFen(payInfo.getLong("amount"))
        when(payStyle) {
            1 -> {
                ll_pay_one.visibility = View.VISIBLE
                ll_pay_two.visibility = View.GONE
            }
            2 -> {
                ll_pay_one.visibility = View.GONE
                ll_pay_two.visibility = View.VISIBLE
            }
        }
    }

    private fun payByWechat() {
        val payParameters = JSONObject(payInfo)
        val appid = payParameters.getString("appid")
        // The seller name comes from the view loadOrderInfo fills, so it is empty if the response
        // has not arrived; the whole JSON, with it added, becomes the query text.
        val sellerName = tv_cash_merchant.text.toString().trim()
        payParameters.put("sellerName", sellerName)

        val query = payParameters.toString()
        launchWxMiniProgram(this, appid, query)
    }

    private fun payByAlipay() {
        val sellerName = tv_cash_merchant.text.toString().trim()
        val payParameters = JSONObject(payInfo)
        // Builds key=value pairs joined by &, e.g.
        // orderId=A1&channelId=C2&amount=100&sName=X&sNum=1&sellerName=S; here amount and sNum are
        // read as Int.
        val query = "orderId=${payParameters.getString("orderId")}" +
                "&channelId=${payParameters.getString("channelId")}" +
                "&amount=${payParameters.getInt("amount")}" +
                "&sName=${payParameters.getString("sName")}" +
                "&sNum=${payParameters.getInt("sNum")}" +
                "&sellerName=${sellerName}"
        launchAlipay(this, query)
    }

    private fun launchAlipay(context: Context, query: String) {
        // The whole query is percent-encoded as one piece, so its & and = are escaped too, before
        // it is appended after ? to the configured app URL.
        val uri = Uri.parse(AliMiniConfig().appurl + "?" + URLEncoder.encode(query))
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun launchWxMiniProgram(context: Context, appId: String, query: String) {
        val config = WxMiniConfig()
        // A new API instance is created on each call, for the appid taken from payInfo.
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, appId, false)
        val req = WXLaunchMiniProgram.Req()
        req.userName = config.miniAppName
        val path = config.miniAppPath
        // A non-empty query is passed as one query parameter, so a path P becomes P?query=
        // followed by the JSON text; an empty query leaves P unchanged.
        req.path = if (!TextUtils.isEmpty(query)) "$path?query=$query" else path
        // 0: release version of the mini program
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    /**
     * Dismissal by any means, including the positive button, runs cancelPay and so ends the screen
     * with result code 2.
     */
    private fun showWarningDialog(msg: String) {
        AlertDialog.Builder(this).run {
            setTitle("温馨提示")
            setMessage(msg)
            setPositiveButton("确定", DismissClickListener)
            create()
        }.apply {
            setOnDismissListener { cancelPay() }
            show()
        }
    }
    /**
     * A stateless listener shared by every warning dialog; it only dismisses, leaving the exit to
     * the dismiss listener.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) { dialog.dismiss() }
    }
}
