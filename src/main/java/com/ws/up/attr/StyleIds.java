/*
 * Holds two constant arrays of style attribute resource ids, one for list groups and one for list
 * items, so callers can pick a style by array index.
 */
package com.ws.up.attr;

import com.ws.up.dishi.R;

@SuppressWarnings("AutoBoxing")
public final class StyleIds {
	public static final int[] groupIds = {R.attr.DishiList_style_listGroup, R.attr.DishiList_style_listGroupHeader, R.attr.DishiList_style_listGroupOdd};
	public static final int[] itemIds = {R.attr.DishiList_style_listItem, R.attr.DishiList_style_listItemHeader,R.attr.DishiList_style_listItemNormal,
                                  R.attr.DishiList_style_listItemBygone,R.attr.DishiList_style_listItemEmpty};
}
