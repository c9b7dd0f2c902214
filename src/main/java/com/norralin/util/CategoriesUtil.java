/*
 * Holds parallel lookup tables for place categories: top-level groups with their server ids and
 * display names, sub-category ids and names per group, and a smaller set used for promotions. The
 * three lookup methods scan category_ids row by row and map a sub-category id to its group row,
 * its group's server id, or that row index minus one.
 */
package com.norralin.util;

public class CategoriesUtil {

	/**
	 * Slot i holds the server id of group row i; slot 0 stays 0 for the nearby group. Slots 5 and
	 * 6 hold 6 and 5 to match the first entries of category_ids rows 5 and 6.
	 */
	public static int[] big_ids = new int[9];
	static {
		big_ids[1] = 1;
		big_ids[2] = 2;
		big_ids[3] = 3;
		big_ids[4] = 4;
		big_ids[5] = 6;
		big_ids[6] = 5;
		big_ids[7] = 7;
		big_ids[8] = 56;
	}
	public static String[] big_names = new String[] { "附近", "餐厅", "酒店", "休闲景点",
			"生活", "购物", "企业", "公共", "建筑" };
	/**
	 * Row i lists group i's own id first, then its sub-category ids, in the same order as
	 * category_names row i.
	 */
	public static int[][] category_ids = new int[][] { new int[] { 0 },
			new int[] { 1, 8, 9, 10, 11, 12, 50 }, new int[] { 2, 13, 14, 15, 51 },
			new int[] { 3, 16, 17, 18, 19, 20, 21, 22, 52 },
			new int[] { 4, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35,53 },
			new int[] { 6,46, 47, 48, 49 , 55},
			new int[] { 5, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45 , 54},
			new int[] { 7 },
			new int[] { 56 } };
	public static String[][] category_names = new String[][] {
			new String[] { "全部" },
			new String[] { "全部", "中餐", "西餐", "火锅", "自助餐", "小吃","其他"},
			new String[] { "全部", "星级酒店", "快捷酒店", "旅馆","其他" },
			new String[] { "全部", "ktv", "足疗/保健/按摩", "电影", "温泉/洗浴/汗蒸",
					"户外", "景点旅游", "运动" ,"其他"},
			new String[] { "全部", "丽人", "汽车保养", "配镜", "医院", "鲜花", "干洗", "母婴",
					"婚庆", "驾校", "家政", "加油站", "充值", "银行" ,"其他"},
			new String[] { "全部", "超市", "商场", "便利店", "药店" ,"其他"},
			new String[] { "全部", "化工", "IT", "机械", "纺织", "冶金矿产", "橡塑", "建筑",
					"建材", "能源", "医药","其他"} ,
					new String[]{"公共"},
					new String[]{"建筑物"}};
	/**
	 * Covers only the first six groups, without the last entries (50 to 55) of the full rows. Row
	 * order must match promotions_names.
	 */
	public static int[][] promotions_ids = new int[][] { new int[] { 0 },
		new int[] { 1, 8, 9, 10, 11, 12 }, new int[] { 2, 13, 14, 15 },
		new int[] { 3, 16, 17, 18, 19, 20, 21, 22 },
		new int[] { 4, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35 },
		new int[] { 6,46, 47, 48, 49 } };
	public static String[][] promotions_names = new String[][] {
			new String[] { "全部" },
			new String[] { "全部", "中餐", "西餐", "火锅", "自助餐", "小吃" },
			new String[] { "全部", "星级酒店", "快捷酒店", "旅馆" },
			new String[] { "全部", "ktv", "足疗/保健/按摩", "电影", "温泉/洗浴/汗蒸",
					"户外", "景点旅游", "运动" },
			new String[] { "全部", "丽人", "汽车保养", "配镜", "医院", "鲜花", "干洗", "母婴",
					"婚庆", "驾校", "家政", "加油站", "充值", "银行" },
			new String[] { "全部", "超市", "商场", "便利店", "药店" } };

	/**
	 * Returns the row containing ID, skipping row 0. For example, 13 gives 2, and an unmatched ID
	 * gives 0.
	 */
	public static int getBitType(int ID) {
		int result = 0;
		for (int i = 1; i < category_ids.length; i++) {
			for(int j = 0 ;j < category_ids[i].length;j++)
			{
				if (category_ids[i][j] == ID)
				{
					return i;
				}
			}
		}
		return result;
	}
	/**
	 * Unlike getBitType, this also scans row 0. For example, 47 is in row 5, giving big_ids[5] =
	 * 6.
	 */
	public static int getBitTypeID(int ID) {
		int result = 0;
		for (int i = 0; i < category_ids.length; i++) {
			for(int j = 0;j < category_ids[i].length;j++)
			{
				if (category_ids[i][j] == ID)
				{
					return big_ids[i];
				}
			}
		}
		return result;
	}
	/**
	 * Gives the row index minus one: 13 gives 1 and 1 gives 0. An unmatched ID also returns 0.
	 */
	public static int getBitTypeIndex(int ID) {
		int result = 0;
		for (int i = 1; i < category_ids.length; i++) {
			for(int j = 0;j < category_ids[i].length;j++)
			{
				if (category_ids[i][j] == ID)
				{
					return i-1;
				}
			}
		}
		return result;
	}
}
