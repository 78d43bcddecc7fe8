/*
 * Binds a phone number to a third-party login, identified by the "bindingKey" intent extra, in two
 * steps. Tapping the code button validates the number, then getSignData fetches a signature, then
 * getVerificationCode uses it to request an SMS code and starts a 60-second countdown. Tapping
 * confirm validates all fields and the password rule, then getBindInfo posts the binding. On
 * success LoginScuessMethod stores the returned user data, sends a login record, restarts
 * MainActivity and broadcasts "login". All requests share one AsyncHttpClient and one
 * ProgressDialog, and the isCountdown flag gates repeat code requests.
 */
package com.talrivel.nideke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.application.DemoApplication;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.PhoneUtils;
import com.talrivel.utils.ToolUtils;
import com.talrivel.utils.ValidateUtil;
import com.talrivel.view.ContainsEmojiEditText;

import cz.msebera.android.httpclient.Header;

/**
 * 类功能描述：第三方登录绑定手机号页面
 */
public class BangDingPhoneActivity extends BaseActivity {


    private ImageView img_close;
    private ContainsEmojiEditText et_phone;
    private ContainsEmojiEditText et_psw;
    private ContainsEmojiEditText et_code;
    private Button btn_code;
    private Button btn_confirm;
    private AsyncHttpClient httpClient;
    /**
     * Shared by the sign, code and bind requests: each shows it in onStart and dismisses it on
     * both success and failure.
     */
    private ProgressDialog progressDialog;
    //判断是否处于倒计时状态
    private boolean isCountdown;
    /**
     * Read once in initView and sent unchanged with the bind request; it is null if the launching
     * intent carried no such extra.
     */
    private String bindingKey;
    private PhoneUtils phoneUtils;
    /**
     * Assigned by startTheard on each successful code send and cancelled in onDestroy so its ticks
     * stop with the page.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bang_ding_phone);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // getStringExtra yields null when the extra is absent, and that null is what getBindInfo
        // later puts into the request.
        bindingKey = getIntent().getStringExtra("bindingKey");
        phoneUtils = new PhoneUtils(this);
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        img_close = (ImageView) findViewById(R.id.img_close);
        et_phone = (ContainsEmojiEditText) findViewById(R.id.et_phone);
        et_psw = (ContainsEmojiEditText) findViewById(R.id.et_psw);
        et_code = (ContainsEmojiEditText) findViewById(R.id.et_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void addOnClick() {
        // The activity itself is the listener for all three views, so onClick dispatches on the
        // view id.
        btn_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once for every branch as raw text, untrimmed, so a number with spaces reaches
        // ValidateUtil as typed.
        String mobile = et_phone.getText().toString();
        switch (v.getId()){
            case R.id.img_close:
                ConstantUtils.showMsg(this, "取消了绑定");
                finish();
                break;
            case R.id.btn_code:
                // While a countdown runs, taps on the code button do nothing and show no message.
                if(!isCountdown){
                    if(TextUtils.isEmpty(mobile)){
                        ConstantUtils.showMsg(this, "请输入手机号");
                        return;
                    }
                    if(!ValidateUtil.isMobile(mobile)){
                        ConstantUtils.showMsg(this, "请输入正确的手机号");
                        return;
                    }
                    //获取签名
                    getSignData(mobile);
                }
                break;
            case R.id.btn_confirm:
                String code = et_code.getText().toString();
                String passWord = et_psw.getText().toString();
                // Checks run in a fixed order (empty phone, empty code, empty password, phone
                // format, password rule), and only the first failure is reported.
                if(TextUtils.isEmpty(mobile)){
                    ConstantUtils.showMsg(this, "请输入手机号");
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    ConstantUtils.showMsg(this, "请输入验证码");
                    return;
                }
                if(TextUtils.isEmpty(passWord)){
                    ConstantUtils.showMsg(this, "请输入密码");
                    return;
                }
                if(!ValidateUtil.isMobile(mobile)){
                    ConstantUtils.showMsg(this, "请输入正确的手机号");
                    return;
                }
                // Needs at least 8 word characters that are neither all digits nor all letters:
                // "abc12345" passes, "12345678" and "abcdefgh" fail, "abc1234" fails on length,
                // and "abc_defg" passes because underscore counts as a word character.
                boolean isSuccess = passWord.matches("^(?!\\d+$)(?![a-zA-Z]+$)\\w{8,}$");
                if(!isSuccess) {
                    ConstantUtils.showMsg(this, "密码由至少8位字母+数字构成");
                    return;
                }
                getBindInfo(mobile, code, passWord);
                break;
        }
    }

    /**
     * 类功能描述：第三方登录绑定方法
     */
    private void getBindInfo(String mobile, String code, String passWord) {
        RequestParams params = new RequestParams();
        params.put("bindingKey", bindingKey);
        params.put("mobile", mobile);
        params.put("password", passWord);
        params.put("mobileCode", code);
        // Sends a device identifier from ToolUtils alongside the binding fields.
        params.put("onlyCode", ToolUtils.getPhoneIMEI(this));
        httpClient.post(Address.OPEN_BINDINFO, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                // An empty body shows nothing, and any exception from parsing or from
                // LoginScuessMethod is caught silently after the dialog is already gone.
                if (!TextUtils.isEmpty(data))
                {
                    try{
                        PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
                        if(publicEntity.isSuccess()){
                            ConstantUtils.showMsg(BangDingPhoneActivity.this, "绑定成功");
                            LoginScuessMethod(publicEntity);
                            finish();
                        }else {
                            ConstantUtils.showMsg(BangDingPhoneActivity.this, publicEntity.getMessage());
                        }
                    }catch (Exception e){
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });
    }

    /**
     * 类功能描述：登陆方法
     */
    private void LoginScuessMethod(PublicEntity publicEntity) {
        // Assumes the response has an entity with a user; if either is null, the exception
        // surfaces in the calling onSuccess try block.
        int userId = publicEntity.getEntity().getUser().getId();
        String memTime = publicEntity.getEntity().getMemTime();
        String lastLoginTime = publicEntity.getEntity().getLastLoginTime();
        //保存用户上次登录的信息
        addLoginRecord(userId);
        // Each value goes to its own preferences file, named after its single key.
        SharedPreferences share = getSharedPreferences("userId", MODE_PRIVATE);
        share.edit().putInt("userId", userId).apply();
        SharedPreferences memTi = getSharedPreferences("memTime", MODE_PRIVATE);
        memTi.edit().putString("memTime", memTime).apply();
        SharedPreferences share1 = getSharedPreferences("lastLoginTime", MODE_APPEND);
        share1.edit().putString("lastLoginTime",lastLoginTime).apply();
        // The current MainActivity instance is handed to the application to exit and finish before
        // a fresh one is started below.
        DemoApplication.getInstance().SingleLoginExit(MainActivity.getIntence());
        DemoApplication.getInstance().finishActivity(MainActivity.getIntence());
        Intent intent = new Intent(BangDingPhoneActivity.this,MainActivity.class);
        startActivity(intent);
        // The action is set only after startActivity, so the started activity receives the plain
        // intent and only the broadcast carries "login".
        intent.setAction("login");
        sendBroadcast(intent);
        finish();

    }

    /**
     * 类功能描述：用户登陆成功后保存上次登陆的信息
     */
    private void addLoginRecord(final int userId) {
        RequestParams params = new RequestParams();
        String localIp = PhoneUtils.GetHostIp();
        String brand = phoneUtils.getPhoneBrand();//手机品牌
        String phoneModel = phoneUtils.getPhoneModel();//手机型号
        String phoneSize = phoneUtils.getPhoneSize();//手机屏幕尺寸
        params.put("websiteLogin.ip", localIp);
        params.put("websiteLogin.brand", brand);
        params.put("websiteLogin.modelNumber", phoneModel);
        params.put("websiteLogin.size", phoneSize);
        // Ties the device and network details above to the account just bound.
        params.put("websiteLogin.userId", userId);
        params.put("websiteLogin.type", "android");
        // Both callbacks are empty, so the outcome of this request has no effect on the page.
        httpClient.post(Address.ADD_LOGIN_RECORD, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 类功能描述：获取发送验证码所需的签名
     */
    private void getSignData(final String mobile) {
        RequestParams params = new RequestParams();
        params.put("mobileType", "Android");
        params.put("mobile", mobile);
        // The first step of the code flow: only a successful reply here leads to the actual code
        // request.
        httpClient.post(Address.GET_SGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        String message = jsonObject.getString("message");
                        // getBoolean returns a boxed value; if "success" is missing, unboxing null
                        // throws and the catch swallows it, so nothing is shown.
                        boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            // The "entity" string is passed unchanged as the signature; the dialog
                            // is dismissed here and shown again by the next request's onStart.
                            String sgin = jsonObject.getString("entity");
                            getVerificationCode(mobile, sgin);
                        } else {
                            ConstantUtils.showMsg(BangDingPhoneActivity.this, message);
                        }
                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });
    }

    /**
     * 类功能描述：获取验证码
     */
    private void getVerificationCode(final String mobile, String sgin) {
        RequestParams params = new RequestParams();
        // Marks the SMS as a bind code; the same signature from getSignData goes in the "sgin"
        // field.
        params.put("sendType", "bindMobile");
        params.put("mobile", mobile);
        params.put("mobileType", "Android");
        params.put("sgin", sgin);
        Log.i("lala", Address.GET_PHONE_CODE + "?" + params.toString());
        httpClient.post(Address.GET_PHONE_CODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        String message = jsonObject.getString("message");
                        boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            ConstantUtils.showMsg(BangDingPhoneActivity.this, message);
                            // Set only on a successful send, so a rejected or failed request
                            // leaves the code button usable at once.
                            isCountdown = true;
                            startTheard();
                        } else {
                            ConstantUtils.showMsg(BangDingPhoneActivity.this, message);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.i("lala", ".............");
                // A failed code request leaves isCountdown false, so the user can tap again
                // immediately.
                HttpUtils.exitProgressDialog(progressDialog);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // A countdown still running stops with the page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 类功能描述：开启60秒倒计时
     */
    private void startTheard() {
        // Runs 60000 ms in total with a tick about every 1000 ms; each successful send creates a
        // new timer and stores it in countDownTimer.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a remaining 59998 ms shows as 59 seconds.
                btn_code.setText("重新获取" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                btn_code.setText("获取验证码");
                // Clearing the flag here is the only way onClick allows another code request.
                isCountdown = false;
            }
        }.start();
    }
}
