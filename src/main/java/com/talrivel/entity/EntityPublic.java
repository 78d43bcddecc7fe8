/*
 * Catch-all payload type for the data part of server responses. fastjson fills whichever fields an
 * endpoint returns and leaves the rest at their defaults, so the same class carries banners,
 * course lists, profile fields, coupons, sales figures and score records. It nests itself through
 * page, user, userExpandDto and several lists, so inner records reuse the same shape. PublicEntity
 * wraps it as entity and FenXiaoEntity as dataMap. PlayHistoryFragment reads studyList from it,
 * and ConfirmOrderActivity reads course.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的 entity 数据
 */
public class EntityPublic implements Serializable {
	/**
	 * It travels inside PublicEntity as a serializable Intent extra, so every non-null nested
	 * object and list element it holds must also be Serializable, or writing the extra fails.
	 */
	private static final long serialVersionUID = 1L;
	private List<BannerEntity> indexCenterBanner;
	private List<BannerEntity> appPackage;
	/**
	 * Because page reuses this class, a paged response's count is reached as
	 * getPage().getTotalPageSize() rather than through a dedicated paging type.
	 */
	private EntityPublic page;
	private int totalPageSize;
	private List<EntityCourse> courseList;
	/**
	 * Elements are EntityPublic too, filled only in the fields their JSON carries.
	 */
	private List<EntityPublic> audioConditionList;
	/**
	 * Play-history entries as EntityCourse objects; PlayHistoryFragment treats a null list as no
	 * records and still sets an empty adapter.
	 */
	private List<EntityCourse> studyList;
	/**
	 * ConfirmOrderActivity reads this without a null check, so any object passed there must have
	 * course set.
	 */
	private EntityCourse course;
	private boolean isok;
	private boolean isBuyPower;
	/**
	 * user and userExpandDto nest another EntityPublic, so profile fields such as id, showname,
	 * mobile and avatar may sit one level down instead of at the top.
	 */
	private EntityPublic userExpandDto;
	private EntityPublic user;
	private int id;
	private String showname;
	private String email;
	private String mobile;
	private String avatar;
	private String memTime;
	private String lastLoginTime;
	private List<CouponEntity> couponList;
	/**
	 * Sales figures: the count is an int, the two amounts are doubles, and proportion is a whole
	 * number.
	 */
	private int saleNum;
	private double saleAmount;
	private double distributionAmount;
	private int proportion;
	private String jobCode;
	/**
	 * Score values are strings, so any arithmetic on them needs parsing first; scoreType is the
	 * only numeric score field.
	 */
	private String currentScore;
	/**
	 * Each record in this list, and in saleUserBalance, is another EntityPublic, read through
	 * fields such as createTime, score, userName and scoreType.
	 */
	private List<EntityPublic> scoreRecordList;
	private String windupScore;
	private List<EntityPublic> saleUserBalance;
	private String createTime;
	private String score;
	private String userName;
	private int scoreType;
	private String name;
	private String videoImageUrl;

	public List<BannerEntity> getIndexCenterBanner() {
		return indexCenterBanner;
	}

	public void setIndexCenterBanner(List<BannerEntity> indexCenterBanner) {
		this.indexCenterBanner = indexCenterBanner;
	}

	public List<BannerEntity> getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(List<BannerEntity> appPackage) {
		this.appPackage = appPackage;
	}

	public EntityPublic getPage() {
		return page;
	}

	public void setPage(EntityPublic page) {
		this.page = page;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public List<EntityCourse> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<EntityCourse> courseList) {
		this.courseList = courseList;
	}

	public List<EntityPublic> getAudioConditionList() {
		return audioConditionList;
	}

	public void setAudioConditionList(List<EntityPublic> audioConditionList) {
		this.audioConditionList = audioConditionList;
	}

	public List<EntityCourse> getStudyList() {
		return studyList;
	}

	public void setStudyList(List<EntityCourse> studyList) {
		this.studyList = studyList;
	}

	public EntityCourse getCourse() {
		return course;
	}

	public void setCourse(EntityCourse course) {
		this.course = course;
	}

	public boolean isIsok() {
		return isok;
	}

	public void setIsok(boolean isok) {
		this.isok = isok;
	}

	public boolean isIsBuyPower() {
		return isBuyPower;
	}

	public void setIsBuyPower(boolean isBuyPower) {
		this.isBuyPower = isBuyPower;
	}

	public EntityPublic getUserExpandDto() {
		return userExpandDto;
	}

	public void setUserExpandDto(EntityPublic userExpandDto) {
		this.userExpandDto = userExpandDto;
	}

	public EntityPublic getUser() {
		return user;
	}

	public void setUser(EntityPublic user) {
		this.user = user;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMemTime() {
		return memTime;
	}

	public void setMemTime(String memTime) {
		this.memTime = memTime;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public List<CouponEntity> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CouponEntity> couponList) {
		this.couponList = couponList;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public double getSaleAmount() {
		return saleAmount;
	}

	public void setSaleAmount(double saleAmount) {
		this.saleAmount = saleAmount;
	}

	public double getDistributionAmount() {
		return distributionAmount;
	}

	public void setDistributionAmount(double distributionAmount) {
		this.distributionAmount = distributionAmount;
	}

	public int getProportion() {
		return proportion;
	}

	public void setProportion(int proportion) {
		this.proportion = proportion;
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public String getCurrentScore() {
		return currentScore;
	}

	public void setCurrentScore(String currentScore) {
		this.currentScore = currentScore;
	}

	public List<EntityPublic> getScoreRecordList() {
		return scoreRecordList;
	}

	public void setScoreRecordList(List<EntityPublic> scoreRecordList) {
		this.scoreRecordList = scoreRecordList;
	}

	public String getWindupScore() {
		return windupScore;
	}

	public void setWindupScore(String windupScore) {
		this.windupScore = windupScore;
	}

	public List<EntityPublic> getSaleUserBalance() {
		return saleUserBalance;
	}

	public void setSaleUserBalance(List<EntityPublic> saleUserBalance) {
		this.saleUserBalance = saleUserBalance;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getScoreType() {
		return scoreType;
	}

	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideoImageUrl() {
		return videoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}
}
