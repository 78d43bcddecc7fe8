/*
 * Builds the profile tab: a header with avatar, name, phone, balance and unread-message badge,
 * plus entry rows that open other screens. The stored "userId" preference decides everything, and
 * 0 means no one is logged in. onResume rereads it and, when logged in, fires two asynchronous
 * POSTs whose handlers fill the header whenever they return. onClick sends most rows to the login
 * screen while the id is 0. The logout dialog writes 0 back, resets the header and tells the
 * registered listener. onResume and onClick use the preferences, client and views that initView
 * assigns, so initView has to run first.
 */
package com.talrivel.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseFragment;
import com.talrivel.course96k.activity.DownloadActivity;
import com.talrivel.database.DataSet;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.nideke.CourseCustomActivity;
import com.talrivel.nideke.DiscountCouponActivity;
import com.talrivel.nideke.LoginActivity;
import com.talrivel.nideke.MyAccountActivity;
import com.talrivel.nideke.MyChestActivity;
import com.talrivel.nideke.MyCollectionActivity;
import com.talrivel.nideke.MyCourseActivity;
import com.talrivel.nideke.MyOrderActivity;
import com.talrivel.nideke.PersonalInformationActivity;
import com.talrivel.nideke.R;
import com.talrivel.nideke.SystemAcmActivity;
import com.talrivel.nideke.SystemSettingActivity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ImmInputUtils;
import com.talrivel.view.CircleImageView;

import cz.msebera.android.httpclient.Header;

public class MyFragment extends BaseFragment {
    private SharedPreferences preferences;
    private View inflate;
    private RelativeLayout my_header_layout;
    private LinearLayout userinfo_layout;
    private ImageView my_background;
    private TextView my_default, my_header_name, my_header_phone;
    private LinearLayout layout_mycourse, layout_systemAcm, layout_myaccount, layout_mycoupon, layout_myorder, my_collection_linear, my_download_layout, my_chest_layout, my_course_custom_layout, system_set_linear;
    private CircleImageView head_iamge;
    private TextView exit_login, money;
    private Animation animation;
    /**
     * Cached copy of the stored id, refreshed in onResume and onClick and set to 0 on logout.
     */
    private int userId;
    private TextView system_message_prompt;
    private ProgressDialog progressDialog;
    private AsyncHttpClient httpClient;
    private Dialog dialog;
    private ImageLoader imageLoader;

    /**
     * Shared instance handed out by getInstance; the field is public, and this class never clears
     * it.
     */
    public static MyFragment myFragment;
    private boolean isFrist=true;

    @Override

    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched here so the image loader exists before getUserMessage shows the avatar.
        imageLoader = ImageLoader.getInstance();
        inflate = inflater.inflate(R.layout.fragment_my, container, false);
        return inflate;
    }

    /**
     * Callback to the host; the only call in this class passes the action "exit_login" after a
     * confirmed logout.
     */
    public interface OnSetUserMessageLisenner {
        public void onSetUserMessage(String action);
    }

    private OnSetUserMessageLisenner setUserMessageLisenner;

    public void setOnSetUserMessageLisenner(OnSetUserMessageLisenner setUserMessageLisenner) {
        this.setUserMessageLisenner = setUserMessageLisenner;
    }


    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static MyFragment getInstance() {
        if (myFragment == null) {
            myFragment = new MyFragment();
        }

        return myFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The id is reread on every resume, so a login or logout done in another screen shows once
        // the user returns here.
        ImmInputUtils.hideImmInput(getActivity());
        userId = preferences.getInt("userId", 0);
        // Logged-out look: the exit button and phone line are hidden and the default prompt shows;
        // name, avatar and balance are left as they were.
        if (userId == 0) {
            exit_login.setVisibility(View.GONE);
            my_default.setVisibility(View.VISIBLE);
            my_header_phone.setVisibility(View.GONE);
        } else {
            DataSet.getDownloadInfos();
            // Both requests run asynchronously and their handlers may finish in either order; each
            // one touches different views.
            getUserMessage();
            getSystemMessage();
            exit_login.setVisibility(View.VISIBLE);
        }
    }
    //系统消息和余额
    private void getSystemMessage() {
        // Posts the current userId and expects JSON with a boolean "success" and an "entity"
        // object holding "balance" and "letterNum".
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.post(Address.SYS_MESSAGE_ACCOUNT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject entity = jsonObject.getJSONObject("entity");
                        // getDoubleValue and getIntValue yield 0 when the key is missing, so an
                        // absent balance or count reads as zero.
                        double balance = entity.getDoubleValue("balance");
                        int letterNum = entity.getIntValue("letterNum");
                        // The badge shows only for a positive count; for example, letterNum 3
                        // shows "3", and 0 hides the badge.
                        if (letterNum > 0) {
                            system_message_prompt.setVisibility(View.VISIBLE);
                            system_message_prompt.setText(letterNum + "");
                        } else {
                            system_message_prompt.setVisibility(View.GONE);
                        }
                        // Every balance shows two decimals, so 25.5 shows as "余额:￥25.50".
                        if (balance == 0) {
                            money.setText("余额:￥0.00");
                        } else {
                            money.setText("余额:￥" + String.format("%.2f", balance));
                        }

                    }
                } catch (Exception e) {
                    system_message_prompt.setText("0");
                    money.setText("余额:￥0.00");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    //我的个人信息
    private void getUserMessage() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.post(Address.MY_MESSAGE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // An empty body skips all parsing and leaves the header untouched.
                boolean empty = TextUtils.isEmpty(s);
                try {
                    if (!empty) {
                        PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                        if (publicEntity.isSuccess()) {
                            EntityPublic userExpandDto = publicEntity.getEntity().getUserExpandDto();
                            String showname = userExpandDto.getShowname();
                            String email = userExpandDto.getEmail();
                            String mobile = userExpandDto.getMobile();
                            // The name falls back from showname to email to mobile. With showname
                            // empty and an email present, the email shows. With both empty, the
                            // mobile shows, even if it is empty too.
                            if (!TextUtils.isEmpty(showname)) {
                                my_header_name.setText(showname);
                            }else if (!TextUtils.isEmpty(email)) {
                                my_header_name.setText(email);
                            }else{
                                my_header_name.setText(mobile);
                            }
                            // The phone line is shown only when there is a mobile number to put in
                            // it.
                            if (TextUtils.isEmpty(mobile)) {
                                my_header_phone.setVisibility(View.GONE);
                            } else {
                                my_header_phone.setVisibility(View.VISIBLE);
                                my_header_phone.setText(mobile);
                            }
                            // The avatar URL is the IMAGE_NET prefix joined directly to the avatar
                            // path from the response.
                            imageLoader.displayImage(Address.IMAGE_NET + userExpandDto.getAvatar(), head_iamge, HttpUtils.getUserHeadDisPlay());
                            my_default.setVisibility(View.GONE);
                            // Stores the mobile under "phone" in its own "phone" preferences file;
                            // apply() writes it in the background.
                            getActivity().getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putString("phone", userExpandDto.getMobile()).apply();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }


    @Override
    public void initView() {
        my_header_layout = (RelativeLayout) inflate.findViewById(R.id.my_header_layout);
        userinfo_layout = (LinearLayout) inflate.findViewById(R.id.userinfo_layout);
        my_background = (ImageView) inflate.findViewById(R.id.my_background);
        my_default = (TextView) inflate.findViewById(R.id.my_default);
        my_header_name = (TextView) inflate.findViewById(R.id.my_header_name);
        my_header_phone = (TextView) inflate.findViewById(R.id.my_header_phone);
        layout_mycourse = (LinearLayout) inflate.findViewById(R.id.layout_mycourse);
        head_iamge = (CircleImageView) inflate.findViewById(R.id.head_iamge);
        money = (TextView) inflate.findViewById(R.id.money);
        layout_systemAcm = (LinearLayout) inflate.findViewById(R.id.layout_systemAcm);
        system_message_prompt = (TextView) inflate.findViewById(R.id.system_message_prompt);
        layout_myaccount = (LinearLayout) inflate.findViewById(R.id.layout_myaccount);
        layout_mycoupon = (LinearLayout) inflate.findViewById(R.id.layout_mycoupon);
        layout_myorder = (LinearLayout) inflate.findViewById(R.id.layout_myorder);
        my_collection_linear = (LinearLayout) inflate.findViewById(R.id.my_collection_linear);
        my_download_layout = (LinearLayout) inflate.findViewById(R.id.my_download_layout);
        my_chest_layout = (LinearLayout) inflate.findViewById(R.id.my_chest_layout);
        my_course_custom_layout = (LinearLayout) inflate.findViewById(R.id.my_course_custom_layout);
        system_set_linear = (LinearLayout) inflate.findViewById(R.id.system_set_linear);
        exit_login = (TextView) inflate.findViewById(R.id.exit_login);

        // This preferences file is the single source of the login state that onResume, onClick and
        // the logout dialog read and write.
        preferences = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(getActivity());
        httpClient = HttpUtils.newClient();

        //设置头像的位置
        head_iamge.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The pivot is set to the avatar's centre, so any scale or rotation applied to it
                // keeps it in place.
                head_iamge.setPivotX(head_iamge.getWidth() / 2);
                head_iamge.setPivotY(head_iamge.getHeight() / 2);
                // Example: a 1080×600 background and a 200×200 avatar give x = 540 − 100 = 440 and
                // y = 600 − 100 = 500, so the avatar straddles the bottom edge.
                head_iamge.setX(my_background.getWidth() / 2 - head_iamge.getWidth() / 2);
                head_iamge.setY(my_background.getHeight() - head_iamge.getHeight() / 2);
                // 获取布局的LayoutParams
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) my_header_layout.getLayoutParams();
                // With the numbers above, the height becomes 600 + 100 = 700, which keeps the
                // avatar's lower half inside the header.
                layoutParams.height = my_background.getHeight() + head_iamge.getHeight() / 2;
                my_header_layout.setLayoutParams(layoutParams);
                // Places the info block 20 px above the avatar's top. With an info height of 80, y
                // = 500 − 80 − 20 = 400.
                int userinfo_y = (int) (head_iamge.getY() - userinfo_layout.getHeight() - 20);
                userinfo_layout.setY(userinfo_y);
                // Removing the listener stops the size and position changes above from triggering
                // this code again on each new layout pass.
                head_iamge.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void addOnClick() {
        // All twelve clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        head_iamge.setOnClickListener(this);
        layout_myorder.setOnClickListener(this);
        layout_myaccount.setOnClickListener(this);
        system_set_linear.setOnClickListener(this);
        my_collection_linear.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        layout_systemAcm.setOnClickListener(this);
        my_download_layout.setOnClickListener(this);
        my_course_custom_layout.setOnClickListener(this);
        layout_mycourse.setOnClickListener(this);
        layout_mycoupon.setOnClickListener(this);
        my_chest_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The id is read again at click time so the login check matches a login or logout done
        // since the last resume.
        userId = preferences.getInt("userId", 0);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.head_iamge://个人信息
                // Every row except settings and exit uses the same rule: with id 0 it opens
                // LoginActivity in place of the target screen.
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), PersonalInformationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_systemAcm://个人消息
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), SystemAcmActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.layout_myaccount:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), MyAccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_mycoupon:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), DiscountCouponActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.layout_myorder:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.layout_mycourse:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), MyCourseActivity.class);
                    startActivity(intent);
                }
                break;


            case R.id.my_collection_linear:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), MyCollectionActivity.class);//我的收藏
                    startActivity(intent);
                }
                break;

            case R.id.my_chest_layout:

                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), MyChestActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.my_download_layout:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), DownloadActivity.class);//我的下载
                    startActivity(intent);
                }
                break;
            case R.id.my_course_custom_layout:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CourseCustomActivity.class);//课程定制
                    startActivity(intent);
                }
                break;
            // Settings open without any login check.
            case R.id.system_set_linear:
                intent.setClass(getActivity(), SystemSettingActivity.class);//系统设置
                startActivity(intent);
                break;
            // Exit does not log out directly; it only opens the confirmation dialog.
            case R.id.exit_login:
                showQuitDiaLog();
                break;

            default:
                break;
        }
    }

    //退出登录
    public void showQuitDiaLog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show, null);
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The dialog width is two-thirds of the screen, with the integer division done first. A
        // width of 1080 gives 360 × 2 = 720, and 1000 gives 333 × 2 = 666.
        int width = manager.getDefaultDisplay().getWidth();

        int scree = (width / 3) * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = scree;
        view.setLayoutParams(layoutParams);

        dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setContentView(view);
        // Because the dialog cannot be cancelled, back and outside taps do nothing, and only the
        // two buttons close it.
        dialog.setCancelable(false);
        dialog.show();

        TextView texttitles = (TextView) view.findViewById(R.id.texttitles);
        texttitles.setText("确定退出 ?");

        TextView view1 = (TextView) view.findViewById(R.id.dialogbtnsure);//确定退出
        LinearLayout linbtnsure = (LinearLayout) view.findViewById(R.id.dialog_linear_sure);
        linbtnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-out animation is attached just before the exit button is hidden, so
                // the button animates away.
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_out);
                exit_login.setAnimation(animation);
                exit_login.setVisibility(View.GONE);
                // commit() writes synchronously, so the next read in onResume or onClick already
                // sees 0.
                getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("userId", 0).commit();
                userId = 0;
                // Puts the header back in its logged-out look. The balance text becomes empty
                // rather than a zero amount.
                head_iamge.setImageResource(R.drawable.head_bg);
                money.setText("");
                my_header_name.setText("你的课");
                my_default.setVisibility(View.VISIBLE);
                my_header_phone.setVisibility(View.GONE);
                // The host is told only when a listener was registered, and it receives the action
                // "exit_login".
                if (setUserMessageLisenner!=null){
                    setUserMessageLisenner.onSetUserMessage("exit_login");
                }
                dialog.cancel();

            }
        });

        TextView view2 = (TextView) view.findViewById(R.id.dialogbtncancle);//取消退出
        LinearLayout linbtncancle = (LinearLayout) view.findViewById(R.id.dialog_linear_cancle);
        linbtncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog and leaves the login state unchanged.
                dialog.cancel();
            }
        });
    }
}
