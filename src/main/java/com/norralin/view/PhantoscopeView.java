/*
 * Shows a list of stores as map-like markers on a transparent SurfaceView: a horizontal strip that
 * scrolls with the compass heading, and a compass in the top-right corner. InitView sorts each
 * store into an 18-by-6 grid of 20-degree bearing sectors and distance rings, and merges stores
 * that collide in a cell into clusters. Init then loads the bitmaps and bakes the compass dots.
 * setDegree feeds a smoothed heading that MyThread reads about every 30 ms to draw the four
 * sectors around it. The tap handler repeats the same layout math so that its hit boxes match what
 * is drawn. isClick and click_id switch both the drawing and the tapping between the strip and one
 * expanded cluster.
 */
package com.norralin.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.lbs.util.JWD;
import com.android.lbs.util.MLocation;
import com.net.frame.utils.Util;
import com.norralin.act.MainApplication;
import com.norralin.act.PhantoscopeAct;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;
import com.norralin.util.CategoriesUtil;
import com.norralin.util.LoadDataInterface;
import com.norralin.util.MerchantInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PhantoscopeView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	/**
	 * Render thread; surfaceCreated replaces it each time the surface appears, because a finished
	 * Thread cannot be started again.
	 */
	private MyThread myThread;
	private Activity mAct;

	/**
	 * Passed on unchanged to the PhantoscopeAct started for group stores.
	 */
	private int orientation = 0;
	/**
	 * True while one cluster is expanded; set by taps on the UI thread, read by the render thread,
	 * and it also makes setDegree ignore new readings.
	 */
	public boolean isClick = false;

	// 18 sectors of 20 degrees by 6 distance rings; -1 empty, -2 merged cluster
	private int[][] locations = new int[18][6];

	/**
	 * Smoothed heading in degrees (0 to under 360) that positions the strip and rotates the
	 * compass hand.
	 */
	private float degree;

	private MLocation location;

	private Matrix compassMatrix = new Matrix();
	Bitmap compassBg, compassHand;
	Paint compassPaint = new Paint();
	Paint textPaint = new Paint();
	Paint linePaint = new Paint();
	Bitmap plusBit, lowerBit;

	/**
	 * Store list; every int stored in locations and more is an index into it.
	 */
	public ArrayList<StoreBean> blls = new ArrayList<StoreBean>();

	/**
	 * Cluster members keyed by (sector+1)*10 + (ring+1), e.g. sector 3, ring 2 gives 43; since
	 * ring+1 is at most 6 the keys cannot collide.
	 */
	HashMap<Integer, ArrayList<Integer>> more = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * Bearing from the user to each cluster's centroid, under the same key as more.
	 */
	HashMap<Integer, Double> more_angle = new HashMap<Integer, Double>();
	HashMap<Integer, Integer[]> x_y = new HashMap<Integer, Integer[]>();

	Bitmap compassBit;

	Bitmap itemBg;

	/**
	 * Indexed by getBigTypeIndex(), which must therefore stay within 0..7.
	 */
	Bitmap[] typesBit = new Bitmap[8];
	Bitmap[] typesBit_small = new Bitmap[8];

	/**
	 * Distance covered by the six rings and by the compass dots.
	 */
	float max_distance = 0;

	/**
	 * InitView must run before Init, because setBgBitmap inside Init reads blls and max_distance.
	 */
	public PhantoscopeView(Activity context, int orientation) {
		super(context);
		this.mAct = context;
		this.orientation = orientation;
		InitView(null);
		Init();
	}

	/**
	 * A null or empty list falls back to the application's store list.
	 */
	public PhantoscopeView(Activity context, ArrayList<StoreBean> blls,
			int orientation) {
		super(context);
		this.mAct = context;
		this.orientation = orientation;
		InitView(blls);
		Init();
	}

	/**
	 * Fills locations and more from the store bearings and distances, then computes each cluster's
	 * centroid bearing and its members' slots for the expanded view.
	 */
	private void InitView(ArrayList<StoreBean> blls2) {
		for (int i = 0; i < 18; i++) {
			for (int m = 0; m < 6; m++) {
				locations[i][m] = -1;
			}
		}
		if (blls2 != null && blls2.size() > 0) {
			blls = blls2;
		} else {
			// Only the first 60 shared stores are copied in; a shorter list is used as the
			// application's own list object.
			if (MainApplication.getInstance().Beans.size() > 60) {
				for (int i = 0; i < 60; i++) {
					blls.add(MainApplication.getInstance().Beans.get(i));
				}
			} else {
				blls = MainApplication.getInstance().Beans;
			}
		}
		// Origin for the cluster bearings computed below.
		location = MainApplication.getInstance().location;

		for (int i = 0; i < blls.size(); i++) {
			StoreBean bll = blls.get(i);
			max_distance += bll.getDistance();
		}
		// Twice the average distance, capped at the search range; e.g. distances 100, 200 and 300
		// give 400.
		max_distance = max_distance / blls.size() * 2;
		// 是否超过 getInstance().distance最大搜索范围
		max_distance = (max_distance > MainApplication.getInstance().distance) ? MainApplication
				.getInstance().distance : max_distance;

		for (int i = 0; i < blls.size(); i++) {
			StoreBean bll = blls.get(i);
			// With max_distance 400 each ring spans about 66.7, so angle 95 and distance 150 land
			// in sector 4, ring 2; any distance of max_distance or more clamps to ring 5.
			int index1 = (int) (bll.getAngle() / 20);
			int index2 = (int) (bll.getDistance() / (max_distance / 6));
			if (index2 > 5)
				index2 = 5;

			// The cell is already a cluster, so the store joins its member list.
			if (locations[index1][index2] == -2) {
				ArrayList<Integer> beans = more.get((index1 + 1) * 10
						+ index2 + 1);
				beans.add(i);
			} else if (locations[index1][index2] >= 0) {
				// On a collision the nearer store moves one ring inward and the farther one
				// outward, only into an empty cell; if that fails, both become a cluster and the
				// cell is marked -2.
				boolean isAdd = false;
				if (blls.get(locations[index1][index2]).getDistance() > blls
						.get(i).getDistance()) {
					if (index2 > 0 && locations[index1][index2 - 1] == -1) {
						locations[index1][index2 - 1] = i;
						isAdd = true;
					}
				} else {
					if (index2 < 5 && locations[index1][index2 + 1] == -1) {
						locations[index1][index2 + 1] = i;
						isAdd = true;
					}
				}
				if (!isAdd) {
					ArrayList<Integer> beans = new ArrayList<Integer>();
					beans.add(locations[index1][index2]);
					beans.add(i);
					more.put((index1 + 1) * 10 + index2 + 1, beans);
					locations[index1][index2] = -2;
				}
			} else {
				locations[index1][index2] = i;
			}
		}

		// Averages the members' latitude and longitude to get a centroid for each cluster.
		for (int key : more.keySet()) {
			double more_lat = 0;
			double more_log = 0;
			ArrayList<Integer> item = more.get(key);
			for (int index : item) {
				more_lat += blls.get(index).getLatitude();
				more_log += blls.get(index).getLongitude();
			}
			more_lat = more_lat / item.size();
			more_log = more_log / item.size();
			// JWD takes longitude first, then latitude.
			JWD A = new JWD(location.Longitude, location.Latitude);
			JWD B = new JWD(more_log, more_lat);
			more_angle.put(key, JWD.angle(A, B));
			HashSet<Integer> sets = new HashSet<Integer>();
			for (int index : item) {
				JWD A1 = new JWD(blls.get(index).getLongitude(), blls.get(index)
						.getLatitude());
				JWD B1 = new JWD(more_log, more_lat);
				// angle3 is the bearing from the member to the centroid; it places the member's
				// small icon around the plus sign and picks its slot in the expanded view.
				blls.get(index).setAngle3(JWD.angle(A1, B1));
				int local = getMinusLocal(blls.get(index).getAngle3());
				// A taken slot is resolved by the next free slot up to 10, then down to 1; if all
				// ten are used, this loop assigns no slot, and the drawing and tapping code skip
				// members whose minus_local is null.
				if (!sets.contains(local)) {
					sets.add(local);
					blls.get(index).minus_local = getMinusL(local);
				} else {
					boolean isAdd = false;
					for (int m = local + 1; m <= 10; m++) {
						if (!sets.contains(m)) {
							isAdd = true;
							sets.add(m);
							blls.get(index).minus_local = getMinusL(m);
							break;
						}
					}
					if (!isAdd) {
						for (int m = local - 1; m > 0; m--) {
							if (!sets.contains(m)) {
								isAdd = true;
								sets.add(m);
								blls.get(index).minus_local = getMinusL(m);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns {row, column} on a 6-row by 3-column screen grid, going clockwise from top-middle: 1
	 * is row 0 column 1, 2 to 5 run down the right column (rows 1 to 4), 6 is row 5 column 1, and
	 * 7 to 10 run up the left column; any other value gives {0, 1}.
	 */
	public int[] getMinusL(int m) {
		int[] minus_locals = new int[2];
		minus_locals[1] = 1;
		switch (m) {
		case 1:
			minus_locals[0] = 0;
			minus_locals[1] = 1;
			break;
		case 2:
			minus_locals[0] = 1;
			minus_locals[1] = 2;
			break;
		case 3:
			minus_locals[0] = 2;
			minus_locals[1] = 2;
			break;
		case 4:
			minus_locals[0] = 3;
			minus_locals[1] = 2;
			break;
		case 5:
			minus_locals[0] = 4;
			minus_locals[1] = 2;
			break;
		case 6:
			minus_locals[0] = 5;
			minus_locals[1] = 1;
			break;
		case 7:
			minus_locals[0] = 4;
			minus_locals[1] = 0;
			break;
		case 8:
			minus_locals[0] = 3;
			minus_locals[1] = 0;
			break;
		case 9:
			minus_locals[0] = 2;
			minus_locals[1] = 0;
			break;
		case 10:
			minus_locals[0] = 1;
			minus_locals[1] = 0;
			break;
		}
		return minus_locals;

	}

	// Maps an angle to one of ten slots around the expanded cluster
	public int getMinusLocal(double angle) {
		// Bands of 30 degrees, with 150 to 210 forming the single bottom slot 6; a boundary goes
		// to the earlier band because the first match wins (60 gives 2), and angles between 330
		// and 360 fall to the final return 1.
		if (angle >= 360 || angle <= 30) {
			return 1;
		} else if (angle >= 30 && angle <= 60) {
			return 2;
		} else if (angle >= 60 && angle <= 90) {
			return 3;
		} else if (angle >= 90 && angle <= 120) {
			return 4;
		} else if (angle >= 120 && angle <= 150) {
			return 5;
		} else if (angle >= 150 && angle <= 210) {
			return 6;
		} else if (angle >= 210 && angle <= 240) {
			return 7;
		} else if (angle >= 240 && angle <= 270) {
			return 8;
		} else if (angle >= 270 && angle <= 300) {
			return 9;
		} else if (angle >= 300 && angle <= 330) {
			return 10;
		}
		return 1;
	}

	float last_degree;
	/**
	 * td is a reference heading where 361 means none; t1 is when the current run of small changes
	 * began, where 0 means none.
	 */
	float td = 361;
	long t1 = 0;

	/**
	 * Halves each step toward the new reading, and after a second of small changes holds the
	 * heading still to filter out compass jitter.
	 */
	public void setDegree(float degree) {
		if (!isClick) {
			// 剔除正常罗盘抖动
			float temp;
			// Averages across the 0/360 seam: current 350 and new 10 differ by 340, so
			// (360+10+350)/2 = 360, which wraps to 0.
			if (Math.abs(this.degree - degree) > 180) {
				temp = (360 + degree + this.degree) / 2;
				if (temp >= 360) {
					temp = temp - 360;
				}
			} else
				temp = (this.degree + degree) / 2;

			// Steps under 1.5 degrees still apply during the first second of a run; after that the
			// heading is held and only td keeps averaging, until a step of 1.5 or more resets t1
			// and td.
			if (Math.abs(this.degree - temp) < 1.5f) {
				if (td == 361 || System.currentTimeMillis() - t1 <= 1000) {
					if (t1 == 0) {
						t1 = System.currentTimeMillis();
						td = temp;
					}
				} else {
					if (Math.abs(td - temp) > 180) {
						td = (360 + temp + td) / 2;
						if (td >= 360) {
							td = td - 360;
						}
					} else
						td = (td + temp) / 2;
					return;
				}
			} else {
				t1 = 0;
				td = 361;
			}

			this.degree = temp;
		}
	}

	/**
	 * Bakes one dot per store within max_distance onto a copy of the compass face, used as the
	 * static corner background.
	 */
	public void setBgBitmap() {
		Bitmap mBitmap = Bitmap.createBitmap(compassBit.getWidth(),
				compassBit.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		canvas.drawBitmap(compassBit, 0, 0, compassPaint);
		int center_x = compassBit.getWidth() / 2;
		int center_y = compassBit.getHeight() / 2;

		for (StoreBean bll : blls) {
			if (bll.getDistance() < max_distance) {
				// The radius grows linearly with distance plus a 4 dp inset; e.g. at width 280 and
				// half of max_distance, r = 50 px + 4 dp.
				float r = (bll.getDistance() / max_distance)
						* (compassBit.getWidth() / 2.8f)
						+ Util.dipTopx(mAct, 4);
				// Bearing is clockwise from up, so 90 gives cx = r and cy = 0; cy is subtracted
				// because canvas y grows downward.
				float cx = (float) (Math.sin(bll.getAngle() * (Math.PI / 180)) * r);
				float cy = (float) (Math.cos(bll.getAngle() * (Math.PI / 180)) * r);
				canvas.drawCircle(center_x + cx, center_y - cy,
						compassBit.getWidth() / 70f, compassPaint);
			}
		}

		compassBg = mBitmap;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds taps to the gesture detector, while the view's default handling still receives the
		// event.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	private GestureDetector mGestureDetector;

	private void Init() {
		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureDetector());
		compassPaint.setAntiAlias(true);
		compassPaint.setColor(Color.WHITE);
		compassPaint.setTextSize(Util.dipTopx(getContext(), 14));
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(Util.dipTopx(getContext(), 10));
		linePaint.setAntiAlias(true);
		linePaint.setColor(0x88000000);
		linePaint.setStrokeWidth(Util.dipTopx(mAct, 2));

		holder = this.getHolder();
		holder.addCallback(this);
		myThread = new MyThread(holder);

		// Drawn on top with a translucent format, so pixels cleared each frame show whatever lies
		// below the view.
		this.setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		compassHand = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_compass_direction);
		compassBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_compass_bg);
		// Must follow the decoding of compassBit, which it copies and measures.
		setBgBitmap();
		typesBit[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_big_01);
		typesBit[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_big_02);
		typesBit[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_big_03);
		typesBit[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_big_04);
		typesBit[4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_big_05);
		typesBit[5] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_big_06);
		typesBit[6] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_big_07);
		typesBit[7] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_big_08);
		typesBit_small[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_small_01);
		typesBit_small[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_small_02);
		typesBit_small[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_small_03);
		typesBit_small[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_small_04);
		typesBit_small[4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_small_05);
		typesBit_small[5] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_small_06);
		typesBit_small[6] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_small_07);
		typesBit_small[7] = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_icon_small_08);
		itemBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_pane);
		plusBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_plus);
		lowerBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaleidoscope_minussign_press);
	}

	/**
	 * Redraws the whole surface in a loop until isRun is cleared by surfaceDestroyed or by an
	 * error.
	 */
	class MyThread extends Thread {
		private SurfaceHolder holder;
		public boolean isRun;
		long time;

		public MyThread(SurfaceHolder holder) {
			this.holder = holder;
			isRun = true;
		}

		@Override
		public void run() {
			while (isRun) {
				Canvas canvas = null;
				try {
					synchronized (holder) {
						time = System.currentTimeMillis();
						canvas = holder.lockCanvas();
						// No surface yet or any longer, so the thread ends; surfaceCreated starts
						// a new one.
						if (canvas == null) {
							return;
						}
						// Clears the previous frame to full transparency before drawing.
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
						if (!isClick) {
							int ys[] = new int[4];
							int[] start_ys = new int[4];
							int shifting = 0;

							// Width 900 and degree 45 give sector 2, shifting 450 - 75 = 375, then
							// -600 = -225; columns start at -225, 75, 375 and 675 for sectors 0 to
							// 3, and 45 degrees falls at 375 + 75 = 450, the screen centre.
							start_ys[0] = (int) (degree / 20);
							shifting = getWidth() / 2
									- (int) (((degree - (start_ys[0] * 20)) / 20)
											* getWidth() / 3);

							// Past the middle of its sector, the heading shows sectors s-1 to s+2
							// with s in column 1; otherwise it shows s-2 to s+1 with s in column
							// 2; indices wrap modulo 18.
							if (degree - start_ys[0] * 20 > 10) {
								start_ys[1] = start_ys[0] - 1;
								start_ys[2] = start_ys[0] + 2;
								start_ys[3] = start_ys[0] + 1;
								if (start_ys[3] > 17)
									start_ys[3] = start_ys[3] - 18;
								if (start_ys[2] > 17)
									start_ys[2] = start_ys[2] - 18;
								if (start_ys[1] < 0)
									start_ys[1] = start_ys[1] + 18;

								ys[0] = start_ys[1];
								ys[1] = start_ys[0];
								ys[2] = start_ys[3];
								ys[3] = start_ys[2];
								shifting -= getWidth() / 3;
							} else {
								start_ys[3] = start_ys[0] - 1;
								start_ys[1] = start_ys[0] - 2;
								start_ys[2] = start_ys[0] + 1;
								if (start_ys[2] > 17)
									start_ys[2] = start_ys[2] - 18;
								if (start_ys[3] < 0)
									start_ys[3] = start_ys[3] + 18;
								if (start_ys[1] < 0)
									start_ys[1] = start_ys[1] + 18;

								ys[0] = start_ys[1];
								ys[1] = start_ys[3];
								ys[2] = start_ys[0];
								ys[3] = start_ys[2];
								shifting -= getWidth() * 2 / 3;
							}
							for (int i = 0; i < 4; i++) {
								for (int m = 0; m < 6; m++) {
									// p is a store index, -1 for an empty cell, or -2 for a
									// cluster keyed in more.
									int p = locations[ys[i]][m];
									int shifting2 = 0;
									// Moves the pane within its column by the angle's fraction of
									// the sector, so angle 50 in sector 2 moves it half of (column
									// width - pane width).
									if (p >= 0)
										shifting2 = (int) (((blls.get(p)
												.getAngle() - ys[i] * 20) / 20) * (getWidth() / 3 - itemBg
												.getWidth()));
									int x = getWidth() * i / 3 + shifting
											+ shifting2;
									// Ring 0, the nearest, is drawn in the bottom row and ring 5
									// in the top row.
									int y = (5 - m) * getHeight() / 6;
									if (p >= 0) {
										canvas.drawBitmap(itemBg, x, y,
												compassPaint);
										canvas.drawBitmap(
												typesBit[blls.get(p)
														.getBigTypeIndex()], x,
												y, compassPaint);
										canvas.drawText(blls.get(p)
												.getShortName(), x
												+ typesBit[0].getWidth()
												+ itemBg.getHeight()
												/ 7, y + itemBg.getHeight()
												* 2 / 5, compassPaint);

										// Distance followed by the metre sign.
										canvas.drawText(
												blls.get(p).getDistance() + "米",
												x + itemBg.getWidth()
														- itemBg.getHeight(), y
														+ itemBg.getHeight()
														* 4 / 5, textPaint);

									} else if (p == -2) {
										// Places the plus sign by the centroid bearing; an offset
										// past the column's right edge resets to 0.
										shifting2 = (int) (((more_angle.get((ys[i] + 1) * 10
												+ m + 1) - ys[i] * 20) / 20) * (getWidth() / 3 - plusBit
												.getWidth()));
										if (shifting2 > getWidth() / 3
												- plusBit.getWidth()) {
											shifting2 = 0;
										}

										canvas.drawBitmap(plusBit, x
												+ shifting2, y, compassPaint);

										for (int index : more.get((ys[i] + 1)
												* 10 + m + 1)) {
											// Arranges the members' small icons on a circle of
											// half the plus sign's width around its centre, each
											// at its angle3.
											float cx = (float) (Math
													.sin(Math.PI
															/ 180
															* blls.get(index)
																	.getAngle3()) * (plusBit
													.getWidth() / 2f));
											float cy = (float) (Math
													.cos(Math.PI
															/ 180
															* blls.get(index)
																	.getAngle3()) * (plusBit
													.getWidth() / 2f));
											canvas.drawBitmap(
													typesBit_small[blls
															.get(index)
															.getBigTypeIndex()],
													x
															+ plusBit
																	.getWidth()
															/ 2 + cx
															+ shifting2
															- typesBit_small[0]
																	.getWidth()
															/ 2, y
															+ plusBit
																	.getHeight()
															/ 2 - cy
															- typesBit_small[0]
																	.getHeight()
															/ 2, compassPaint);

										}

									}
								}
							}
						} else {
							// Expanded view: each member on its grid slot, joined by a line to the
							// centre, where the collapse button sits.
							if (click_id != -1) {
								int lower_x = getWidth() / 2
										- lowerBit.getWidth() / 2;
								int lower_y = getHeight() / 2
										- lowerBit.getHeight() / 2;

								for (int index : more.get(click_id)) {
									if (blls.get(index).minus_local != null) {
										int width = getWidth();
										// Centres the pane in its column; e.g. width 900 and
										// column 2 give 600 + (300 - pane width) / 2.
										float item_x = width
												* blls.get(index).minus_local[1]
												/ 3
												+ (getWidth() / 3 - itemBg
														.getWidth()) / 2;
										int height = getHeight();
										float item_y = height
												* blls.get(index).minus_local[0]
												/ 6;
										canvas.drawLine(getWidth() / 2,
												getHeight() / 2, item_x
														+ itemBg.getWidth() / 2,
												item_y + itemBg.getHeight() / 2,
												linePaint);

										canvas.drawBitmap(itemBg, item_x,
												item_y, compassPaint);
										canvas.drawBitmap(
												typesBit[blls.get(index)
														.getBigTypeIndex()],
												item_x, item_y, compassPaint);
										canvas.drawText(blls.get(index)
												.getShortName(), item_x
												+ typesBit[0].getWidth()
												+ itemBg.getHeight()
												/ 7, item_y + itemBg.getHeight()
												* 2 / 5, compassPaint);
										canvas.drawText(
												blls.get(index).getDistance()
														+ "米", item_x
														+ itemBg.getWidth()
														- itemBg.getHeight(),
												item_y + itemBg.getHeight()
														* 4 / 5, textPaint);

									}
								}

								canvas.drawBitmap(lowerBit, lower_x, lower_y,
										compassPaint);
							}
						}

						// The compass face is drawn at the top-right corner in both modes.
						canvas.drawBitmap(compassBg, getWidth()
								- compassBg.getWidth(), 0, compassPaint);
						if (!isInit) {
							isInit = true;
							compassMatrix = new Matrix();
						}
						// Moves the hand to the top-right corner, then rotates it by the heading
						// about its own centre there.
						compassMatrix.reset();
						compassMatrix.postTranslate(
								getWidth() - compassHand.getWidth(), 0);
						compassMatrix.postRotate(degree,
								getWidth() - compassHand.getWidth() / 2,
								compassHand.getHeight() / 2);

						canvas.drawBitmap(compassHand, compassMatrix,
								compassPaint);

						// Keeps frames about 30 ms apart; a frame that took 12 ms sleeps 18 ms,
						// before the canvas is posted in finally.
						int sleeTime = (int) (System.currentTimeMillis() - time);
						if (sleeTime < 30)
							sleep(30 - sleeTime);
					}
				} catch (Exception e) {
					// Any error in a frame stops the loop and closes the hosting activity.
					e.printStackTrace();
					isRun = false;
					mAct.finish();
				} finally {
					// Posts the frame only if lockCanvas returned one.
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	boolean isInit;
	/**
	 * Key in more of the expanded cluster, -1 before any cluster is opened.
	 */
	int click_id = -1;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Nothing else is needed on resize, because every frame reads getWidth and getHeight
		// again.
		this.destroyDrawingCache();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Every new surface starts in strip mode with a fresh render thread.
		isClick = false;
		myThread = new MyThread(holder);
		myThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop exits after finishing its current frame.
		myThread.isRun = false;
	}

	/**
	 * Hit-tests taps against the same positions MyThread draws; a change to either layout must be
	 * copied to the other.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The sector selection and offsets below match run() step for step, with offset
			// standing in for shifting.
			if (!isClick) {
				int ys[] = new int[4];
				int[] start_ys = new int[4];
				int offset = 0;

				start_ys[0] = (int) (degree / 20);
				offset = getWidth() / 2
						- (int) (((degree - (start_ys[0] * 20)) / 20)
								* getWidth() / 3);

				if (degree - start_ys[0] * 20 > 10) {
					start_ys[1] = start_ys[0] - 1;
					start_ys[2] = start_ys[0] + 2;
					start_ys[3] = start_ys[0] + 1;
					if (start_ys[3] > 17)
						start_ys[3] = start_ys[3] - 18;
					if (start_ys[2] > 17)
						start_ys[2] = start_ys[2] - 18;

					if (start_ys[1] < 0)
						start_ys[1] = start_ys[1] + 18;

					ys[0] = start_ys[1];
					ys[1] = start_ys[0];
					ys[2] = start_ys[3];
					ys[3] = start_ys[2];
					offset -= getWidth() / 3;

				} else {
					start_ys[3] = start_ys[0] - 1;
					start_ys[1] = start_ys[0] - 2;
					start_ys[2] = start_ys[0] + 1;
					if (start_ys[2] > 17)
						start_ys[2] = start_ys[2] - 18;
					if (start_ys[3] < 0)
						start_ys[3] = start_ys[3] + 18;
					if (start_ys[1] < 0)
						start_ys[1] = start_ys[1] + 18;

					ys[0] = start_ys[1];
					ys[1] = start_ys[3];
					ys[2] = start_ys[0];
					ys[3] = start_ys[2];
					offset -= getWidth() * 2 / 3;

				}

				for (int i = 0; i < 4; i++) {
					for (int m = 0; m < 6; m++) {
						int p = locations[ys[i]][m];
						int shifting2 = 0;
						if (p >= 0)
							shifting2 = (int) (((blls.get(p).getAngle() - ys[i] * 20) / 20) * (getWidth() / 3 - itemBg
									.getWidth()));

						int x = getWidth() * i / 3 + offset + shifting2;
						int y = (5 - m) * getHeight() / 6;
						if (p >= 0) {
							// Hit box is the pane's rectangle at its drawn position.
							if (Math.abs(e.getX() - (x + itemBg.getWidth() / 2)) <= itemBg
									.getWidth() / 2
									&& Math.abs(e.getY()
											- (y + itemBg.getHeight() / 2)) <= itemBg
											.getHeight() / 2) {
								// Stores of type big_ids[8] load their group's merchants and open
								// a new PhantoscopeAct with that list and this orientation; any
								// other store shows its own details.
								if (blls.get(p).getType() == CategoriesUtil.big_ids[8]) {
									MerchantInfo.getMerchantsByGroup(mAct, blls
											.get(p).getId(),
											new LoadDataInterface() {

												@Override
												public void success(Object obj) {
													if (obj != null
															&& obj instanceof ArrayList<?>) {
														Intent intent = new Intent(
																mAct,
																PhantoscopeAct.class);
														intent.putExtra("bll",
																(ArrayList<StoreBean>) obj);
														intent.putExtra(
																"orientation",
																orientation);

														mAct.startActivity(intent);
														mAct.overridePendingTransition(
																R.anim.slide_left,
																R.anim.slide_left_out);
													}
												}

												// On failure the tap has no effect.
												@Override
												public void failure(
														String error) {
												}
											});
								} else {
									MerchantInfo.showMerchant(mAct,
											blls.get(p));
								}
								// The first cell hit in loop order handles the tap.
								return super.onSingleTapConfirmed(e);

							}
						} else if (p == -2) {
							shifting2 = (int) (((more_angle.get((ys[i] + 1) * 10
									+ m + 1) - ys[i] * 20) / 20) * (getWidth() / 3 - plusBit
									.getWidth()));
							if (shifting2 > getWidth() / 3 - plusBit.getWidth()) {
								shifting2 = 0;
							}

							if (Math.abs(e.getX()
									- (x + plusBit.getWidth() / 2 + shifting2)) <= plusBit
									.getWidth() / 2
									&& Math.abs(e.getY()
											- (y + plusBit.getHeight() / 2)) <= plusBit
											.getHeight() / 2) {
								// Expands the tapped cluster; the next frame draws its members
								// instead of the strip.
								isClick = !isClick;
								click_id = (ys[i] + 1) * 10 + m + 1;
								return super.onSingleTapConfirmed(e);

							}
						}
					}
				}
			} else {
				if (isClick && click_id != -1) {
					int lower_x = getWidth() / 2 - lowerBit.getWidth() / 2;
					int lower_y = getHeight() / 2 - lowerBit.getHeight() / 2;
					// A tap on the central minus button collapses back to the strip.
					if (Math.abs(e.getX() - (lower_x + lowerBit.getWidth() / 2)) <= lowerBit
							.getWidth() / 2
							&& Math.abs(e.getY()
									- (lower_y + lowerBit.getHeight() / 2)) <= lowerBit
									.getHeight() / 2) {
						isClick = !isClick;
						return super.onSingleTapConfirmed(e);
					}
					for (int index : more.get(click_id)) {
						if (blls.get(index).minus_local != null) {
							int width = getWidth();
							float item_x = width
									* blls.get(index).minus_local[1] / 3
									+ (getWidth() / 3 - itemBg.getWidth()) / 2;
							int height = getHeight();
							float item_y = height
									* blls.get(index).minus_local[0] / 6;

							if (Math.abs(e.getX()
									- (item_x + itemBg.getWidth() / 2)) <= itemBg
									.getWidth() / 2
									&& Math.abs(e.getY()
											- (item_y + itemBg.getHeight() / 2)) <= itemBg
											.getHeight() / 2) {
								// The view collapses before the tapped member is opened.
								isClick = !isClick;
								if (blls.get(index).getType() == CategoriesUtil.big_ids[8]) {
									MerchantInfo.getMerchantsByGroup(mAct,
											blls.get(index).getId(),
											new LoadDataInterface() {

												@Override
												public void success(Object obj) {
													if (obj != null
															&& obj instanceof ArrayList<?>) {
														Intent intent = new Intent(
																mAct,
																PhantoscopeAct.class);
														intent.putExtra("bll",
																(ArrayList<StoreBean>) obj);
														intent.putExtra(
																"orientation",
																orientation);

														mAct.startActivity(intent);
														mAct.overridePendingTransition(
																R.anim.slide_left,
																R.anim.slide_left_out);
													}
												}

												@Override
												public void failure(
														String error) {
												}
											});
								} else {
									MerchantInfo.showMerchant(mAct,
											blls.get(index));
								}
								return super.onSingleTapConfirmed(e);

							}
						}
					}
				}
			}

			// Taps that hit nothing fall through to the default listener result.
			return super.onSingleTapConfirmed(e);
		}

	}
}
