/*
 * Activity that fetches one course's details and, on a successful reply, puts
 * CourseRecommendFragment into its holder layout with the parsed reply as its argument. initView
 * reads the course id from the intent and the user id from shared preferences, then calls
 * getCourseDetails. That request shows a progress dialog at start and closes it on both success
 * and failure. getIsopenBack is an empty hook that the fragment calls.
 */
package com.talrivel.course96k.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.entity.PublicEntity;
import com.talrivel.fragment.CourseRecommendFragment;
import com.talrivel.nideke.R;
import com.talrivel.nideke.TitleActivity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 课程详情：按courseId取课程详情，交给CourseRecommendFragment显示(本页不含播放器)
 */
public class CourseDetails96kVideo extends TitleActivity {
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    private int courseId;
    private int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    @Override
    protected String getTitleText() {
        return "课程详情";
    }

    @Override
    public void initView() {
        super.initView();
        // If the extra is missing this is 0, and the request is still sent with id 0.
        courseId = getIntent().getIntExtra("courseId", 0);
        // Both the preferences file and the key are named userId. The value is 0 when no user id
        // has been stored.
        userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        getCourseDetails(courseId, userId);
    }

    /**
     * 获取课程详情；成功后把整个应答作为参数publicEntity交给CourseRecommendFragment
     */
    private void getCourseDetails(int courseId, int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        Log.i("lala", Address.COURSE_CONTENT + courseId + "?" + params.toString());
        // The course id is appended to the path, so id 42 requests Address.COURSE_CONTENT + "42",
        // with userId sent as a query parameter.
        httpClient.get(Address.COURSE_CONTENT + courseId, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                // An empty body closes the dialog but shows no message and leaves the holder
                // empty.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
                        if (publicEntity.isSuccess()) {
                            CourseRecommendFragment fragment = new CourseRecommendFragment();
                            Bundle bundle = new Bundle();
                            // The fragment receives the whole reply, not only its entity.
                            // putSerializable requires PublicEntity to stay Serializable.
                            bundle.putSerializable("publicEntity", publicEntity);
                            fragment.setArguments(bundle);
                            // replace swaps in a fresh fragment on a later successful load instead
                            // of stacking a second one.
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                        } else {
                            ConstantUtils.showMsg(CourseDetails96kVideo.this, publicEntity.getMessage());
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
                ConstantUtils.showMsg(CourseDetails96kVideo.this, "网络异常");
            }
        });
    }

    /**
     * CourseRecommendFragment在打开购买或观看之前调用；本页没有播放器，没有要停下或收回的东西。
     */
    public void getIsopenBack() {
    }
}
