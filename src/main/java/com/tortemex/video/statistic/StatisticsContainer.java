/*
 * Holds one shared, eagerly created instance that keeps a fromPage string between callers; the
 * string stays null until setFromPage is called.
 */
package com.tortemex.video.statistic;

/**
 * 统计信息储存容器.
 */
public class StatisticsContainer {

	private static final StatisticsContainer STATISTICS_CONTAINER = new StatisticsContainer();

	/**
	 * 启动页面加载来源
	 */
	private String fromPage;

	private StatisticsContainer() {

	}

	public static StatisticsContainer getInstance() {
		return STATISTICS_CONTAINER;
	}

	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}

	public String getFromPage() {
		return fromPage;
	}
}
