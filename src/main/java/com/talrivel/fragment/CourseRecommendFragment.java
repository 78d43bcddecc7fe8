/*
 * Shows a course's introduction inside the course-detail activity: title, current and
 * struck-through original price, a free badge or purchase button, the HTML description in a
 * WebView, and the course's teachers. getLayoutView stores the PublicEntity from the arguments,
 * and initView then fills every view from its course, so getLayoutView must run first. The
 * WebView, its container, the course and the inflated root are static, so the static killWebView
 * and resumeWebView can detach and reattach the page, using isload to pair the two calls. The
 * purchase button leads to login, order confirmation or personal information, depending on the
 * stored user id and the entity's buy permission.
 */
package com.talrivel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.adapter.TeacherAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;
import com.talrivel.entity.TeacherEntity;
import com.talrivel.nideke.ConfirmOrderActivity;
import com.talrivel.nideke.LecturerDetailsActivity;
import com.talrivel.nideke.LoginActivity;
import com.talrivel.nideke.PersonalInformationActivity;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情--详情介绍
 *
 * */
public class CourseRecommendFragment extends BaseFragment {
    /**
     * Held by getInstence so that every call after the first returns the same fragment.
     */
    private static CourseRecommendFragment courseRecommendFragment;
    private RelativeLayout price_pay_layout;
    private TextView course_price;
    private NoScrollListView teacher_listview;
    private TextView priceTwo;
    private ImageView open;
    /**
     * True while the description is shown; the recommend_switch click flips it together with the
     * container's visibility and icon.
     */
    private boolean flag = true;
    private CourseDetails96kVideo courseDetailsActivity;
    private ImageView free_view;
    private List<TeacherEntity> teacherEntities;
    private TextView courseTitle,purchaseText;
    /**
     * Zero means no signed-in user, and onClick sends such users to login.
     */
    private int userId;
    private PublicEntity publicEntity;
    private static LinearLayout webView_layout;
    private static EntityCourse course;
    private static  WebView webView;
    /**
     * Set by killWebView and cleared by resumeWebView, so the WebView is added back only after it
     * was removed; adding a view that still has a parent throws.
     */
    private static boolean isload = false;
    private static View inflate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CourseDetails96kVideo, or this cast throws; onClick calls
        // getIsopenBack on it.
        courseDetailsActivity = (CourseDetails96kVideo) activity;
    }

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a static so that initView and the static WebView methods reach views of the
        // latest inflation.
        inflate = inflater.inflate(R.layout.fragment_course_recommend, container, false);
        // The arguments must carry a Serializable "publicEntity", since initView and onClick
        // dereference it without a null check.
        publicEntity = (PublicEntity) getArguments().getSerializable("publicEntity");
        return inflate;
    }
    public static CourseRecommendFragment getInstence() {
        if (courseRecommendFragment == null) {
            courseRecommendFragment = new CourseRecommendFragment();
        }
        return courseRecommendFragment;
    }
    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        teacherEntities=new ArrayList<TeacherEntity>();
        // Falls back to 0 when nothing is stored under "userId".
        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
        courseTitle= (TextView) inflate.findViewById(R.id.courseTitle);
        price_pay_layout = (RelativeLayout) inflate.findViewById(R.id.price_pay_layout);
        course_price = (TextView) inflate.findViewById(R.id.course_price);
        purchaseText = (TextView) inflate.findViewById(R.id.purchaseText);
        free_view = (ImageView) inflate.findViewById(R.id.free_view);
        // The WebView comes from its own layout with no parent, so it can be added to and removed
        // from webView_layout at run time.
        webView = (WebView) LayoutInflater.from(getActivity()).inflate(R.layout.webview, null).findViewById(R.id.web_view);
        teacher_listview = (NoScrollListView) inflate.findViewById(R.id.teacher_listview);
        priceTwo = (TextView) inflate.findViewById(R.id.price_two);
        priceTwo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        open = (ImageView) inflate.findViewById(R.id.recommend_switch);
        webView_layout = (LinearLayout) inflate.findViewById(R.id.webView_layout);


        // killWebView removes this child and resumeWebView adds it back.
        webView_layout.addView(webView);


        course = publicEntity.getEntity().getCourse();
        courseTitle.setText(course.getName());
        // isPay 0 hides the button and shows the free badge; for isPay 1 a course with isIsok gets
        // the look background and liji_look label, otherwise the button keeps its layout look; any
        // other value leaves both views as inflated.
        if (course.getIsPay()==0){
            purchaseText.setVisibility(View.GONE);
            free_view.setVisibility(View.VISIBLE);
        }else if(course.getIsPay()==1){
            if (publicEntity.getEntity().isIsok()){
                purchaseText.setVisibility(View.VISIBLE);
                purchaseText.setBackgroundResource(R.drawable.look);
                purchaseText.setText(getResources().getString(R.string.liji_look));
            }else {
                purchaseText.setVisibility(View.VISIBLE);
            }
        }
        // String concatenation turns each price into text.
        course_price.setText(""+course.getCurrentprice());
        priceTwo.setText(""+course.getSourceprice());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        // Wide viewport plus overview mode scale the page to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        WebViewClient wvc = new WebViewClient();
        webView.setWebViewClient(wvc);
        // The HTML is loaded as a string with no base URL, so relative links in it have nothing to
        // resolve against.
        webView.loadDataWithBaseURL(null, course.getContext(), "text/html", "utf-8", null);
        Log.i("lala", Address.COURSE_CONTENT+course.getId());
        // If reading the teacher list throws, the exception is dropped and the adapter is still
        // set with whatever was copied.
        try {
            for (int i = 0; i <course.getTeacherList().size() ; i++) {
                teacherEntities.add(course.getTeacherList().get(i));
            }
        } catch (Exception e) {

        }
        teacher_listview.setAdapter(new TeacherAdapter(getActivity(), teacherEntities));
    }

    /**
     * Needs initView to have run, because it uses the static views set there; pauseTimers pauses
     * timers for every WebView in the process, not just this one.
     */
    public static void killWebView() {
        webView_layout.removeView(webView);
        webView.onPause();
        webView.pauseTimers();

        isload = true;

    }
    /**
     * Does nothing unless killWebView ran since the last resume, so repeated calls add the view
     * only once.
     */
    public static void resumeWebView(){
        if(isload){
            webView_layout.addView(webView);
            webView.onResume();
            webView.resumeTimers();
            isload = false;
        }


    }
    @Override
    public void addOnClick() {
        purchaseText.setOnClickListener(this);
        open.setOnClickListener(this);
        teacher_listview.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.purchaseText:
                // The host's getIsopenBack runs on every click of this button, whatever its label.
                courseDetailsActivity.getIsopenBack();
                String string = purchaseText.getText().toString();

                // A button labelled liji_look, set in initView when isIsok is true, does nothing
                // further.
                if (getResources().getString(R.string.liji_look).equals(string)){

                }else {
                    if (userId == 0) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);

                        return;
                    } else {
                        // Users with buy permission go to order confirmation with the same
                        // PublicEntity; others are sent to personal information with a toast
                        // asking them to bind phone and email.
                        if (publicEntity.getEntity().isIsBuyPower()){
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            intent.putExtra("publicEntity", publicEntity);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PersonalInformationActivity.class);
                            startActivity(intent);
                            Toast.makeText(getActivity(), "请先绑定手机号和邮箱", Toast.LENGTH_SHORT).show();
                        }

                    }
                }



                break;
            case R.id.recommend_switch:
                if (flag) {
                    webView_layout.setVisibility(View.GONE);
                    open.setBackgroundResource(R.drawable.close);
                    flag = false;
                } else {
                    webView_layout.setVisibility(View.VISIBLE);
                    open.setBackgroundResource(R.drawable.open);
                    flag = true;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        switch (parent.getId()) {
            case R.id.teacher_listview:
                // Position indexes course.getTeacherList() directly, which matches the adapter
                // because teacherEntities copies that list in order.
                int teacherId = course.getTeacherList().get(position).getId();
                Intent intent = new Intent(getActivity(),LecturerDetailsActivity.class);
                intent.putExtra("teacherId",teacherId);
                startActivity(intent);
                break;
        }
    }
}
