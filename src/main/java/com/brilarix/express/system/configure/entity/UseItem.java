/*
 * Plain holder for one common-use menu entry: an icon drawable id, a title string resource id (an
 * int, not text) and whether the user picked it.
 */
package com.brilarix.express.system.configure.entity;

/**
 * 常用菜单项:图标、标题(字符串资源id)、是否选中
 */
public class UseItem {

	// 图标 drawable id
	private int iconId;
	// 标题 string id
	private int text;
	// 是否选为常用
	private boolean select;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getText() {
		return text;
	}

	public void setText(int text) {
		this.text = text;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
