/*
 * Scatters up to sixteen keyword labels over a semi-transparent full-size overlay, each at a fixed
 * fractional position of the usable screen area. The words come from stored keywords when
 * getKeywords returns a list, and otherwise from the built-in texts array. A tap passes the
 * label's word to the registered listener. InitData removes every child before building the
 * labels, so it can be called again to rebuild them.
 */
package com.norralin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.Init;
import com.norralin.util.PersistenceDataUtil;

import java.util.ArrayList;

public class CenterView_Keyword extends RelativeLayout implements Init {	
	/**
	 * At most sixteen labels, one for each slot in the size, x and y arrays.
	 */
	private TextBean[] beans=new TextBean[16];
	private int height,width;
	/**
	 * Font size per slot, each drawn 2 larger; x and y are fractions of the width and of the
	 * usable height.
	 */
	int [] size=new int[]{11,11,13,20,13,12,16,10, 14,13,17,12,12,12, 14,20};
	float [] y=new float[]{0.1f,   0.1f,0.215f,0.215f,0.215f,   0.3f,0.3f,  0.437f,0.437f,   0.52f,0.56f,   0.69f,0.75f,0.75f,
		     0.875f,0.875f};
	float [] x=new float[]{0.195f,0.65f, 0.095f,0.4f,0.8f,     0.3f,0.56f,   0.12f, 0.46f, 0.4f,0.69f, 0.25f,0.4f,0.75f,
		0.15f,0.65f};
	String[] texts=new String[]{ "3d电影","野味火锅","东北菜","咖喱","婚纱","椰子鸡", 
			 "购物","早茶", "摄影","新疆",  "小肥羊","美食","湘菜","江浙菜","鲁菜","港式"};

	OnKeyClickListener onKeyClickListener;
	public CenterView_Keyword(Context context) {
		super(context);
		
		InitView();
		InitData();
	}

	public void InitView() {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		setBackgroundColor(0x77000000);
	}
	
	@Override
	public void InitData() {
		removeAllViews();
		
		final ArrayList<String> bllKeyword=PersistenceDataUtil.getKeywords(getContext());
		if(bllKeyword!=null)
		{
			// Capped at 16 because only 16 slots exist; an empty stored list gives no labels,
			// since the built-in words are used only when getKeywords returns null.
			beans=new TextBean[bllKeyword.size()>16?16:bllKeyword.size()];
			texts=new String[beans.length];
			for(int i=0;i<beans.length;i++)
			{
				texts[i]=bllKeyword.get(i);
			}
		}
		
		// Reserves the same 110+24dp as CenterView_Classify, so both panels lay out against the
		// same usable height.
		height=Util.getHeightPixels(getContext())-Util.dipTopx( getContext(),110+24);
		width=Util.getWidthPixels(getContext());
		
		for(int i=0;i<beans.length;i++)
		{
			// E.g. a width of 1080 and a usable height of 1518 put slot 0 at left (int)210.6 = 210
			// and top (int)151.8 = 151.
			beans[i]=new TextBean(getContext(), Color.WHITE,size[i]+2, (int) (x[i]*width), (int) (y[i]*height), texts[i]);
			// The tag stores the slot index, which the click handler reads back to look up the
			// word in texts.
			beans[i].setTag(i);
			beans[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(onKeyClickListener!=null)
						onKeyClickListener.onKeyClickListener(texts[Integer.parseInt(v.getTag()+"")]);
				}
			});
			addView(beans[i]);
		}
	}
	

	interface OnKeyClickListener{
		public void onKeyClickListener(String key);
	}
	
	public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener)
	{
		this.onKeyClickListener=onKeyClickListener;
	}
	
	/**
	 * Each label is placed by its left and top margins measured from the overlay's top-left
	 * corner.
	 */
	class TextBean extends TextView{
		int color=Color.WHITE;

		int size=16;
		int x=0;
		int y=0;
		String text="";
		public TextBean(Context context,int color,int size,int x,int y,String text) {
			super(context);
			this.color=color;
			this.size=size;
			this.x=x;
			this.y=y;
			this.text=text;
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			
			params.leftMargin=x;
			params.topMargin=y;
			
			setTextColor(color);
			setTextSize(size);
			setText(text);
			
			setLayoutParams(params);
		}
	}
}
