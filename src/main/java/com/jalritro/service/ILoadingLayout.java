/*
 * Contract for the header and footer areas of a pull-to-refresh list: each reports its content
 * height and current state, accepts a new state, and is told the pull ratio while being dragged.
 */
package com.jalritro.service;

public interface ILoadingLayout {

	/** 列表头部与底部区域显示的状态 */
	public enum State {
		NONE,
		/** 重置状态 */
		RESET,
		/** 下拉刷新 */
		PULL_TO_REFRESH,
		/** 释放刷新 */
		RELEASE_TO_REFRESH,
		/** 正在刷新 */
		REFRESHING,
		/** 已弃用(释放加载) */
		@Deprecated
		LOADING,
		/** 没有更多的数据 */
		NO_MORE_DATA
	}

	/**
	 * 获取列表头部与底部区域显示的内容高度
	 */
	public int getContentSize();

	/**
	 * 获取列表头部与底部区域显示的当前状态
	 */
	public State getState();

	/**
	 * 拉动时调用
	 * 
	 * @param scale 拉动的比例
	 */
	public void onPull(float scale);

	/**
	 * 设置列表头部与底部区域显示的当前状态
	 * 
	 * @param state 新的状态
	 */
	public void setState(State state);

}
