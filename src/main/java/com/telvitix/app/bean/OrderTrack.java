/*
 * Records one tracking entry for a car order: a comment, the order it belongs to, and a creation
 * time, on top of what AbstractIntEntity supplies.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

public class OrderTrack extends AbstractIntEntity implements Serializable {
	private String comment;
	/**
	 * Serializing an OrderTrack also writes carOrder, so a non-null CarOrder that is not
	 * Serializable makes Java serialization throw NotSerializableException.
	 */
	private CarOrder carOrder;

	private long createTime;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public CarOrder getCarOrder() {
		return carOrder;
	}

	public void setCarOrder(CarOrder carOrder) {
		this.carOrder = carOrder;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
}
