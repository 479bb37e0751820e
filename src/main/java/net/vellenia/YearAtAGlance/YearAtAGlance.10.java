package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public class YearAtAGlance extends Activity implements View.OnClickListener {
	private CalendarSettings mSettings;
	public static int canvasHeight;
	public static int canvasWidth;
	public static boolean fullView = true;
	public static boolean sixMonthView;
	public static boolean threeMonthView;
	public static boolean oneMonthView;
	public static float fullViewWidth;
	public static float fullViewHeight;
	public static int noticeArea;

	public static int year = c.get(Calendar.YEAR);
	public static int month = c.get(Calendar.MONTH) + 1;

	public class CalendarView extends View {
		private float width;
		private float height;

		private class myGestureListener extends GestureDetector.SimpleOnGestureListener {
			public myGestureListener() {
			}

			/**
			 * With the twelve-month view disabled, a double tap first switches to the six-month
			 * view if it is enabled; otherwise it goes on to the three-month view.
			 */
			public boolean onDoubleTap(MotionEvent e) {
				if (fullView) {
					doubleTapAction();
					return true;
				} else if (!fullView && mSettings.twelveMonthViewEnabled) {
					fullView = true;
					if (mSettings.specialView) {
						if (month < mSettings.specialViewStartMonth) {
							year--;
						}
					}
					sixMonthView = false;
					threeMonthView = false;
					oneMonthView = false;
					width = fullViewWidth;
					height = fullViewHeight;
					invalidate();
					return true;
				} else if (!mSettings.twelveMonthViewEnabled) {
					if (mSettings.sixMonthViewEnabled && !sixMonthView) {
						sixMonthView = true;
						threeMonthView = false;
						oneMonthView = false;
						invalidate();
						return true;
					} else if (sixMonthView) {
						doubleTapAction();
						return true;
					} else if (mSettings.threeMonthViewEnabled && !threeMonthView) {
						threeMonthView = true;
						oneMonthView = false;
						invalidate();
						return true;
					} else if (threeMonthView) {
						doubleTapAction();
						return true;
					} else if (oneMonthView) {
						doubleTapAction();
						return true;
					}
				}
				return false;
			}

			public boolean onFling(MotionEvent e1,
								   MotionEvent e2, float velocityX,
								   float velocityY) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// A swipe must cross a fifth of the screen. For example, on a 1080 px wide display
				// that is 216 px horizontally.
				int mySwipeMinDistanceX = metrics.widthPixels / 5;
				int mySwipeMinDistanceY = metrics.heightPixels / 5;
				try {
					if (e1.getX() - e2.getX() > mySwipeMinDistanceX) { // right to left
						horizonalSwipe(1);
						return true;
					} else if (e2.getX() - e1.getX() > mySwipeMinDistanceX) { // left to right
						horizonalSwipe(-1);
						return true;
					} else if (mSettings.changeViewOnSwipe) {
						if (e2.getY() - e1.getY() > mySwipeMinDistanceY) { //top to bottom
							if (oneMonthView) {
								if (mSettings.threeMonthViewEnabled) {
									oneMonthView = false;
									threeMonthView = true;
								} else if (mSettings.sixMonthViewEnabled) {
									oneMonthView = false;
									sixMonthView = true;
								} else if (mSettings.twelveMonthViewEnabled) {
									oneMonthView = false;
									fullView = true;
									if (mSettings.specialView) {
										if (month < mSettings.specialViewStartMonth) {
											year--;
										}
									}
								}
							} else if (threeMonthView) {
								if (mSettings.sixMonthViewEnabled) {
									threeMonthView = false;
									sixMonthView = true;
								} else if (mSettings.twelveMonthViewEnabled) {
									threeMonthView = false;
									fullView = true;
									if (mSettings.specialView) {
										if (month < mSettings.specialViewStartMonth) {
											year--;
										}
									}
								}
							} else if (sixMonthView) {
								if (mSettings.twelveMonthViewEnabled) {
									sixMonthView = false;
									fullView = true;
									if (mSettings.specialView) {
										if (month < mSettings.specialViewStartMonth) {
											year--;
										}
									}
								}
							}
							invalidate();
							return true;
						} else if (e1.getY() - e2.getY() > mySwipeMinDistanceY) { //bottom to top
							if (threeMonthView && mSettings.oneMonthViewEnabled) {
								threeMonthView = false;
								oneMonthView = true;
							}
							if (sixMonthView) {
								if (mSettings.threeMonthViewEnabled) {
									sixMonthView = false;
									threeMonthView = true;
								} else if (mSettings.oneMonthViewEnabled) {
									sixMonthView = false;
									oneMonthView = true;
								}
							}
							if (fullView) {
								if (mSettings.sixMonthViewEnabled || mSettings.threeMonthViewEnabled ||
										mSettings.oneMonthViewEnabled) {
									fullView = false;
									if (mSettings.sixMonthViewEnabled) {
										sixMonthView = true;
									} else if (mSettings.threeMonthViewEnabled) {
										threeMonthView = true;
									} else if (mSettings.oneMonthViewEnabled) {
										oneMonthView = true;
									}
								}
							}
							invalidate();
							return true;
						}
					}
				} catch (NullPointerException ignore) {
					return true;
				}
				return false;
			}

			/**
			 * The sign of rl gives the direction and zero does nothing. The year skips 0, going
			 * from 1 to -1 and back. Only the full view stops at -4713.
			 */
			public void horizonalSwipe(int rl) { // negative numbers step backwards
				if (fullView) {
					if (rl > 0) {
						year++;
						if (year == 0)
							year = 1;
						invalidate();
						return;
					} else if (rl < 0) {
						year--;
						if (year == 0)
							year = -1;
						if (year < -4713)
							year = -4713;
						invalidate();
						return;
					}
				}
				if (!fullView) {
					// With changeThreeMonths set, the three-month view steps by three months
					// instead of one.
					boolean testThreeMonthView = threeMonthView;
					if (mSettings.changeThreeMonths) {
						testThreeMonthView = false;
					}
					if (testThreeMonthView || oneMonthView) {
						if (rl > 0) {
							month++;
							if (month > 12) {
								month = 1;
								year++;
								if (year == 0)
									year = 1;
							}
							invalidate();
							return;
						} else if (rl < 0) {
							month--;
							if (month < 1) {
								month = 12;
								year--;
								if (year == 0)
									year = -1;
							}
							invalidate();
							return;
						}
					} else {
						// For example, month 11 plus 3 gives 14, which wraps to 2 of the next
						// year. Month 2 minus 6 gives -4, which wraps to 8 of the previous year.
						if (rl > 0) {
							if (!sixMonthView) {
								month += 3;
							} else {
								month += 6;
							}
							if (month > 12) {
								month -= 12;
								year++;
								if (year == 0)
									year = 1;
							}
							invalidate();
							return;
						} else if (rl < 0) {
							if (!sixMonthView)
								month -= 3;
							else
								month -= 6;
							if (month < 1) {
								month += 12;
								year--;
								if (year == 0)
									year = -1;
							}
							invalidate();
							return;
						}
					}
				}
			}

			public boolean onSingleTapConfirmed(MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				if (mSettings.leftRightButtons) {
					// The button hit areas are centred at 30% and 70% of the width, in a bottom
					// strip shifted down by noticeArea. In portrait with width 1000, the left
					// button spans x 225 to 375. A square canvas (ratio exactly 1) has no buttons
					// and falls through to singleTapAction.
					double aspectRatio = (float) canvasHeight / (float) canvasWidth;
					if (aspectRatio > 1) {
						if (x >= 0.3f * canvasWidth - 0.075f * canvasWidth
								&& x <= 0.3f * canvasWidth + 0.075f * canvasWidth
								&& y >= canvasHeight - 0.045f * canvasHeight + noticeArea) {
							horizonalSwipe(-1);
							return true;
						} else if (x >= 0.7f * canvasWidth - 0.075f * canvasWidth &&
								x <= 0.7f * canvasWidth + 0.075f * canvasWidth
								&& y >= canvasHeight - 0.045f * canvasHeight + noticeArea) {
							horizonalSwipe(1);
							return true;
						}
					} else if (aspectRatio < 1) {
						if (x >= 0.3f * canvasWidth - 0.0625f * canvasWidth
								&& x <= 0.3f * canvasWidth + 0.0625f * canvasWidth
								&& y >= canvasHeight - 0.055f * canvasHeight + noticeArea) {
							horizonalSwipe(-1);
							return true;
						} else if (x >= 0.7f * canvasWidth - 0.0625f * canvasWidth
								&& x <= 0.7f * canvasWidth + 0.0625f * canvasWidth &&
								y >= canvasHeight - 0.055f * canvasHeight + noticeArea) {
							horizonalSwipe(1);
							return true;
						}
					}
				}
				singleTapAction(x, y);
				return true;
			}

			public void onLongPress(MotionEvent e) {
				// In the three-month view, month and year are restored after longPressAction, so
				// any change it makes to them does not stick.
				int temp = month;
				int tempYear = year;
				longPressAction(e.getX(), e.getY());
				if (threeMonthView) {
					month = temp;
					year = tempYear;
				}
			}
		}
	}
}
