/*
 * Serializable data holder with getters and setters and no logic. amount is a double, so sums of
 * amounts can carry binary rounding. status is a bare int whose values are not defined here, and
 * endTime is stored as unparsed text.
 */
package com.talrivel.entity;

import java.io.Serializable;

/**
 * 优惠券/代金券
 */
public class CouponEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String couponCode;
	private double amount;
	private String endTime;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
