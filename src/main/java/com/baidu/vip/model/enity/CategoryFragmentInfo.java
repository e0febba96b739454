/*
 * Bundles what one category page needs: its position, id, URL, display name, landing page, a type
 * code and a refresh flag. The class implements java.io.Serializable and holds only strings and
 * primitives, so an instance can be serialized whole. Values go in through a constructor or the
 * setters and come back out unchanged.
 */
package com.baidu.vip.model.enity;

/**
 * 分类Fragment信息类
 */
public class CategoryFragmentInfo implements java.io.Serializable {
	private int pageIndex;
	private String categoryId;
	private String categoryUrl;
	private String categoryName;
	private String categoryLandPage;
	private int fragmentType;
	/**
	 * Neither constructor sets needRefresh, so it starts false and changes only through
	 * setNeedRefresh.
	 */
	private boolean needRefresh;

	public CategoryFragmentInfo(int pageIndex, String categoryId,
			String categoryUrl, String categoryName, String categoryLandPage,
			int fragmentType) {
		this.pageIndex = pageIndex;
		this.categoryId = categoryId;
		this.categoryUrl = categoryUrl;
		this.categoryName = categoryName;
		this.categoryLandPage = categoryLandPage;
		this.fragmentType = fragmentType;
	}

	/**
	 * Shorter form that delegates to the full constructor with pageIndex 0 and fragmentType 0; for
	 * example ("5", url, name, land) gives an object whose getPageIndex and getFragmentType both
	 * return 0.
	 */
	public CategoryFragmentInfo(String categoryId, String categoryUrl, String categoryName,
			String categoryLandPage) {
		this(0, categoryId, categoryUrl, categoryName, categoryLandPage, 0);
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryLandPage() {
		return categoryLandPage;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryUrl() {
		return categoryUrl;
	}

	public int getFragmentType() {
		return fragmentType;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryLandPage(String categoryLandPage) {
		this.categoryLandPage = categoryLandPage;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryUrl(String categoryUrl) {
		this.categoryUrl = categoryUrl;
	}

	public void setFragmentType(int fragmentType) {
		this.fragmentType = fragmentType;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
