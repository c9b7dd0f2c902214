package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** The merchant account publishes goods from the user centre; they show in the coupon list. */
@RunWith(RobolectricTestRunner.class)
public class IssueMerchantActTest extends AccountCase {

	@Test
	public void publishGoods() throws Exception {
		login("shop@example.com", "123456");
		assertEquals("发布商品", text(main, R.id.text_merchant));
		IssueMerchantAct act = open(main, R.id.item04, IssueMerchantAct.class);
		assertEquals("数据不完整...", titleRight(act));

		act.findViewById(R.id.add).performClick();
		act.findViewById(R.id.add).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.item03).getVisibility());
		act.findViewById(R.id.add).performClick();
		assertEquals("最多添加3个...", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.head_item01).performClick();
		pick(1);
		pickAndCrop(act, 16, picture(act, "dish.jpg", 500, 300), true);
		type(act, R.id.edit01, "双人套餐");
		act.findViewById(R.id.head_item02).performClick();
		pick(0);
		pickAndCrop(act, 18, picture(act, "set.jpg", 300, 500), true);
		type(act, R.id.edit02, "午市套餐");
		act.findViewById(R.id.head_item03).performClick();
		pick(1);
		pickAndCrop(act, 16, picture(act, "drop.jpg", 300, 300), true);
		type(act, R.id.edit03, "不要了");
		act.findViewById(R.id.remove03).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.item03).getVisibility());

		act.findViewById(R.id.button_right).performClick();
		IssueMerchantAct2 act2 = started(act, IssueMerchantAct2.class);
		assertTrue(act.isFinishing());
		assertEquals(2, ((ArrayList<?>) act2.getIntent().getSerializableExtra("et_data")).size());
		type(act2, R.id.edit01, "58元");
		Calendar day = Calendar.getInstance();
		setDate(act2, day);
		assertEquals("优惠有效期过短", ShadowToast.getTextOfLatestToast());
		day.add(Calendar.DAY_OF_MONTH, 3);
		setDate(act2, day);
		assertTrue(text(act2, R.id.time2).startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime())));
		assertEquals("提交成功2个,失败0个", titleRight(act2));
		assertTrue(act2.isFinishing());

		main.findViewById(R.id.w2_item03).performClick();
		Host.settle();
		String coupons = Host.texts(main.findViewById(R.id.list));
		assertTrue(coupons, coupons.contains("双人套餐\n") && coupons.contains("午市套餐\n"));
	}

	private static void setDate(IssueMerchantAct2 act, Calendar day) {
		act.findViewById(R.id.item02).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
	}
}
